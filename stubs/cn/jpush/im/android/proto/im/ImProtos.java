// Stand-in for a class of the push/IM SDK: the IM protocol's messages. A chat message is a packet whose
// head carries the message's JSON.
package cn.jpush.im.android.proto.im;

import cn.jpush.im.android.network.protocol.message.Packet;

public final class ImProtos {
    public static final class ChatMsg extends Packet {
        public ChatMsg(long msgId, long fromUid, long createTime, byte[] body) {
            super(msgId, fromUid, createTime, body);
        }

        public MsgHead getMsgHead() {
            return new MsgHead(getContent().getBody());
        }
    }

    public static final class MsgHead {
        private final Packet.Bytes content;

        MsgHead(Packet.Bytes content) {
            this.content = content;
        }

        public Packet.Bytes getContent() {
            return content;
        }
    }
}
