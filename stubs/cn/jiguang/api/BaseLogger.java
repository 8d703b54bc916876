// Stand-in for a class of the push/IM SDK: a logger whose subclasses name the tag they log under.
package cn.jiguang.api;

public abstract class BaseLogger {
    public abstract String getCommonTag();
}
