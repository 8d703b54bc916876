// Stand-in for a class of the push/IM SDK: refreshes what the core reports about the apps on the device.
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.applist.AppListUploader;

public class AppUtils {
    /** Reports the apps installed or removed since the last look, in the background. */
    public static void refresh(Context context) {
        new AppListUploader(context, context.getPackageName()).start();
    }
}
