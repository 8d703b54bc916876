// Stand-in for a class of the push/IM SDK: the push module's state in the app's preferences.
package cn.jpush.android.c;

import android.content.Context;

public class h {
    private static final h instance = new h();

    public static h a() {
        return instance;
    }

    /** The module started. */
    public void a(Context context) {
        prefs(context).putLong("started", System.currentTimeMillis()).apply();
    }

    /** The module's state was checked. */
    public void d(Context context) {
        prefs(context).putLong("checked", System.currentTimeMillis()).apply();
    }

    /** The user is present again (screen unlocked). */
    public void e(Context context) {
        prefs(context).putLong("user_present", System.currentTimeMillis()).apply();
    }

    private static android.content.SharedPreferences.Editor prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit();
    }
}
