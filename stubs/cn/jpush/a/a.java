// Stand-in for a class of the push/IM SDK: a registration response; after the header, a platform byte.
package cn.jpush.a;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

public class a extends JResponse {
    private final int platform;

    public a(Object head, ByteBuffer body) {
        super(head, body);
        platform = body.hasRemaining() ? body.get() : 0;
    }

    public int a() {
        return platform;
    }
}
