// Stand-in for a class of the push/IM SDK: values kept in the app's shared preferences.
package cn.jiguang.api;

import android.content.Context;

public class MultiSpHelper {
    public static void commitLong(Context context, String key, long value) {
        context.getSharedPreferences("multi_sp", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
}
