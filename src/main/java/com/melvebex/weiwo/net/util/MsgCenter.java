/*
 * Static message bus keyed by message id. addListener and remove edit a shared map of listener
 * lists. send takes a copy of the list for one id and posts one main-thread callback per listener,
 * so delivery is asynchronous and follows registration order. All three methods synchronize on the
 * class, so registration and sending from different threads do not interleave.
 */
package com.melvebex.weiwo.net.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** In-app message bus: listeners register for message ids and get them on the main thread. */
public class MsgCenter {
    private static final Map<String, List<MsgListener>> LISTENERS = new HashMap<String, List<MsgListener>>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized void addListener(MsgListener listener, String... msgIds) {
        for (String id : msgIds) {
            List<MsgListener> list = LISTENERS.get(id);
            if (list == null) {
                list = new ArrayList<MsgListener>();
                LISTENERS.put(id, list);
            }
            // Registering the same listener twice for one id is ignored, so it gets one callback
            // per send.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static synchronized void remove(MsgListener listener) {
        for (List<MsgListener> list : LISTENERS.values()) {
            list.remove(listener);
        }
    }

    public static synchronized void send(final String msgId, final Object... args) {
        List<MsgListener> list = LISTENERS.get(msgId);
        if (list == null) {
            return;
        }
        // Iterating a copy means a listener removed after send returns can still receive a
        // callback that was already posted.
        for (final MsgListener l : new ArrayList<MsgListener>(list)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    l.onMsg(msgId, args);
                }
            });
        }
    }
}
