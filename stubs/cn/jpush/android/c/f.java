// Stand-in for a class of the push/IM SDK: the tag and alias requests sent and their results, by request id.
package cn.jpush.android.c;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class f {
    /** Result of a request that got no answer in time. */
    private static final int TIMEOUT = -1;
    private static final f instance = new f();
    private final Map<Long, Integer> results = new ConcurrentHashMap<>();

    public static f a() {
        return instance;
    }

    public void a(Context context, long rid) {
        a(context, rid, 0);
    }

    public void a(Context context, long rid, int code) {
        results.put(rid, code);
    }

    public void b(Context context, long rid) {
        results.put(rid, TIMEOUT);
    }
}
