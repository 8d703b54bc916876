// Stand-in for a class of the push/IM SDK: the core's logging, to android.util.Log. The "Always" forms
// are the ones kept in release builds; here all are logged.
package cn.jiguang.log;

import android.util.Log;

public class Logger {
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void severe(String tag, String msg) {
        Log.wtf(tag, msg);
    }

    public static void debugAlways(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debugAlways(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void infoAlways(String tag, String msg) {
        info(tag, msg);
    }

    public static void warnAlways(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warnAlways(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
