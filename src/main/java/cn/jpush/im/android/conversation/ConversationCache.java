/*
 * Keeps an in-memory map of chat conversations keyed by target id plus optional app key, in front
 * of ConversationStorage, which holds the persisted rows. Lookups check the map first and fall
 * back to storage, caching whatever storage returns. Updates write to storage first and then patch
 * the cached Conversation2 or its group or user target info in place, so the two stay in step. The
 * whole-list read reloads from storage whenever the stored count differs from the cached count.
 * Log tags and messages and ContentValues keys come from a string table built once in the static
 * initializer.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.user.Conversation2;
import cn.jpush.im.android.user.GroupTargetInfo;
import cn.jpush.im.android.user.InternalMessage;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.JsonUtils;
import cn.jpush.im.android.util.Logger;

import com.google.gson.jpush.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single process-wide cache reached through getInstance; the constructor is private so every
 * caller shares one map.
 */
public final class ConversationCache {
    /**
     * Created lazily by getInstance on the first call and never replaced afterwards.
     */
    private static ConversationCache instance;
    /**
     * Filled with 44 entries by the static initializer; entry 4 is used as the log tag throughout,
     * and the others serve as log messages or ContentValues column keys.
     */
    private static final String[] stringTable;
    /**
     * Joins target id and app key in cache keys; taken from File.separator, which is "/" on
     * Android.
     */
    private static final String separator;
    /**
     * A ConcurrentHashMap, so single gets and puts from several threads do not corrupt it,
     * although read-then-update sequences in the methods below are not atomic.
     */
    private Map<String, Conversation2> conversationMap;

    private ConversationCache() {
        this.conversationMap = new ConcurrentHashMap();
    }

    /**
     * Both the method modifier and the inner block lock the ConversationCache class object, so at
     * most one instance is ever built.
     */
    public static synchronized ConversationCache getInstance() {
        ConversationCache conversationCache;
        synchronized (ConversationCache.class) {
            if (instance == null) {
                instance = new ConversationCache();
            }
            conversationCache = instance;
        }
        return conversationCache;
    }

    /**
     * Sums getUnReadMsgCnt over the unsorted conversation list and stores it into the caller's
     * counter; with no conversations the counter is set to 0.
     */
    public static void fillUnreadCount(AtomicInteger count) {
        int countSum = 0;
        for (Conversation2 conv : getInstance().getConversationList(false)) {
            countSum += conv.getUnReadMsgCnt();
        }
        count.set(countSum);
    }

    /**
     * Stores the conversation under its own target id and app key, replacing any earlier entry
     * with the same key; a null conversation is logged and reported as false.
     */
    private boolean cacheConversation(Conversation2 conv) {
        if (conv == null) {
            Logger.warn(stringTable[4], stringTable[38]);
            return false;
        }
        // The key is rebuilt from the object itself, so it matches what getCachedConversation
        // computes for the same id and app key.
        this.conversationMap.put(buildCacheKey(conv.getTargetId(), conv.getTargetAppKey()), conv);
        return true;
    }

    /**
     * Reads the count straight from storage and never consults or updates the cached objects.
     */
    public static int getUnreadCount(ConversationType convType, String targetId, String targetAppKey) {
        return ConversationStorage.queryUnreadCount(convType, targetId, targetAppKey);
    }

    /**
     * Pure map lookup with no storage fallback; an empty target id is logged and yields null.
     * Callers must pass the same app key the entry was cached under, because no default app key is
     * filled in here.
     */
    private Conversation2 getCachedConversation(String targetId, String fromAppKey) {
        if (TextUtils.isEmpty(targetId)) {
            Logger.warn(stringTable[4], stringTable[43]);
            return null;
        }
        // Since the target id is non-empty here, the key is never empty and the second warning
        // below is not reached in practice.
        String convKey = buildCacheKey(targetId, fromAppKey);
        if (!TextUtils.isEmpty(convKey)) {
            return (Conversation2) this.conversationMap.get(convKey);
        }
        Logger.warn(stringTable[4], stringTable[43]);
        return null;
    }

    // The app key is appended to the target id only when one is given.
    private static String buildCacheKey(String targetId, String fromAppKey) {
        // For example targetId "alice" with app key "k1" becomes "alice/k1", while a group id 42
        // with an empty or null key stays "42".
        return !TextUtils.isEmpty(fromAppKey) ? targetId + separator + fromAppKey : targetId;
    }

    /**
     * Always returns true, including when no conversation is found. Resolving through
     * getConversation means a single chat with an empty app key is found under the default app
     * key, while the storage delete below still receives the caller's original key.
     */
    private synchronized boolean deleteConversation(ConversationType convType, String targetId, String fromAppKey) {
        Conversation2 conversation = getConversation(convType, targetId, fromAppKey);
        if (conversation != null) {
            // Storage is deleted first, then the global unread total is lowered, the notification
            // for the target is cancelled and the map entry is dropped.
            ConversationStorage.deleteConversation(convType, targetId, fromAppKey, conversation.getId());
            // Passing the negative of this conversation's unread count keeps the SDK-wide total
            // consistent; for example 5 unread lowers the total by 5.
            SdkContext.adjustUnreadCount(-conversation.getUnReadMsgCnt());
            MessageNotifier.getInstance().cancelNotification(targetId, fromAppKey);
            if (TextUtils.isEmpty(targetId)) {
                Logger.warn(stringTable[4], stringTable[42]);
            } else {
                // Removal uses the caller's app key, so an entry cached under the default app key
                // stays in the map when an empty key was passed.
                this.conversationMap.remove(buildCacheKey(targetId, fromAppKey));
            }
        }
        // The result does not reflect whether anything was deleted.
        return true;
    }

    /**
     * Group conversations are cached with an empty app key, so the key is just the decimal group
     * id.
     */
    public final Conversation2 getGroupConversation(long groupId) {
        return getConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    /**
     * Creation is delegated to storage and the result is cached; if storage returns null the
     * warning is logged and null is returned.
     */
    public final Conversation2 getOrCreateConversation(ConversationType convType, String targetId, String fromAppKey) {
        Conversation2 conv = ConversationStorage.createConversation(convType, targetId, fromAppKey);
        cacheConversation(conv);
        return conv;
    }

    /**
     * Like getOrCreateConversation but also passes the sender id and creation time to storage,
     * with the final flag fixed at false.
     */
    public final Conversation2 createConversation(ConversationType convType, String targetId, String fromAppKey, String fromId, long ctime) {
        Conversation2 conv = ConversationStorage.createConversationWithSender(convType, targetId, fromAppKey, fromId, ctime, false);
        cacheConversation(conv);
        return conv;
    }

    public final Conversation2 getOrCreateSingleConversation(String targetId, String targetAppKey) {
        return getOrCreateConversation(ConversationType.single, targetId, targetAppKey);
    }

    /**
     * The flag chooses whether to sort by last message date, newest first; false returns the list
     * in map or storage order.
     */
    public final List<Conversation2> getConversationList(boolean ctime) {
        List<Conversation2> list = new ArrayList();
        Collection<Conversation2> cachedConversationCollection = this.conversationMap.values();
        // Passing null for both filters asks storage for the total number of conversations, which
        // is compared with the cache size to detect drift.
        int count = ConversationStorage.queryConversationCount(null, null);
        Logger.debug(stringTable[4], new StringBuilder(stringTable[17]).append(count).append(stringTable[19]).append(cachedConversationCollection.size()).toString());
        // On a mismatch every stored conversation is loaded and re-cached, overwriting entries
        // with equal keys; map entries absent from storage are not removed, so the cache can stay
        // larger than storage.
        if (count != cachedConversationCollection.size()) {
            ConversationStorage.queryAllConversations(list);
            for (Conversation2 conversation2 : list) {
                cacheConversation(conversation2);
            }
        } else {
            // Counts match, so the cached objects are returned without touching storage.
            list.addAll(cachedConversationCollection);
        }
        Logger.debug(stringTable[4], new StringBuilder(stringTable[18]).append(list.size()).toString());
        // Sorting a fresh ArrayList never reorders the map itself.
        if (ctime) {
            Collections.sort(list, new ConversationDateComparator());
        }
        return list;
    }

    /**
     * Patches only the cached group's target info and writes nothing to storage; returns false
     * when contentValues is null or the group is not cached.
     */
    public final boolean updateGroupInfo(long groupId, ContentValues contentValues) {
        if (contentValues == null) {
            Logger.warn(stringTable[4], stringTable[3]);
            return false;
        }
        // A null app key builds the same key as an empty one, so this finds the group cached under
        // its plain id.
        Conversation2 conv = getCachedConversation(String.valueOf(groupId), null);
        if (conv != null) {
            GroupTargetInfo groupInfo = (GroupTargetInfo) conv.getTargetInfo();
            if (contentValues.containsKey(stringTable[8])) {
                groupInfo.setGroupName(contentValues.getAsString(stringTable[8]));
            }
            if (contentValues.containsKey(stringTable[1])) {
                groupInfo.setGroupDescription(contentValues.getAsString(stringTable[1]));
            }
            if (contentValues.containsKey(stringTable[6])) {
                groupInfo.setOwnerId(contentValues.getAsLong(stringTable[6]).longValue());
            }
            if (contentValues.containsKey(stringTable[7])) {
                // The member id column holds a JSON array that is parsed into a List of Long
                // before it replaces the current member ids.
                groupInfo.setMemberIds(JsonUtils.fromJson(contentValues.getAsString(stringTable[7]), new TypeToken<List<Long>>() {
                }));
            }
            if (contentValues.containsKey(stringTable[0])) {
                groupInfo.setNoDisturb(contentValues.getAsInteger(stringTable[0]));
            }
            if (contentValues.containsKey(stringTable[5])) {
                groupInfo.setGroupFlag(contentValues.getAsInteger(stringTable[5]));
            }
            return true;
        }
        Logger.debug(stringTable[4], stringTable[2]);
        return false;
    }

    /**
     * Looks up the users for the given ids and then appends both the ids and their user objects to
     * the cached group; storage for the conversation is not written here.
     */
    public final boolean addGroupMembers(long groupId, List<Long> memberIds) {
        if (memberIds == null) {
            Logger.warn(stringTable[4], stringTable[21]);
            return false;
        }
        UserDbHelper.getInstance();
        // A null result from the user lookup aborts with false before the group is touched.
        List<UserInfo> memberList = UserDbHelper.getUsersByIds(memberIds, -1);
        if (memberList == null) {
            Logger.warn(stringTable[4], stringTable[21]);
            return false;
        }
        // The group is looked up only after the user query, so an uncached group still costs that
        // query before returning false.
        Conversation2 conv = getCachedConversation(String.valueOf(groupId), "");
        if (conv != null) {
            GroupTargetInfo groupInfo = (GroupTargetInfo) conv.getTargetInfo();
            groupInfo.addMemberIds(memberIds);
            for (UserInfo member : memberList) {
                groupInfo.addMemberInfo(member);
            }
            return true;
        }
        Logger.debug(stringTable[4], stringTable[2]);
        return false;
    }

    /**
     * The blocked flag selects a background storage write, which is assumed to succeed, while
     * false waits for the synchronous update and uses its result.
     */
    public final boolean updateConversation(ConversationType convType, String targetId, String fromAppKey, ContentValues contentValues, boolean blocked) {
        boolean ret;
        if (blocked) {
            ConversationStorage.updateConversationInBackground(convType, targetId, fromAppKey, contentValues);
            ret = true;
        } else {
            ret = ConversationStorage.updateConversation(convType, targetId, fromAppKey, contentValues);
        }
        // The cache is patched only after storage reports success; with a background write it is
        // patched at once, before that write may have finished.
        if (ret) {
            Conversation2 conv = getCachedConversation(targetId, fromAppKey);
            if (conv != null) {
                if (contentValues.containsKey(stringTable[9])) {
                    conv.setTitle(contentValues.getAsString(stringTable[9]));
                }
                if (contentValues.containsKey(stringTable[16])) {
                    conv.setDraft(contentValues.getAsString(stringTable[16]));
                }
                if (contentValues.containsKey(stringTable[10])) {
                    conv.setUnReadMsgCnt(contentValues.getAsInteger(stringTable[10]).intValue());
                }
                if (contentValues.containsKey(stringTable[11])) {
                    conv.setLastMsgDate(contentValues.getAsLong(stringTable[11]).longValue());
                }
                if (contentValues.containsKey(stringTable[13])) {
                    conv.setLatestText(contentValues.getAsString(stringTable[13]));
                }
                if (contentValues.containsKey(stringTable[15])) {
                    // The stored value must be the exact name of a ContentType constant, otherwise
                    // valueOf throws IllegalArgumentException.
                    conv.setLatestType(ContentType.valueOf(contentValues.getAsString(stringTable[15])));
                }
                if (contentValues.containsKey(stringTable[12])) {
                    conv.setExtra(contentValues.getAsString(stringTable[12]));
                }
                if (contentValues.containsKey(stringTable[14])) {
                    // Same rule for ConversationType: an unknown name makes valueOf throw.
                    conv.setType(ConversationType.valueOf(contentValues.getAsString(stringTable[14])));
                }
            } else {
                Logger.debug(stringTable[4], stringTable[2]);
            }
        }
        return ret;
    }

    /**
     * Always returns true. The cached conversation takes the message itself, its content type and
     * creation time as the last message date.
     */
    public final boolean updateLastMessage(ConversationType convType, String targetId, String fromAppKey, InternalMessage lastMsg) {
        ConversationStorage.updateLatestMessage(convType, targetId, fromAppKey, lastMsg);
        Conversation2 conv = getCachedConversation(targetId, fromAppKey);
        if (conv != null) {
            String text;
            if (lastMsg != null) {
                conv.setLatestMessage(lastMsg);
                conv.setLatestType(lastMsg.getContentType());
                conv.setLastMsgDate(lastMsg.getCreateTime());
                // For non-text messages the method returns early, so the cached latest text keeps
                // its previous value.
                if (ContentType.text != lastMsg.getContentType()) {
                    return true;
                }
                text = ((TextContent) lastMsg.getContent()).getText();
            } else {
                // Clearing the last message resets the cached type to text with empty latest text.
                conv.setLatestMessage((Message) null);
                conv.setLatestType(ContentType.text);
                text = "";
            }
            conv.setLatestText(text);
        } else {
            Logger.debug(stringTable[4], stringTable[2]);
        }
        return true;
    }

    /**
     * Writes the draft to storage, then sets both the draft and draft text fields on the cached
     * object to the same string; always returns true.
     */
    public final boolean updateDraft(ConversationType convType, String targetId, String fromAppKey, String draft) {
        ConversationStorage.updateDraft(convType, targetId, fromAppKey, draft);
        Conversation2 conv = getCachedConversation(targetId, fromAppKey);
        if (conv != null) {
            conv.setDraft(draft);
            conv.setDraftText(draft);
        } else {
            Logger.debug(stringTable[4], stringTable[2]);
        }
        return true;
    }

    /**
     * Returns false only for null contentValues or a cached conversation without target info; an
     * uncached conversation still returns true.
     */
    public final boolean updateUserInfo(String targetId, String fromAppKey, ContentValues contentValues) {
        if (contentValues == null) {
            Logger.warn(stringTable[4], stringTable[34]);
            return false;
        }
        Conversation2 conversation = getCachedConversation(targetId, fromAppKey);
        if (conversation != null) {
            // The cast requires a single-chat conversation; a group conversation's target info is
            // a GroupTargetInfo and would fail here with ClassCastException.
            UserInfoImpl userInfo = (UserInfoImpl) conversation.getTargetInfo();
            if (userInfo == null) {
                Logger.debug(stringTable[4], stringTable[2]);
                return false;
            }
            Logger.debug(stringTable[4], new StringBuilder(stringTable[27]).append(contentValues.toString()).toString());
            if (contentValues.containsKey(stringTable[9])) {
                userInfo.setTitle(contentValues.getAsString(stringTable[9]));
            }
            if (contentValues.containsKey(stringTable[33])) {
                userInfo.setUserName(contentValues.getAsString(stringTable[33]));
            }
            if (contentValues.containsKey(stringTable[26])) {
                userInfo.setBlacklist(contentValues.getAsInteger(stringTable[26]));
            }
            if (contentValues.containsKey(stringTable[28])) {
                userInfo.setAvatarMediaId(contentValues.getAsString(stringTable[28]));
            }
            if (contentValues.containsKey(stringTable[35])) {
                userInfo.setNickname(contentValues.getAsString(stringTable[35]));
            }
            if (contentValues.containsKey(stringTable[32])) {
                userInfo.setSignature(contentValues.getAsString(stringTable[32]));
            }
            if (contentValues.containsKey(stringTable[25])) {
                userInfo.setRegion(contentValues.getAsString(stringTable[25]));
            }
            if (contentValues.containsKey(stringTable[29])) {
                userInfo.setStar(contentValues.getAsInteger(stringTable[29]));
            }
            if (contentValues.containsKey(stringTable[37])) {
                userInfo.setNotename(contentValues.getAsString(stringTable[37]));
            }
            if (contentValues.containsKey(stringTable[36])) {
                userInfo.setNoteText(contentValues.getAsString(stringTable[36]));
            }
            if (contentValues.containsKey(stringTable[30])) {
                userInfo.setBirthday(contentValues.getAsLong(stringTable[30]).longValue());
            }
            if (contentValues.containsKey(stringTable[0])) {
                Logger.debug(stringTable[4], new StringBuilder(stringTable[24]).append(contentValues.getAsInteger(stringTable[0])).toString());
                userInfo.setNoDisturbFlag(contentValues.getAsInteger(stringTable[0]).intValue());
            }
            if (contentValues.containsKey(stringTable[23])) {
                // Only the value 1 marks the user as a friend; any other integer clears it.
                userInfo.setFriend(contentValues.getAsInteger(stringTable[23]).intValue() == 1);
            }
            if (contentValues.containsKey(stringTable[31])) {
                userInfo.setAddress(contentValues.getAsString(stringTable[31]));
            }
        }
        // Nothing is written to storage here; only the cached user object changes.
        return true;
    }

    /**
     * Returns null when the SDK is not initialised, as judged by ApiUtils.checkInitAndNotify.
     */
    public final Conversation2 getConversation(ConversationType convType, String targetId, String fromAppKey) {
        if (!ApiUtils.checkInitAndNotify(stringTable[41], null)) {
            return null;
        }
        // Single chats without an app key are treated as belonging to the app's own key, so
        // "alice" with an empty key is looked up as "alice/" followed by that key.
        if (ConversationType.single == convType && TextUtils.isEmpty(fromAppKey)) {
            fromAppKey = JCoreInterface.getAppKey();
        }
        Conversation2 conv = getCachedConversation(targetId, fromAppKey);
        if (conv == null) {
            // Cache miss: storage is queried and a found row is cached, so later calls for the
            // same key hit the map.
            conv = ConversationStorage.queryConversation(convType, targetId, fromAppKey);
            if (conv != null) {
                cacheConversation(conv);
            }
        }
        return conv;
    }

    public final Conversation2 getSingleConversation(String targetId, String targetAppKey) {
        return getConversation(ConversationType.single, targetId, targetAppKey);
    }

    /**
     * Only cached group conversations are reset; storage and groups not yet loaded keep their
     * values.
     */
    public final void resetGroupNoDisturb() {
        for (Conversation2 conv : this.conversationMap.values()) {
            if (ConversationType.group == conv.getType()) {
                ((GroupTargetInfo) conv.getTargetInfo()).setNoDisturb(0);
            }
        }
    }

    /**
     * Checks SDK initialisation before deleting; the result is otherwise always true, as
     * deleteConversation returns.
     */
    public final boolean deleteGroupConversation(long groupId) {
        if (!ApiUtils.checkInitAndNotify(stringTable[22], null)) {
            return false;
        }
        return deleteConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    /**
     * Removes the ids from the cached group's id list, then removes the matching user object for
     * each id; returns false for a null list or an uncached group.
     */
    public final boolean removeGroupMembers(long groupId, List<Long> memberIds) {
        if (memberIds == null) {
            Logger.warn(stringTable[4], stringTable[20]);
            return false;
        }
        Conversation2 conv = getCachedConversation(String.valueOf(groupId), "");
        if (conv != null) {
            GroupTargetInfo groupInfo = (GroupTargetInfo) conv.getTargetInfo();
            groupInfo.removeMemberIds(memberIds);
            for (Long memberId : memberIds) {
                groupInfo.removeMemberInfo(Long.valueOf(memberId.longValue()));
            }
            return true;
        }
        Logger.debug(stringTable[4], stringTable[2]);
        return false;
    }

    /**
     * Writes the title to storage and then to the cached conversation if present; always returns
     * true.
     */
    public final boolean updateTitle(ConversationType convType, String targetId, String targetAppKey, String title) {
        ConversationStorage.updateTitle(convType, targetId, targetAppKey, title);
        Conversation2 conv = getCachedConversation(targetId, targetAppKey);
        if (conv != null) {
            conv.setTitle(title);
        } else {
            Logger.debug(stringTable[4], stringTable[2]);
        }
        return true;
    }

    /**
     * Same scope as resetGroupNoDisturb: only groups currently in the map are set to flag 0.
     */
    public final void resetGroupFlag() {
        for (Conversation2 conv : this.conversationMap.values()) {
            if (ConversationType.group == conv.getType()) {
                ((GroupTargetInfo) conv.getTargetInfo()).setGroupFlag(0);
            }
        }
    }

    /**
     * Replaces the cached group's member ids with the given list and then has the group refresh
     * its member user objects from those ids.
     */
    public final boolean setGroupMembers(long groupId, List<Long> memberIds) {
        if (memberIds == null) {
            Logger.warn(stringTable[4], stringTable[20]);
            return false;
        }
        Conversation2 conv = getCachedConversation(String.valueOf(groupId), "");
        if (conv != null) {
            GroupTargetInfo groupInfo = (GroupTargetInfo) conv.getTargetInfo();
            groupInfo.setMemberIds(memberIds);
            groupInfo.updateMemberInfos();
            return true;
        }
        Logger.debug(stringTable[4], stringTable[2]);
        return false;
    }

    /**
     * A single-chat delete; an empty app key is resolved to the default key during lookup inside
     * deleteConversation.
     */
    public final boolean deleteSingleConversation(String targetId, String fromAppKey) {
        if (!ApiUtils.checkInitAndNotify(stringTable[40], null)) {
            return false;
        }
        return deleteConversation(ConversationType.single, targetId, fromAppKey);
    }

    /**
     * Empties only the in-memory map; the next lookups reload conversations from storage.
     */
    public final void clearConversations() {
        this.conversationMap.clear();
    }

    /**
     * Resets the count in storage, then sets the cached count to 0 if the conversation is cached;
     * always returns true.
     */
    public final boolean clearUnreadCount(ConversationType convType, String targetId, String appkey) {
        ConversationStorage.resetUnreadCount(convType, targetId, appkey);
        Conversation2 conv = getCachedConversation(targetId, appkey);
        if (conv != null) {
            conv.setUnReadMsgCnt(0);
        } else {
            Logger.debug(stringTable[4], stringTable[39]);
        }
        return true;
    }

    // Orders conversations by their last message date, newest first.
    private final class ConversationDateComparator implements Comparator<Conversation2> {
        /**
         * Comparing explicitly instead of subtracting keeps long dates correct; for dates 200 and
         * 100 the conversation at 200 comes first, and equal dates compare as 0.
         */
        @Override
        public final int compare(Conversation2 first, Conversation2 second) {
            if (first.getLastMsgDate() > second.getLastMsgDate()) {
                return -1;
            }
            if (first.getLastMsgDate() < second.getLastMsgDate()) {
                return 1;
            }
            return 0;
        }
    }

    // Undoes the XOR obfuscation of the string table; the key cycles through five values.
    private static String decode(String str) {
        // Each character is XORed with one of five constants picked by its position modulo 5, so
        // positions 0, 5 and 10 share a constant.
        char[] chars = str.toCharArray();
        int i = 0;
        do {
            int keyIndex = i % 5;
            chars[i] = (char) (chars[i] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 35 : 48 : 20 : 99 : 52));
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    static {
        // The table has exactly 44 slots, matching the highest index 43 written below.
        String[] strArr = new String[44];
        String str2 = "";
        // Starting at -1 makes the first pass take the default branch, which stores slot 0 and
        // moves to case 0.
        int i = -1;
        int i2 = 0;
        decoding:
        while (true) {
            // Every pass decodes the current string before the switch stores it into slot i2.
            str2 = decode(str2);
            switch (i) {
                case 0:
                    strArr[i2] = str2;
                    i = 1;
                    i2 = 2;
                    str2 = "";
                    continue;
                case 1:
                    strArr[i2] = str2;
                    i = 2;
                    i2 = 3;
                    str2 = "";
                    continue;
                case 2:
                    strArr[i2] = str2;
                    i = 3;
                    i2 = 4;
                    str2 = "";
                    continue;
                case 3:
                    strArr[i2] = str2;
                    i = 4;
                    i2 = 5;
                    str2 = "";
                    continue;
                case 4:
                    strArr[i2] = str2;
                    i = 5;
                    i2 = 6;
                    str2 = "";
                    continue;
                case 5:
                    strArr[i2] = str2;
                    i = 6;
                    i2 = 7;
                    str2 = "";
                    continue;
                case 6:
                    strArr[i2] = str2;
                    i = 7;
                    i2 = 8;
                    str2 = "";
                    continue;
                case 7:
                    strArr[i2] = str2;
                    i = 8;
                    i2 = 9;
                    str2 = "";
                    continue;
                case 8:
                    strArr[i2] = str2;
                    i = 9;
                    i2 = 10;
                    str2 = "";
                    continue;
                case 9:
                    strArr[i2] = str2;
                    i = 10;
                    i2 = 11;
                    str2 = "";
                    continue;
                case 10:
                    strArr[i2] = str2;
                    i = 11;
                    i2 = 12;
                    str2 = "";
                    continue;
                case 11:
                    strArr[i2] = str2;
                    i = 12;
                    i2 = 13;
                    str2 = "";
                    continue;
                case 12:
                    strArr[i2] = str2;
                    i = 13;
                    i2 = 14;
                    str2 = "";
                    continue;
                case 13:
                    strArr[i2] = str2;
                    i = 14;
                    i2 = 15;
                    str2 = "";
                    continue;
                case 14:
                    strArr[i2] = str2;
                    i = 15;
                    i2 = 16;
                    str2 = "";
                    continue;
                case 15:
                    strArr[i2] = str2;
                    i = 16;
                    i2 = 17;
                    str2 = "";
                    continue;
                case 16:
                    strArr[i2] = str2;
                    i = 17;
                    i2 = 18;
                    str2 = "";
                    continue;
                case 17:
                    strArr[i2] = str2;
                    i = 18;
                    i2 = 19;
                    str2 = "";
                    continue;
                case 18:
                    strArr[i2] = str2;
                    i2 = 20;
                    str2 = "";
                    i = 19;
                    continue;
                case 19:
                    strArr[i2] = str2;
                    i2 = 21;
                    str2 = "";
                    i = 20;
                    continue;
                case 20:
                    strArr[i2] = str2;
                    i2 = 22;
                    str2 = "";
                    i = 21;
                    continue;
                case 21:
                    strArr[i2] = str2;
                    i2 = 23;
                    str2 = "";
                    i = 22;
                    continue;
                case 22:
                    strArr[i2] = str2;
                    i2 = 24;
                    str2 = "";
                    i = 23;
                    continue;
                case 23:
                    strArr[i2] = str2;
                    i2 = 25;
                    str2 = "";
                    i = 24;
                    continue;
                case 24:
                    strArr[i2] = str2;
                    i2 = 26;
                    str2 = "";
                    i = 25;
                    continue;
                case 25:
                    strArr[i2] = str2;
                    i2 = 27;
                    str2 = "";
                    i = 26;
                    continue;
                case 26:
                    strArr[i2] = str2;
                    i2 = 28;
                    str2 = "";
                    i = 27;
                    continue;
                case 27:
                    strArr[i2] = str2;
                    i2 = 29;
                    str2 = "";
                    i = 28;
                    continue;
                case 28:
                    strArr[i2] = str2;
                    i2 = 30;
                    str2 = "";
                    i = 29;
                    continue;
                case 29:
                    strArr[i2] = str2;
                    i2 = 31;
                    str2 = "";
                    i = 30;
                    continue;
                case 30:
                    strArr[i2] = str2;
                    i2 = 32;
                    str2 = "";
                    i = 31;
                    continue;
                case 31:
                    strArr[i2] = str2;
                    i2 = 33;
                    str2 = "";
                    i = 32;
                    continue;
                case 32:
                    strArr[i2] = str2;
                    i2 = 34;
                    str2 = "";
                    i = 33;
                    continue;
                case 33:
                    strArr[i2] = str2;
                    i = 34;
                    i2 = 35;
                    str2 = "";
                    continue;
                case 34:
                    strArr[i2] = str2;
                    i2 = 36;
                    str2 = "";
                    i = 35;
                    continue;
                case 35:
                    strArr[i2] = str2;
                    i2 = 37;
                    str2 = "";
                    i = 36;
                    continue;
                case 36:
                    strArr[i2] = str2;
                    i2 = 38;
                    str2 = "";
                    i = 37;
                    continue;
                case 37:
                    strArr[i2] = str2;
                    i2 = 39;
                    str2 = "";
                    i = 38;
                    continue;
                case 38:
                    strArr[i2] = str2;
                    i2 = 40;
                    str2 = "";
                    i = 39;
                    continue;
                case 39:
                    strArr[i2] = str2;
                    i2 = 41;
                    str2 = "";
                    i = 40;
                    continue;
                case 40:
                    strArr[i2] = str2;
                    i2 = 42;
                    str2 = "";
                    i = 41;
                    continue;
                case 41:
                    strArr[i2] = str2;
                    i2 = 43;
                    str2 = "";
                    i = 42;
                    continue;
                case 42:
                    strArr[i2] = str2;
                    break decoding;
                // Entry point of the chain: after slot 0 each case k stores slot k+1, until case
                // 42 stores slot 43 and leaves the loop.
                default:
                    strArr[i2] = str2;
                    str2 = "";
                    i2 = 1;
                    i = 0;
                    continue;
            }
        }
        // Assigned only after all 44 slots are filled, so no method sees a partly built table.
        stringTable = strArr;
        separator = File.separator;
    }
}
