// Stand-in for the JMessage SDK's Conversation: the signed-in user's single chat with one target user and
// the text messages kept for it (see JMessageClient).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;

import java.util.ArrayList;
import java.util.List;

public abstract class Conversation {
    private final String targetId;
    private final String targetAppKey;
    private final List<Message> messages;

    protected Conversation(String targetId, String targetAppKey, List<Message> messages) {
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        this.messages = messages;
    }

    /** The chat with the target; with nobody signed in, an empty one of no app that keeps nothing. */
    public static Conversation createSingleConversation(String targetId) {
        Conversation conversation = JMessageClient.getSingleConversation(targetId);
        return conversation != null ? conversation : new Conversation(targetId, null, new ArrayList<Message>()) {
        };
    }

    /** A UserInfo of the target user. */
    public Object getTargetInfo() {
        return new User(targetId);
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    /** The messages kept when this conversation was read, oldest first. */
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** A text message from the signed-in user to the target, to hand to JMessageClient.sendMessage. */
    public Message createSendTextMessage(String text) {
        UserInfo me = JMessageClient.getMyInfo();
        return new Message(targetId, me == null ? null : me.getUserName(), new TextContent(text),
                System.currentTimeMillis()) {
        };
    }

    static final class User extends UserInfo {
        private final String userName;

        User(String userName) {
            this.userName = userName;
        }

        @Override
        public String getUserName() {
            return userName;
        }
    }
}
