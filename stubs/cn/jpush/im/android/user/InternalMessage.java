// Stand-in for a class of the push/IM SDK: a message as the SDK keeps it. The non-transient fields are the
// message's JSON form (toJson, and what MessageFactory parses), msgBody holding the content's JSON.
package cn.jpush.im.android.user;

import cn.jpush.im.android.AccountManager;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserDbHelper;
import cn.jpush.im.android.util.JsonUtils;

import com.google.gson.jpush.JsonElement;

import java.util.List;

public class InternalMessage extends Message {
    private int version = 1;
    private ConversationType targetType;
    public String targetId;
    private String targetAppKey;
    private String targetName;
    private String fromId;
    private String fromName;
    private String fromAppKey;
    private String msgType;
    private JsonElement msgBody;
    private String jsonContent;
    private List<Long> atUserIds;

    /** The JSON the message was read from, kept when its content type is unknown. */
    public transient String originalJson;
    private transient int id;
    private transient ContentType contentType;
    private transient MessageContent content;
    private transient long createTime;
    private transient Long serverMessageId;
    private transient MessageDirect direct;
    private transient MessageStatus status;
    private transient Integer unreadCount = 0;
    private transient Integer messageFlag = 0;
    private transient Object targetInfo;

    public InternalMessage() {
        super(null, null, null, 0);
    }

    public int getVersion() {
        return version;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Forgets what the local store keeps of the message, before it is read in again. */
    public void reset() {
        id = 0;
        status = null;
        unreadCount = 0;
        atUserIds = null;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getRawContentType() {
        return msgType;
    }

    public void setRawContentType(String rawContentType) {
        msgType = rawContentType;
    }

    public void setContentTypeName(String name) {
        msgType = name;
    }

    @Override
    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
        msgBody = content == null ? null : JsonElement.parse(content.toJson());
    }

    public JsonElement getMsgBody() {
        return msgBody;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromID() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public void setFromAppKey(String fromAppKey) {
        this.fromAppKey = fromAppKey;
    }

    /** The sender, when the local store knows them. */
    @Override
    public UserInfo getFromUser() {
        return UserDbHelper.getUserByNameAndAppKey(fromId, fromAppKey);
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** 1 when the sender's name in the message is to be shown as it is. */
    public Integer getMessageFlag() {
        return messageFlag;
    }

    public List<Long> getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(List<Long> atUserIds) {
        this.atUserIds = atUserIds;
    }

    public boolean isAtMe() {
        return atUserIds != null && atUserIds.contains(AccountManager.getUserId());
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public void setTargetType(ConversationType targetType) {
        this.targetType = targetType;
    }

    public void setConversationType(ConversationType type) {
        targetType = type;
    }

    @Override
    public String getTargetID() {
        return targetId;
    }

    public void setTargetID(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /** The target's UserInfo or GroupInfo. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTarget(Object target) {
        targetInfo = target;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
