// Stand-in for a class of the push/IM SDK: whether push is stopped (stopPush/resumePush of the push interface).
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {
    /** Push is stopped: only registration answers are taken. */
    public static boolean c(Context context) {
        return stopped(context);
    }

    /** Push is stopped: delayed notifications are not shown. */
    public static boolean d(Context context) {
        return stopped(context);
    }

    private static boolean stopped(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false);
    }
}
