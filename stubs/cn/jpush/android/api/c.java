// Stand-in for a class of the push/IM SDK: opens the app a notification was clicked for.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class c {
    public static void a(Context context, String appKey) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appKey", appKey));
        }
    }
}
