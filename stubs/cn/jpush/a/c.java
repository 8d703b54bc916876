// Stand-in for a class of the push/IM SDK: a response to a message acknowledgement.
package cn.jpush.a;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

public class c extends JResponse {
    public c(Object head, ByteBuffer body) {
        super(head, body);
    }
}
