// Stand-in for a class of the push/IM SDK: messages held until the notifier is started.
package cn.jpush.im.android.common;

import java.util.concurrent.ConcurrentLinkedQueue;

class MessageQueue {
    final String name = "pending messages";
    private final ConcurrentLinkedQueue<Object> items = new ConcurrentLinkedQueue<>();

    void add(Object item) {
        items.add(item);
    }

    boolean hasMore() {
        return !items.isEmpty();
    }

    /** The oldest item, removed; null when none is left. */
    Object take() {
        return items.poll();
    }

    void clear() {
        items.clear();
    }
}
