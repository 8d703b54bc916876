// Stand-in for a class of the push/IM SDK: the connection protocol (native in the SDK). There is no push
// server here: a connection is a handle that receives nothing until it is closed or stopped.
package cn.jiguang.service;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Protocol {
    /** RecvPush: nothing arrived within the timeout. */
    private static final int TIMEOUT = -994;
    /** RecvPush: the connection is closed. */
    private static final int CLOSED = -1;
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Set<Long> open = ConcurrentHashMap.newKeySet();

    public static long InitConn() {
        long handle = lastHandle.incrementAndGet();
        open.add(handle);
        return handle;
    }

    /** Closes the connection; the handle then in use, 0. */
    public static synchronized long Close(long handle) {
        open.remove(handle);
        Protocol.class.notifyAll();
        return 0;
    }

    public static int Stop(long handle) {
        Close(handle);
        return 0;
    }

    /** Waits up to timeout seconds for a message into buffer: its length, TIMEOUT or CLOSED. */
    public static synchronized int RecvPush(long handle, byte[] buffer, int timeout) {
        long end = System.currentTimeMillis() + timeout * 1000L;
        try {
            while (open.contains(handle)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return TIMEOUT;
                }
                Protocol.class.wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return CLOSED;
    }
}
