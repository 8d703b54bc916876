// Stand-in for a class of the push/IM SDK: the SDK modules.
package cn.jiguang.api;

public enum SdkType {
    JPUSH, JANALYTICS, JSHARE, JCORE
}
