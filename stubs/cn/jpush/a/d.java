// Stand-in for a class of the push/IM SDK: a response to a tag or alias request.
package cn.jpush.a;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

public class d extends JResponse {
    public d(Object head, ByteBuffer body) {
        super(head, body);
    }
}
