// Stand-in for a class of the push/IM SDK: the message acknowledgements of the push module.
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.d.f;

public class d {
    private static d instance;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** An acknowledgement got no answer in time. */
    public void a(long sessionId) {
        f.g("PushAck", "no answer to acknowledgement " + sessionId);
    }
}
