// Stand-in for a class of the push/IM SDK: the name of the module that runs the connection.
package cn.jiguang.core;

public class SdkInfo {
    public static String sdkName;
}
