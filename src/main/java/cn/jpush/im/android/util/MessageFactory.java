/*
 * Turns message JSON into InternalMessage objects and files them into conversations.
 * parseMessageJson checks the required fields, fills in default target type and app keys, resolves
 * the content type and sets direction and status. createMessage attaches one message to its
 * conversation. collectMessages parses a batch of packets, sorts the messages by create time and
 * hands them to a single conversation through addMessages. Failures are logged, and depending on
 * the path a MessageEvent with an error code is posted on the default EventBus.
 */
package cn.jpush.im.android.util;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AccountManager;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.ConversationCache;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.network.protocol.message.Packet;
import cn.jpush.im.android.user.Conversation2;
import cn.jpush.im.android.user.InternalMessage;

import com.google.gson.jpush.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MessageFactory {
    private static final String[] strings;

    static {
        String[] decoded = new String[21];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int position = 0;
        // literals of at most one char are decoded before the length check
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                chars[position] = (char) (chars[position] ^ keyAt(position));
                position++;
                decodeNext = false;
                continue;
            }
            if (length <= position) {
                break;
            }
            decodeNext = true;
        }
        return new String(chars).intern();
    }

    /**
     * Returns one key value per position, cycling through five values by position modulo 5.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 62;
            case 1:
                return 29;
            case 2:
                return 98;
            case 3:
                return 7;
            default:
                return 22;
        }
    }

    /**
     * Sorts messages by ascending create time; messages with equal times compare as 0. The byte
     * constructor only delegates to the private one.
     */
    private static final class MessageTimeComparator implements Comparator {
        private MessageTimeComparator() {
        }

        MessageTimeComparator(byte b) {
            this();
        }

        @Override
        public final int compare(Object obj, Object obj2) {
            Message message = (Message) obj;
            Message message2 = (Message) obj2;
            // The times are compared explicitly instead of subtracted, which avoids overflow when
            // a long difference is narrowed to int.
            if (message.getCreateTime() > message2.getCreateTime()) {
                return 1;
            }
            return message.getCreateTime() < message2.getCreateTime() ? -1 : 0;
        }
    }

    /**
     * Empty JSON, or any exception thrown while parsing or filing the message, posts event 871315
     * and returns null. A null parse result returns null without posting here, because
     * parseMessageJson is called with postErrorEvent true and posts its own event.
     */
    public static Message createMessage(String json, MessageDirect messageDirect, long createTime, long serverMessageId) {
        InternalMessage message;
        if (!TextUtils.isEmpty(json)) {
            try {
                Logger.debug(strings[2], strings[20] + json);
                InternalMessage parsed = parseMessageJson(json, messageDirect, createTime, serverMessageId, true);
                if (parsed != null) {
                    Conversation2 conversation = getConversation(parsed);
                    if (conversation != null) {
                        // The message returned by addMessage is the one handed back, with the
                        // conversation's target info set on it. The second argument is 0 only for
                        // custom content, matching collectMessages, which leaves custom messages
                        // out of its count.
                        message = conversation.addMessage(parsed, parsed.getContentType() != ContentType.custom ? 1 : 0);
                        message.setTargetInfo(conversation.getTargetInfo());
                    } else {
                        Logger.error(strings[2], strings[15]);
                        message = null;
                    }
                } else {
                    message = null;
                }
                Logger.debug(strings[2], strings[19] + message);
                return message;
            } catch (Exception e) {
                Logger.errorWithThrowable(strings[2], strings[18] + e.getMessage(), e);
                EventBus.getDefault().post(new MessageEvent(871315, strings[17], null));
                return null;
            }
        }
        Logger.severe(strings[2], strings[16]);
        EventBus.getDefault().post(new MessageEvent(871315, strings[17], null));
        return null;
    }

    /**
     * Reads the packet body as UTF-8 JSON and takes create time and server message id from the
     * packet. Error events are always enabled on this path.
     */
    private static InternalMessage createMessageFromPacket(Packet packet, MessageDirect messageDirect) {
        return parseMessageJson(packet.getContent().getBody().toStringUtf8(), messageDirect, packet.getCreateTime(), packet.getMsgId(), true);
    }

    /**
     * Returns null on every failure. postErrorEvent only decides whether an event is also posted.
     * A version that is not positive, an empty target or sender id, or a null content type or body
     * gives event 871314. Any version other than 1 gives event 871313.
     */
    public static InternalMessage parseMessageJson(String json, MessageDirect messageDirect, long createTime, long serverMessageId, boolean postErrorEvent) {
        InternalMessage internalMessage = JsonUtils.fromJson(json, InternalMessage.class);
        if (internalMessage == null) {
            Logger.error(strings[2], strings[8]);
            return null;
        }
        int version = internalMessage.getVersion();
        String targetID = internalMessage.getTargetID();
        String fromID = internalMessage.getFromID();
        String rawContentType = internalMessage.getRawContentType();
        JsonElement body = internalMessage.getMsgBody();
        if (version > 0 && !MediaUtil.isEmpty((CharSequence) targetID) && !MediaUtil.isEmpty((CharSequence) fromID) && rawContentType != null && body != null) {
            if (1 == internalMessage.getVersion()) {
                ConversationType targetType = internalMessage.getTargetType();
                String targetAppKey = internalMessage.getTargetAppKey();
                String fromAppKey = internalMessage.getFromAppKey();
                // A missing target type defaults to single chat, and the default is also written
                // back onto the message.
                if (targetType == null) {
                    Logger.warn(strings[2], strings[13]);
                    internalMessage.setTargetType(ConversationType.single);
                    targetType = ConversationType.single;
                }
                // Only single chats get the local app key filled in; a group target with an empty
                // app key is left unchanged.
                if (targetType == ConversationType.single && MediaUtil.isEmpty((CharSequence) targetAppKey)) {
                    internalMessage.setTargetAppKey(JCoreInterface.getAppKey());
                }
                if (MediaUtil.isEmpty((CharSequence) fromAppKey)) {
                    Logger.warn(strings[2], strings[4]);
                    internalMessage.setFromAppKey(JCoreInterface.getAppKey());
                }
                internalMessage.setCreateTime(createTime);
                internalMessage.setServerMessageId(Long.valueOf(serverMessageId));
                ContentType contentType;
                // If the content type string does not match a ContentType, the message falls back
                // to unknown and keeps the full JSON in originalJson. The raw type string is still
                // kept via setRawContentType.
                try {
                    contentType = ContentType.valueOf(rawContentType);
                } catch (IllegalArgumentException unused) {
                    Logger.error(strings[2], strings[3]);
                    contentType = ContentType.unknown;
                    internalMessage.originalJson = json;
                }
                internalMessage.setContentType(contentType);
                internalMessage.setRawContentType(rawContentType);
                internalMessage.setContent(MessageContent.fromJson(body, contentType));
                internalMessage.setDirect(messageDirect);
                MessageStatus status;
                // Sent messages are marked send_success. Received messages whose content is
                // MediaContent are marked receive_fail, and all other received messages
                // receive_success.
                if (messageDirect == MessageDirect.send) {
                    status = MessageStatus.send_success;
                } else {
                    if (targetType == ConversationType.single) {
                        // a received single chat message belongs to the conversation with its sender
                        internalMessage.setTargetAppKey(internalMessage.getFromAppKey());
                        internalMessage.setTargetID(internalMessage.getFromID());
                        internalMessage.setTargetName(internalMessage.getFromName());
                    }
                    status = internalMessage.getContent() instanceof MediaContent ? MessageStatus.receive_fail : MessageStatus.receive_success;
                }
                internalMessage.setStatus(status);
                return internalMessage;
            }
            String str2 = strings[14];
            Logger.severe(strings[2], strings[12] + str2 + strings[10] + internalMessage.getVersion());
            if (postErrorEvent) {
                EventBus.getDefault().post(new MessageEvent(871313, str2, null));
                return null;
            }
            return null;
        }
        String str3 = strings[7];
        Logger.severe(strings[2], strings[12] + str3 + strings[10] + version + strings[5] + targetID + strings[11] + fromID + strings[6] + rawContentType + strings[9] + body);
        if (postErrorEvent) {
            EventBus.getDefault().post(new MessageEvent(871314, str3, null));
            return null;
        }
        return null;
    }

    /**
     * Returns null for a null message; otherwise it logs the message before and after serializing
     * it with toJson.
     */
    public static String getMessageJson(InternalMessage internalMessage) {
        if (internalMessage != null) {
            Logger.verbose(strings[2], strings[0] + internalMessage.toString());
            String json = internalMessage.toJson();
            Logger.verbose(strings[2], strings[1] + json);
            return json;
        }
        return null;
    }

    /**
     * The direction comes from comparing each packet's sender uid with the logged-in uid. count
     * counts received, non-custom messages whose server id is in messageIds. Packets that fail to
     * parse are skipped. The method returns null if no message parsed or no conversation could be
     * found.
     */
    public static List<InternalMessage> collectMessages(long id, List<? extends Packet> list, Collection<Long> messageIds, Collection<Long> moreMessageIds) {
        ArrayList arrayList = new ArrayList();
        long uid = AccountManager.getUid();
        Conversation2 conversation = null;
        InternalMessage latestMessage = null;
        int count = 0;
        for (Packet packet : list) {
            InternalMessage message;
            if (packet.getFromUid() == uid) {
                message = createMessageFromPacket(packet, MessageDirect.send);
            } else {
                message = createMessageFromPacket(packet, MessageDirect.receive);
                if (message != null && message.getContentType() != ContentType.custom && messageIds.contains(message.getServerMessageId())) {
                    count++;
                }
            }
            if (message == null) {
                continue;
            }
            arrayList.add(message);
            // The conversation is taken from the first parsed message and reused for the whole
            // batch, so every message in the list gets that conversation's target info.
            if (conversation == null) {
                conversation = getConversation(message);
            }
            if (conversation != null) {
                message.setTargetInfo(conversation.getTargetInfo());
            }
            // A strict greater-than keeps the first of several messages with equal times. For
            // create times 30, 10 and 20, the latest message is the one at 30, and the sorted list
            // passed on is 10, 20, 30.
            if (latestMessage == null || message.getCreateTime() > latestMessage.getCreateTime()) {
                latestMessage = message;
            }
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        if (conversation == null) {
            Logger.error(strings[2], strings[15]);
            return null;
        }
        Collections.sort(arrayList, new MessageTimeComparator((byte) 0));
        return conversation.addMessages(id, arrayList, messageIds, moreMessageIds, latestMessage, count);
    }

    /**
     * Asks ConversationCache for the conversation matching the message's target fields and create
     * time, and returns null if the cache gives none.
     */
    private static Conversation2 getConversation(InternalMessage internalMessage) {
        String targetID = internalMessage.getTargetID();
        String targetName = internalMessage.getTargetName();
        String targetAppKey = internalMessage.getTargetAppKey();
        ConversationType targetType = internalMessage.getTargetType();
        Conversation2 conversation = ConversationCache.getInstance().createConversation(targetType, targetID, targetAppKey, targetName, internalMessage.getCreateTime());
        if (conversation == null) {
            return null;
        }
        // For received single-chat messages the title is the sender's name, which parseMessageJson
        // has already copied into targetName. All other messages use targetName.
        if (targetType == ConversationType.single && internalMessage.getDirect() == MessageDirect.receive) {
            conversation.setTitle(internalMessage.getFromName());
        } else {
            conversation.setTitle(targetName);
        }
        return conversation;
    }
}
