// Stand-in for a class of the push/IM SDK: a conversation as the SDK keeps it: its messages, unread count,
// latest message, draft and title, and the server ids of its messages.
package cn.jpush.im.android.user;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.GroupDb;
import cn.jpush.im.android.conversation.UserDbHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Conversation2 extends Conversation {
    private final long id;
    private ConversationType type;
    private final String targetId;
    private final List<Message> messages;
    private final Set<Long> serverMessageIds = new HashSet<>();
    private String title;
    private String draft;
    private String latestText;
    private ContentType latestType;
    private String extra;
    private int unReadMsgCnt;
    private long lastMsgDate;
    private Message latestMessage;
    private Object targetInfo;

    public Conversation2(long id, ConversationType type, String targetId, String targetAppKey) {
        this(id, type, targetId, targetAppKey, new ArrayList<Message>());
    }

    private Conversation2(long id, ConversationType type, String targetId, String targetAppKey, List<Message> messages) {
        super(targetId, targetAppKey, messages);
        this.id = id;
        this.type = type;
        this.targetId = targetId;
        this.messages = messages;
    }

    public long getId() {
        return id;
    }

    public ConversationType getType() {
        return type;
    }

    public void setType(ConversationType type) {
        this.type = type;
        targetInfo = null;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The target's UserInfoImpl or GroupTargetInfo from the local store; null when it has none yet. */
    @Override
    public synchronized Object getTargetInfo() {
        if (targetInfo == null) {
            targetInfo = type == ConversationType.group ? GroupDb.getGroupInfo(Long.parseLong(targetId))
                    : UserDbHelper.getUserByNameAndAppKey(targetId, getTargetAppKey());
        }
        return targetInfo;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setDraftText(String draft) {
        setDraft(draft);
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void setUnReadMsgCnt(int count) {
        unReadMsgCnt = count;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public void setLastMsgDate(long date) {
        lastMsgDate = date;
    }

    public void setLatestText(String text) {
        latestText = text;
    }

    public void setLatestType(ContentType type) {
        latestType = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message message) {
        latestMessage = message;
    }

    /** The server has the conversation read up to the message of the id, sent at the time. */
    public synchronized void updateServerInfo(Long serverMessageId, long createTime) {
        if (serverMessageId != null) {
            serverMessageIds.add(serverMessageId);
        }
        lastMsgDate = Math.max(lastMsgDate, createTime);
    }

    public void updateMessageContent(InternalMessage message, MessageContent content) {
        message.setContent(content);
    }

    public void updateMessageStatus(InternalMessage message, MessageStatus status) {
        message.setStatus(status);
    }

    /** Starts a fresh list of the server ids of the messages (addServerMessageId). */
    public synchronized void beginMessageIdUpdate() {
        serverMessageIds.clear();
    }

    public synchronized void addServerMessageId(long serverMessageId) {
        serverMessageIds.add(serverMessageId);
    }

    /** Adds a message not yet in the conversation (by server id), counting unread ones; the message. */
    public synchronized InternalMessage addMessage(InternalMessage message, int unread) {
        Long serverId = message.getServerMessageId();
        if (serverId == null || serverMessageIds.add(serverId)) {
            messages.add(message);
            unReadMsgCnt += unread;
            if (latestMessage == null || message.getCreateTime() >= latestMessage.getCreateTime()) {
                latestMessage = message;
                latestType = message.getContentType();
                lastMsgDate = message.getCreateTime();
            }
        }
        return message;
    }

    /** Adds the messages not yet in the conversation, with unread of them unread; those added. */
    public synchronized List<InternalMessage> addMessages(long uid, List<InternalMessage> list, Collection<Long> unreadIds,
            Collection<Long> moreIds, InternalMessage latest, int unread) {
        List<InternalMessage> added = new ArrayList<>();
        for (InternalMessage message : list) {
            Long serverId = message.getServerMessageId();
            if (serverId == null || serverMessageIds.add(serverId)) {
                messages.add(message);
                added.add(message);
            }
        }
        unReadMsgCnt += unread;
        if (latest != null && (latestMessage == null || latest.getCreateTime() >= latestMessage.getCreateTime())) {
            latestMessage = latest;
            latestType = latest.getContentType();
            lastMsgDate = latest.getCreateTime();
        }
        return added;
    }
}
