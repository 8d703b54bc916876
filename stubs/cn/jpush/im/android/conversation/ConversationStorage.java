// Stand-in for a class of the push/IM SDK: the stored conversations, kept in memory by type, target and
// app key. The objects are the ones ConversationCache hands out, so changes to them are kept too.
package cn.jpush.im.android.conversation;

import android.content.ContentValues;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.user.Conversation2;
import cn.jpush.im.android.user.InternalMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations live only in this static in-memory map, so they are lost when the process ends,
 * unlike the IM SDK, which keeps conversations in its local database across restarts; type, target
 * and app key form the key, with a null app key matching an empty one.
 */
class ConversationStorage {
    private static final Map<String, Conversation2> stored = new LinkedHashMap<>();
    private static long lastId;

    private static String key(ConversationType type, String targetId, String appKey) {
        return type + "\n" + targetId + "\n" + (appKey == null ? "" : appKey);
    }

    static synchronized Conversation2 queryConversation(ConversationType type, String targetId, String appKey) {
        return stored.get(key(type, targetId, appKey));
    }

    static synchronized Conversation2 createConversation(ConversationType type, String targetId, String appKey) {
        Conversation2 conv = stored.get(key(type, targetId, appKey));
        if (conv == null) {
            conv = new Conversation2(++lastId, type, targetId, appKey);
            conv.setTitle(targetId);
            stored.put(key(type, targetId, appKey), conv);
        }
        return conv;
    }

    /** The conversation, made with the title and time given when there is none yet. */
    static synchronized Conversation2 createConversationWithSender(ConversationType type, String targetId, String appKey,
            String title, long createTime, boolean unused) {
        boolean isNew = !stored.containsKey(key(type, targetId, appKey));
        Conversation2 conv = createConversation(type, targetId, appKey);
        if (isNew) {
            if (title != null) {
                conv.setTitle(title);
            }
            conv.setLastMsgDate(createTime);
        }
        return conv;
    }

    static synchronized void deleteConversation(ConversationType type, String targetId, String appKey, long id) {
        stored.remove(key(type, targetId, appKey));
    }

    static int queryUnreadCount(ConversationType type, String targetId, String appKey) {
        Conversation2 conv = queryConversation(type, targetId, appKey);
        return conv == null ? 0 : conv.getUnReadMsgCnt();
    }

    /** The number of conversations (all of them: the stand-in takes no selection). */
    static synchronized int queryConversationCount(String selection, String[] args) {
        return stored.size();
    }

    static synchronized void queryAllConversations(List<Conversation2> out) {
        out.addAll(stored.values());
    }

    /** Whether the conversation is stored; the values are applied by the caller to the shared object. */
    static boolean updateConversation(ConversationType type, String targetId, String appKey, ContentValues values) {
        return queryConversation(type, targetId, appKey) != null;
    }

    static void updateConversationInBackground(final ConversationType type, final String targetId, final String appKey,
            final ContentValues values) {
        Task.run(() -> updateConversation(type, targetId, appKey, values));
    }

    static void updateLatestMessage(ConversationType type, String targetId, String appKey, InternalMessage message) {
        Conversation2 conv = queryConversation(type, targetId, appKey);
        if (conv != null) {
            conv.setLatestMessage(message);
        }
    }

    static void updateDraft(ConversationType type, String targetId, String appKey, String draft) {
        Conversation2 conv = queryConversation(type, targetId, appKey);
        if (conv != null) {
            conv.setDraft(draft);
        }
    }

    static void updateTitle(ConversationType type, String targetId, String appKey, String title) {
        Conversation2 conv = queryConversation(type, targetId, appKey);
        if (conv != null) {
            conv.setTitle(title);
        }
    }

    static void resetUnreadCount(ConversationType type, String targetId, String appKey) {
        Conversation2 conv = queryConversation(type, targetId, appKey);
        if (conv != null) {
            conv.setUnReadMsgCnt(0);
        }
    }
}
