// Stand-in for a class of the push/IM SDK: the context the IM SDK was started with, the user whose chat is
// open, and the total of unread messages.
package cn.jpush.im.android;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkContext {
    public static Context appContext;
    public static String currentUsername;
    public static final AtomicInteger unreadCount = new AtomicInteger();

    public static void adjustUnreadCount(int delta) {
        int count;
        do {
            count = unreadCount.get();
        } while (!unreadCount.compareAndSet(count, Math.max(0, count + delta)));
    }
}
