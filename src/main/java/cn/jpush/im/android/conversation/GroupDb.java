/*
 * Keeps the local group table and the in-memory ConversationCache in step. Reads of one column, a
 * whole group record, member ID lists or all group IDs run a DbFacade query and pass the cursor to
 * a private reader; each reader takes the first row (or every row), falls back to 0 or null, and
 * closes the cursor on every path. Writes go through insert or update, either synchronously or as
 * a Task, and each successful single-group write calls syncConversation so cached titles and group
 * fields follow. The two bulk resets call a matching ConversationCache reset instead. Most public
 * entry points first pass ApiUtils.checkAppInitialized and otherwise return false, 0 or null.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.im.android.task.Callback;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.user.GroupTargetInfo;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.android.util.JsonUtils;

import com.google.gson.jpush.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class GroupDb
{
    /**
     * Entries are used by index throughout the class as SQL text, the table name, column names,
     * selection clauses, log tags and log messages. The static block fills all 43 slots once, at
     * class load.
     */
    static final String[] strings;
    
    // Decodes the obfuscated string table used below.
    static {
        final String[] decoded = new String[43];
        String encoded = "";
        int step = -1;
        int slot = 0;
    decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int size = length = chars.length;
            int pos = 0;
            int pending;
            // Short inputs set pending at once; longer ones reach the same decode pass through the
            // pending = 1 at the end of the inner loop.
            if (size <= 1) {
                pending = 1;
            }
            else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int counter = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyIndex = counter % 5;
                        // Each character is XORed with one of five key values, chosen by its
                        // position modulo 5, so the key repeats every five characters.
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 81 : 62 : 12 : 4 : 31));
                        counter++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = counter;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String plain = new String(chars).intern();
                    // step fixes the fill order. The default case (step -1) stores slot 0, then
                    // each step n stores slot n+1 and moves on to step n+1. Step 41 stores slot 42
                    // and leaves the outer loop through break decode.
                    switch (step) {
                        case 0:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 2;
                            step = 1;
                            break;
                        case 1:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 3;
                            step = 2;
                            break;
                        case 2:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 4;
                            step = 3;
                            break;
                        case 3:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 5;
                            step = 4;
                            break;
                        case 4:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 6;
                            step = 5;
                            break;
                        case 5:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 7;
                            step = 6;
                            break;
                        case 6:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 8;
                            step = 7;
                            break;
                        case 7:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 9;
                            step = 8;
                            break;
                        case 8:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 10;
                            step = 9;
                            break;
                        case 9:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 11;
                            step = 10;
                            break;
                        case 10:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 12;
                            step = 11;
                            break;
                        case 11:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 13;
                            step = 12;
                            break;
                        case 12:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 14;
                            step = 13;
                            break;
                        case 13:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 15;
                            step = 14;
                            break;
                        case 14:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 16;
                            step = 15;
                            break;
                        case 15:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 17;
                            step = 16;
                            break;
                        case 16:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 18;
                            step = 17;
                            break;
                        case 17:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 19;
                            step = 18;
                            break;
                        case 18:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 20;
                            step = 19;
                            break;
                        case 19:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 21;
                            step = 20;
                            break;
                        case 20:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 22;
                            step = 21;
                            break;
                        case 21:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 23;
                            step = 22;
                            break;
                        case 22:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 24;
                            step = 23;
                            break;
                        case 23:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 25;
                            step = 24;
                            break;
                        case 24:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 26;
                            step = 25;
                            break;
                        case 25:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 27;
                            step = 26;
                            break;
                        case 26:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 28;
                            step = 27;
                            break;
                        case 27:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 29;
                            step = 28;
                            break;
                        case 28:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 30;
                            step = 29;
                            break;
                        case 29:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 31;
                            step = 30;
                            break;
                        case 30:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 32;
                            step = 31;
                            break;
                        case 31:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 33;
                            step = 32;
                            break;
                        case 32:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 34;
                            step = 33;
                            break;
                        case 33:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 35;
                            step = 34;
                            break;
                        case 34:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 36;
                            step = 35;
                            break;
                        case 35:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 37;
                            step = 36;
                            break;
                        case 36:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 38;
                            step = 37;
                            break;
                        case 37:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 39;
                            step = 38;
                            break;
                        case 38:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 40;
                            step = 39;
                            break;
                        case 39:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 41;
                            step = 40;
                            break;
                        case 40:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 42;
                            step = 41;
                            break;
                        case 41:
                            decoded[slot] = plain;
                            break decode;
                        default:
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 1;
                            step = 0;
                            break;
                    }
                    // Leaving the inner loop here returns to the outer loop, which turns the next
                    // encoded text into a char array for the next slot.
                    break;
                }
                pending = 1;
            }
        }
        // The field is assigned only after every slot has been written.
        strings = decoded;
    }
    
    /**
     * The query is built by placing the caller's column name between strings[14] and strings[13],
     * with groupId bound as the only argument. column must therefore be a real column of the
     * selected row. readInt then returns that column from the first row, or 0.
     */
    public static int getIntColumnForGroup(final long groupId, final String column) {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[15])) {
            return 0;
        }
        return readInt(DbFacade.queryCursor(new StringBuilder(GroupDb.strings[14]).append(column).append(GroupDb.strings[13]).toString(), new String[] { String.valueOf(groupId) }), column);
    }
    
    /**
     * Returns 0 for a null cursor, an empty result or a first row that cannot be reached. Only the
     * first row is read, and the finally block closes the cursor even when getInt throws.
     */
    private static int readInt(final Cursor cursor, final String column) {
        int value = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getInt(cursor.getColumnIndex(column));
                }
            }
            finally {
                cursor.close();
            }
        }
        else if (cursor != null) {
            cursor.close();
        }
        return value;
    }
    
    /**
     * Asynchronous form of updateGroup, with the same initialization and null checks. It updates
     * table strings[1] through selection strings[0] with groupId as the argument. syncConversation
     * runs inside the continuation, only after the update reports true.
     */
    public static Task<Boolean> updateGroupAsync(final long groupId, final ContentValues values) {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[4])) {
            return Task.forResult(false);
        }
        if (values == null) {
            cn.jpush.im.android.util.Logger.error(GroupDb.strings[2], GroupDb.strings[3]);
            return Task.forResult(false);
        }
        return DbFacade.updateAsync(GroupDb.strings[1], values, GroupDb.strings[0], new String[] { String.valueOf(groupId) }).continueWith(new Callback() {
            @Override
            public final Object then(final Task task) throws Exception {
                final boolean booleanValue = (Boolean) task.getResult();
                // The outcome and the values passed in are logged whether or not the update
                // succeeded.
                cn.jpush.im.android.util.Logger.info(UpdateLogStrings.strings[0], new StringBuilder(UpdateLogStrings.strings[2]).append(booleanValue).append(UpdateLogStrings.strings[1]).append(values).toString());
                if (booleanValue) {
                    syncConversation(groupId, values);
                }
                return booleanValue;
            }
        });
    }
    
    /**
     * Same first-row pattern as readInt, but it always reads the long column strings[17], which
     * readGroup stores as the owner ID. Returns 0 when there is no row.
     */
    private static long readFirstLong(final Cursor cursor) {
        long value = 0L;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getLong(cursor.getColumnIndex(GroupDb.strings[17]));
                }
            }
            finally {
                cursor.close();
            }
        }
        else if (cursor != null) {
            cursor.close();
        }
        return value;
    }
    
    /**
     * Builds a display title from the display names of the users found for the group's member IDs,
     * each followed by strings[6]. When no users come back it falls back to title, then to the
     * numeric groupId, and logs which fallback was used.
     */
    public static String getGroupMemberNames(final long groupId, final String title) {
        final StringBuilder sb = new StringBuilder();
        final List<Long> groupMemberIds = getGroupMemberIds(groupId);
        UserDbHelper.getInstance();
        final List<UserInfo> users = UserDbHelper.getUsersByIds(groupMemberIds, 5);
        if (users != null && !users.isEmpty()) {
            final Iterator<UserInfo> iterator = users.iterator();
            while (iterator.hasNext()) {
                // The cast means getUsersByIds must return UserInfoImpl instances, or a
                // ClassCastException is thrown here.
                sb.append(((UserInfoImpl)iterator.next()).getDisplayName(true) + GroupDb.strings[6]);
            }
        }
        else if (!TextUtils.isEmpty((CharSequence)title)) {
            cn.jpush.im.android.util.Logger.info(GroupDb.strings[2], GroupDb.strings[8]);
            sb.append(title);
        }
        else {
            cn.jpush.im.android.util.Logger.info(GroupDb.strings[2], GroupDb.strings[7]);
            sb.append(groupId);
        }
        // Trims the last character off the joined names.
        if (sb.lastIndexOf("") > 0) {
            // lastIndexOf of the empty string equals the builder length. For a 12-character
            // builder this returns substring(0, 11), dropping only the final character.
            return sb.substring(0, sb.lastIndexOf("") - 1);
        }
        return sb.toString();
    }
    
    /**
     * Maps the first row onto a new GroupTargetInfo, column by column, and returns null for a null
     * or empty cursor. The parsed member ID set is copied into an ArrayList, so list order follows
     * the set's iteration order; a null parse leaves an empty list, not null.
     */
    private static GroupTargetInfo readGroup(final Cursor cursor) {
        GroupTargetInfo groupInfo = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext() && cursor != null) {
                    groupInfo = new GroupTargetInfo();
                    groupInfo.setId(cursor.getInt(cursor.getColumnIndex(GroupDb.strings[26])));
                    groupInfo.setGroupID(cursor.getLong(cursor.getColumnIndex(GroupDb.strings[5])));
                    groupInfo.setGroupOwner(cursor.getString(cursor.getColumnIndex(GroupDb.strings[25])));
                    groupInfo.setGroupName(cursor.getString(cursor.getColumnIndex(GroupDb.strings[27])));
                    groupInfo.setGroupDescription(cursor.getString(cursor.getColumnIndex(GroupDb.strings[30])));
                    groupInfo.setGroupLevel(cursor.getInt(cursor.getColumnIndex(GroupDb.strings[32])));
                    groupInfo.setGroupFlag(cursor.getInt(cursor.getColumnIndex(GroupDb.strings[31])));
                    groupInfo.setOwnerId(cursor.getLong(cursor.getColumnIndex(GroupDb.strings[17])));
                    groupInfo.setNoDisturb(cursor.getInt(cursor.getColumnIndex(GroupDb.strings[28])));
                    groupInfo.setMaxMemberCount(cursor.getInt(cursor.getColumnIndex(GroupDb.strings[29])));
                    groupInfo.setGroupBlocked(cursor.getInt(cursor.getColumnIndex(GroupDb.strings[22])));
                    final ArrayList<Long> list = new ArrayList<Long>();
                    final Set<Long> memberIds = readMemberIds(cursor);
                    if (memberIds != null) {
                        list.addAll(memberIds);
                    }
                    groupInfo.setGroupMemberIds(list);
                }
            }
            finally {
                cursor.close();
            }
        }
        else if (cursor != null) {
            cursor.close();
        }
        return groupInfo;
    }
    
    /**
     * Runs the existence query strings[20] for groupId. Returns true only when readGroupExists
     * sees a positive value, and false when the app is not initialized.
     */
    public static boolean groupExists(final long groupId) {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[38])) {
            return false;
        }
        return readGroupExists(DbFacade.queryCursor(GroupDb.strings[20], new String[] { String.valueOf(groupId) }));
    }
    
    /**
     * Also used by the continuation in updateOrInsertGroup. It reads the integer column
     * strings[36] from every row and keeps the last value: a single row holding 1 gives true, 0
     * gives false, and a null or empty cursor counts as 0. The value is logged before the test.
     */
    static boolean readGroupExists(final Cursor cursor) {
        int i;
        if (cursor != null && cursor.getCount() > 0) {
            i = 0;
            try {
                while (cursor.moveToNext()) {
                    i = cursor.getInt(cursor.getColumnIndex(GroupDb.strings[36]));
                }
            }
            finally {
                cursor.close();
            }
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            i = 0;
        }
        cn.jpush.im.android.util.Logger.debug(GroupDb.strings[2], new StringBuilder(GroupDb.strings[37]).append(i).toString());
        return i > 0;
    }
    
    /**
     * Queries strings[21] with groupId and returns the strings[17] column of the first row through
     * readFirstLong, or 0 when uninitialized or when nothing matches.
     */
    public static long getGroupLongValue(final long groupId) {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[15])) {
            return 0L;
        }
        return readFirstLong(DbFacade.queryCursor(GroupDb.strings[21], new String[] { String.valueOf(groupId) }));
    }
    
    /**
     * Separates two empty cases: null when there is no cursor or no row, and an empty list when a
     * row exists but its member JSON parses to null. Only the first row's set is used.
     */
    private static List<Long> readMemberIdList(final Cursor cursor) {
        List<Long> list;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                list = new ArrayList<Long>();
                if (cursor.moveToNext()) {
                    final Set<Long> memberIds = readMemberIds(cursor);
                    if (memberIds != null) {
                        list.addAll(memberIds);
                    }
                }
            }
            finally {
                cursor.close();
            }
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            list = null;
        }
        return list;
    }
    
    /**
     * Pushes a successful write into ConversationCache. A non-empty name under key strings[27]
     * replaces the conversation title directly. Otherwise, when the values carry the member key
     * strings[34], the group is reloaded and its title may be rebuilt from member names.
     * buildGroupValues never puts strings[34], so that branch is reached only when a caller of
     * updateGroup or updateGroupAsync supplies it. updateGroupInfo always runs last with the same
     * values.
     */
    private static void syncConversation(final long groupId, final ContentValues contentValues) {
        if (contentValues.containsKey(GroupDb.strings[27]) && !TextUtils.isEmpty((CharSequence)contentValues.getAsString(GroupDb.strings[27]))) {
            cn.jpush.im.android.util.Logger.info(GroupDb.strings[2], GroupDb.strings[35]);
            ConversationCache.getInstance().updateTitle(ConversationType.group, String.valueOf(groupId), "", contentValues.getAsString(GroupDb.strings[27]));
        }
        else if (contentValues.containsKey(GroupDb.strings[34])) {
            final GroupInfo groupInfo = getGroupInfo(groupId);
            final Conversation groupConversation = ConversationCache.getInstance().getGroupConversation(groupId);
            // The rebuild needs an unnamed group and an existing conversation. An unnamed group
            // with 3 members and a title already set is still renamed, because 3 <= 5; with 8
            // members only an empty title triggers it. The current title is passed to
            // getGroupMemberNames as the fallback.
            if (groupInfo != null && TextUtils.isEmpty((CharSequence)groupInfo.getGroupName()) && groupConversation != null && (TextUtils.isEmpty(groupConversation.getTitle()) || groupInfo.getGroupMembers().size() <= 5)) {
                cn.jpush.im.android.util.Logger.info(GroupDb.strings[2], GroupDb.strings[33]);
                ConversationCache.getInstance().updateTitle(ConversationType.group, String.valueOf(groupId), "", getGroupMemberNames(groupId, groupConversation.getTitle()));
            }
        }
        ConversationCache.getInstance().updateGroupInfo(groupId, contentValues);
    }
    
    /**
     * Loads the full record for groupId through query strings[10]. Returns null when uninitialized
     * or when no row matches.
     */
    public static GroupTargetInfo getGroupInfo(final long groupId) {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[9])) {
            return null;
        }
        return readGroup(DbFacade.queryCursor(GroupDb.strings[10], new String[] { String.valueOf(groupId) }));
    }
    
    /**
     * Expects a cursor already positioned on a row and does not close it, because the caller owns
     * it. The JSON text in column strings[34] is parsed into a Set<Long>, so duplicate IDs
     * collapse to one.
     */
    private static Set<Long> readMemberIds(final Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        return JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex(GroupDb.strings[34])), new TypeToken<Set<Long>>() {});
    }
    
    /**
     * Returns null both when uninitialized and when no row matches groupId, so callers must handle
     * null as well as an empty list.
     */
    public static List<Long> getGroupMemberIds(final long groupId) {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[12])) {
            return null;
        }
        return readMemberIdList(DbFacade.queryCursor(GroupDb.strings[11], new String[] { String.valueOf(groupId) }));
    }
    
    /**
     * Runs strings[39] with no arguments and collects column strings[5], the group ID column also
     * written by buildGroupValues, from every row in cursor order. Returns null, not an empty
     * list, when nothing comes back.
     */
    public static List<Long> getAllGroupIds() {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[40])) {
            return null;
        }
        return readGroupIds(DbFacade.queryCursor(GroupDb.strings[39], null));
    }
    
    /**
     * Synchronous upsert. A missing group is inserted with its no-disturb and blocked values. An
     * existing group is updated with both left out, so its stored settings for them survive.
     * Returns true only for a positive row ID or a successful update.
     */
    public static boolean saveGroup(final GroupTargetInfo groupTargetInfo) {
        if (groupTargetInfo == null) {
            cn.jpush.im.android.util.Logger.warn(GroupDb.strings[2], GroupDb.strings[19]);
            return false;
        }
        if (!groupExists(groupTargetInfo.getGroupID())) {
            return insertGroupSync(groupTargetInfo) > 0L;
        }
        if (groupTargetInfo != null) {
            return updateGroup(groupTargetInfo.getGroupID(), buildGroupValues(groupTargetInfo, false, false));
        }
        cn.jpush.im.android.util.Logger.warn(GroupDb.strings[2], GroupDb.strings[16]);
        return false;
    }
    
    /**
     * Asynchronous upsert. The existence query runs through DbFacade.queryAsync, and the resulting
     * Boolean feeds GroupUpsertCallback. That callback either updates with the caller's
     * withNoDisturb and withBlocked flags or inserts, and the task it returns carries the final
     * Boolean.
     */
    public static Task<Boolean> updateOrInsertGroup(final GroupTargetInfo groupTargetInfo, final boolean withNoDisturb, final boolean withBlocked) {
        if (groupTargetInfo == null) {
            cn.jpush.im.android.util.Logger.warn(GroupDb.strings[2], GroupDb.strings[19]);
            return Task.forResult(false);
        }
        final long groupID = groupTargetInfo.getGroupID();
        Task task;
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[18])) {
            task = Task.forResult(false);
        }
        else {
            // The cursor from queryAsync goes straight to readGroupExists, which closes it.
            task = DbFacade.queryAsync(GroupDb.strings[20], new String[] { String.valueOf(groupID) }).continueWith(new Callback() {
                @Override
                public final Object then(final Task queryTask) throws Exception {
                    return readGroupExists((Cursor) queryTask.getResult());
                }
            });
        }
        return task.continueWithTask(new GroupUpsertCallback(groupTargetInfo, withNoDisturb, withBlocked));
    }
    
    /**
     * Inserts with every optional column included and returns the row ID from DbFacade.insert. A
     * value of 0 or below counts as failure and skips syncConversation.
     */
    public static long insertGroupSync(final GroupTargetInfo groupTargetInfo) {
        final ContentValues values = buildGroupValues(groupTargetInfo, true, true);
        final long insert = DbFacade.insert(GroupDb.strings[1], values);
        if (insert > 0L) {
            syncConversation(groupTargetInfo.getGroupID(), values);
        }
        return insert;
    }
    
    /**
     * Asynchronous form of insertGroupSync. It uses the same values and the same positive-ID test
     * before syncConversation, and passes the row ID through as the task result.
     */
    public static Task<Long> insertGroup(final GroupTargetInfo groupTargetInfo) {
        final ContentValues values = buildGroupValues(groupTargetInfo, true, true);
        return DbFacade.insertAsync(GroupDb.strings[1], values).continueWith(new Callback() {
            @Override
            public final Object then(final Task task) throws Exception {
                if ((Long) task.getResult() > 0L) {
                    syncConversation(groupTargetInfo.getGroupID(), values);
                }
                return (Long) task.getResult();
            }
        });
    }
    
    /**
     * Update path taken by GroupUpsertCallback. The two flags decide whether the no-disturb and
     * blocked columns are written.
     */
    static Task<Boolean> updateGroupInfoAsync(final GroupTargetInfo groupTargetInfo, final boolean withNoDisturb, final boolean withBlocked) {
        if (groupTargetInfo == null) {
            cn.jpush.im.android.util.Logger.warn(GroupDb.strings[2], GroupDb.strings[16]);
            return Task.forResult(false);
        }
        return updateGroupAsync(groupTargetInfo.getGroupID(), buildGroupValues(groupTargetInfo, withNoDisturb, withBlocked));
    }
    
    /**
     * Updates table strings[1] through selection strings[0] with groupId. Returns false when
     * uninitialized, when values is null (logged as an error) or when DbFacade.update fails. Only
     * a true result triggers syncConversation.
     */
    public static boolean updateGroup(final long groupId, final ContentValues values) {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[4])) {
            return false;
        }
        if (values == null) {
            cn.jpush.im.android.util.Logger.error(GroupDb.strings[2], GroupDb.strings[3]);
            return false;
        }
        final boolean update = DbFacade.update(GroupDb.strings[1], values, GroupDb.strings[0], new String[] { String.valueOf(groupId) });
        if (update) {
            syncConversation(groupId, values);
        }
        return update;
    }
    
    /**
     * Always writes the group ID, name, description, level, flag and maximum member count.
     * No-disturb and blocked are added only when their flags are true, so an update built with
     * false leaves those stored columns as they were. The owner and member columns that readGroup
     * reads are never written here.
     */
    static ContentValues buildGroupValues(final GroupTargetInfo groupTargetInfo, final boolean withNoDisturb, final boolean withBlocked) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(GroupDb.strings[5], groupTargetInfo.getGroupID());
        contentValues.put(GroupDb.strings[27], groupTargetInfo.getGroupName());
        contentValues.put(GroupDb.strings[30], groupTargetInfo.getGroupDescription());
        contentValues.put(GroupDb.strings[32], groupTargetInfo.getGroupLevel());
        contentValues.put(GroupDb.strings[31], groupTargetInfo.getGroupFlag());
        contentValues.put(GroupDb.strings[29], groupTargetInfo.getMaxMemberCount());
        if (withNoDisturb) {
            contentValues.put(GroupDb.strings[28], groupTargetInfo.getNoDisturb());
        }
        if (withBlocked) {
            contentValues.put(GroupDb.strings[22], groupTargetInfo.isGroupBlocked());
        }
        return contentValues;
    }
    
    /**
     * Collects one ID per row. Returns null for a null or empty cursor.
     */
    private static List<Long> readGroupIds(final Cursor cursor) {
        List<Long> list;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                list = new ArrayList<Long>();
                while (cursor.moveToNext()) {
                    list.add(cursor.getLong(cursor.getColumnIndex(GroupDb.strings[5])));
                }
            }
            finally {
                cursor.close();
            }
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            list = null;
        }
        return list;
    }
    
    /**
     * Sets the no-disturb column strings[28] to 0 in the rows matched by selection strings[42],
     * which takes no arguments. The cache's group no-disturb state is reset only when the update
     * reports success, so the table and cache change together.
     */
    public static Task<Boolean> clearNoDisturb() {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[41])) {
            return Task.forResult(false);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put(GroupDb.strings[28], 0);
        return DbFacade.updateAsync(GroupDb.strings[1], contentValues, GroupDb.strings[42], null).continueWith(new Callback() {
            @Override
            public final Object then(final Task task) throws Exception {
                final boolean booleanValue = (Boolean) task.getResult();
                if (booleanValue) {
                    ConversationCache.getInstance().resetGroupNoDisturb();
                }
                return booleanValue;
            }
        });
    }
    
    /**
     * Sets the blocked column strings[22] to 0 in the rows matched by selection strings[24].
     * ConversationCache.resetGroupFlag runs only when the update reports success.
     */
    public static Task<Boolean> unblockAllGroups() {
        if (!cn.jpush.im.android.util.ApiUtils.checkAppInitialized(GroupDb.strings[23])) {
            return Task.forResult(false);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put(GroupDb.strings[22], 0);
        return DbFacade.updateAsync(GroupDb.strings[1], contentValues, GroupDb.strings[24], null).continueWith(new Callback() {
            @Override
            public final Object then(final Task task) throws Exception {
                final boolean booleanValue = (Boolean) task.getResult();
                if (booleanValue) {
                    ConversationCache.getInstance().resetGroupFlag();
                }
                return booleanValue;
            }
        });
    }
    
    // Log text for the callback in updateGroupAsync, decoded with its own key.
    private static final class UpdateLogStrings
    {
        static final String[] strings;
        
        static {
            final String[] decoded = new String[3];
            String encoded = "";
            int step = -1;
            int slot = 0;
        decode:
            while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                int pending;
                if (length <= 1) {
                    pending = 1;
                }
                else {
                    pending = 0;
                }
                while (true) {
                    if (pending != 0) {
                        int counter = pos;
                        while (true) {
                            char ch = chars[pos];
                            int keyIndex = counter % 5;
                            chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 1 : 35 : 100 : 98 : 14));
                            counter++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = counter;
                        pending = 0;
                        continue;
                    }
                    if (length <= pos) {
                        String plain = new String(chars).intern();
                        // Same slot order as the outer table on a smaller scale: step -1 stores
                        // slot 0, step 0 stores slot 1, and step 1 stores slot 2 and exits.
                        if (step != 0) {
                            if (step == 1) {
                                decoded[slot] = plain;
                                break decode;
                            }
                            decoded[slot] = plain;
                            encoded = "";
                            step = 0;
                            slot = 1;
                        }
                        else {
                            decoded[slot] = plain;
                            encoded = "";
                            slot = 2;
                            step = 1;
                        }
                        break;
                    }
                    pending = 1;
                }
            }
            strings = decoded;
        }
    }
}
