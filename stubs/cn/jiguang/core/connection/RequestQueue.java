// Stand-in for a class of the push/IM SDK: the requests sent and not yet answered, by request id.
package cn.jiguang.core.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class RequestQueue {
    private static final RequestQueue instance = new RequestQueue();
    private final Map<Long, Request> pending = new ConcurrentHashMap<>();
    private final AtomicLong lastRid = new AtomicLong(System.currentTimeMillis());

    static RequestQueue getInstance() {
        return instance;
    }

    void send(byte[] data, String sdkName, int timeout) {
        enqueue(new Request(lastRid.incrementAndGet(), data, sdkName, timeout));
    }

    void onResponse(long rid, String sdkName, Object response) {
        pending.remove(rid);
    }

    void enqueue(Request request) {
        pending.put(request.rid, request);
    }

    void remove(Request request) {
        pending.remove(request.rid);
    }
}
