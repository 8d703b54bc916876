// Stand-in for a class of the push/IM SDK: the push module's application context, kept on first use.
package cn.jpush.android;

import android.content.Context;

public class a_2 {
    public static Context e;

    /** Whether the module has a context to work with, taking the given one's application if it had none. */
    public static synchronized boolean a(Context context) {
        if (e == null && context != null) {
            e = context.getApplicationContext();
        }
        return e != null;
    }
}
