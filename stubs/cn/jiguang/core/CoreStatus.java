// Stand-in for a class of the push/IM SDK: the state of the core's connection.
package cn.jiguang.core;

public class CoreStatus {
    public static int state;
}
