// Stand-in for a class of the push/IM SDK: a message packet from the IM server: ids, time and the
// message's JSON as the content body.
package cn.jpush.im.android.network.protocol.message;

import java.nio.charset.StandardCharsets;

public class Packet {
    private final long msgId;
    private final long fromUid;
    private final long createTime;
    private final Content content;

    public Packet(long msgId, long fromUid, long createTime, byte[] body) {
        this.msgId = msgId;
        this.fromUid = fromUid;
        this.createTime = createTime;
        this.content = new Content(new Bytes(body));
    }

    public long getMsgId() {
        return msgId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private final Bytes body;

        Content(Bytes body) {
            this.body = body;
        }

        public Bytes getBody() {
            return body;
        }
    }

    public static final class Bytes {
        private final byte[] data;

        Bytes(byte[] data) {
            this.data = data;
        }

        public String toStringUtf8() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
