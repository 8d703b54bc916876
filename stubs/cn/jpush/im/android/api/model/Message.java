// Stand-in for the IM SDK's Message: one message of a single chat, from a user to the target.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;

public abstract class Message {
    private final String targetId;
    private final String from;
    private final MessageContent content;
    private final long createTime;

    protected Message(String targetId, String from, MessageContent content, long createTime) {
        this.targetId = targetId;
        this.from = from;
        this.content = content;
        this.createTime = createTime;
    }

    public String getTargetID() {
        return targetId;
    }

    public UserInfo getFromUser() {
        return new Conversation.User(from);
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
