/*
 * Stores and reads user profile rows in a local table through DbFacade, and keeps the in-memory
 * ConversationCache and UserCacheKeys in step after successful writes. Profiles become rows in
 * toContentValues and turn back into UserInfoImpl objects in readUser. The save paths look up a
 * row by user name and app key, then update it or insert a new one. The single-field update
 * methods match on user id and all go through updateRow. Most entry points first call
 * ApiUtils.checkAppInitialized and, when it fails, return false, 0, null or an empty result. The
 * helpers that walk a cursor close it on every path, empty or not, while readUser only reads the
 * current row.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.model.UserInfo.Gender;
import cn.jpush.im.android.task.Callback;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.android.util.MediaUtil;
import cn.jpush.im.android.util.UserCacheKeys;

import java.util.ArrayList;
import java.util.List;

public final class UserTable {
    
    /**
     * Reads the named int column from the first row only and closes the cursor on every path. A
     * null cursor, an empty cursor or a failed move all yield 0, so callers cannot tell "no row"
     * apart from a stored 0.
     */
    private static int readIntColumn(Cursor cursor, String column) {
        int value = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return value;
            }
            
            cursor.close();
            return value;
        }
        
        try {
            if (cursor.moveToNext()) {
                value = cursor.getInt(cursor.getColumnIndex(column));
            }
        } finally {
            cursor.close();
        }
        return value;
    }
    
    /**
     * The selection is the given column name followed by the fixed suffix strings[28], with
     * userIdArgs bound to it. Unlike queryUser, this helper does not call checkAppInitialized.
     */
    private static int queryIntColumn(String userIdColumn, String[] userIdArgs, String column) {
        String selection = (userIdColumn + strings[28]);
        Cursor cursor =
                DbFacade.query(strings[9], new String[] { column },
                        selection, userIdArgs, null, null);
        return readIntColumn(cursor, column);
    }
    
    /**
     * Queries the passed SQLiteDatabase directly instead of going through DbFacade, and matches on
     * the user-name column alone, without the app key. It returns the id from the first matching
     * row, and 0 when the app isn't initialized, the cursor is null or no row matches.
     */
    protected static long queryUserId(SQLiteDatabase db, String userName) {
        if (!ApiUtils.checkAppInitialized(strings[19])) {
            return 0L;
        }
        Cursor cursor =
                db.query(strings[9],
                        new String[] { strings[6] },
                        MediaUtil.buildWhereClause(new String[] { strings[0] }),
                        new String[] { userName },
                        null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    // Returning inside the loop takes the first row; the finally block still
                    // closes the cursor before the value leaves.
                    return cursor.getLong(cursor.getColumnIndex(strings[6]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return 0;
    }
    
    /**
     * Always writes the eleven base profile columns, with strings[6] holding the user id. Each
     * flag adds one group: blacklist, no-disturb, or the friend group (friend stored as 1 or 0,
     * note name, note text). When a flag is false that column is left out, so an update keeps its
     * stored value, while an insert leaves it to the table's default.
     */
    private static ContentValues toContentValues(UserInfoImpl userInfo,
            boolean containBlacklist, boolean containNoDisturb, boolean containFriends) {
        ContentValues values = new ContentValues();
        values.put(strings[6], userInfo.getUserID());
        values.put(strings[0], userInfo.getUserName());
        values.put(strings[23], userInfo.getNickname());
        values.put(strings[12], userInfo.getSignature());
        values.put(strings[3], userInfo.getGenderText());
        values.put(strings[24], userInfo.getBirthdayText());
        values.put(strings[2], userInfo.getRegion());
        values.put(strings[22], userInfo.getAvatar());
        values.put(strings[1], userInfo.getAppKey());
        values.put(strings[20], userInfo.getStar());
        values.put(strings[4], userInfo.getAddress());
        if (containBlacklist) {
            values.put(strings[25], userInfo.getBlacklist());
        }
        if (containNoDisturb) {
            values.put(strings[26], userInfo.getNoDisturb());
        }
        if (containFriends) {
            values.put(strings[11], userInfo.isFriend() ? 1 : 0);
            values.put(strings[10], userInfo.getNotename());
            values.put(strings[5], userInfo.getNoteText());
        }
        return values;
    }
    
    protected static Task<Boolean> updateFriend(long userId, int isFriend) {
        ContentValues values = new ContentValues();
        values.put(strings[11], isFriend);
        return updateRow(values, userId);
    }
    
    protected static Task<Boolean> updateGender(long userId, Gender gender) {
        String genderStr = "";
        switch (gender) {
            case male:
                genderStr = "";
                break;
            case female:
                genderStr = "";
                break;
            default:
                break;
        }
        ContentValues values = new ContentValues();
        values.put(strings[3], genderStr);
        return updateRow(values, userId);
    }
    
    protected static Task<Boolean> updateNickname(long userId, String nickname) {
        ContentValues values = new ContentValues();
        values.put(strings[23], nickname);
        return updateRow(values, userId);
    }
    
    /**
     * The flag is stored as 1 or 0 in the column toContentValues fills from getBlacklist, and
     * readUser reads it back with getInt.
     */
    protected static Task<Boolean> updateBlacklist(long userId, boolean isBlacklist) {
        ContentValues values = new ContentValues();
        values.put(strings[25], isBlacklist ? 1 : 0);
        return updateRow(values, userId);
    }
    
    /**
     * Shared path for every single-column update. It matches the row by the user-id column, runs
     * the update asynchronously, and only when DbFacade reports success pushes the same values
     * into ConversationCache and runs the title check. Name and app key are looked up by id in
     * UserCacheKeys, which syncUserCaches fills. An id that has never been synced there therefore
     * reaches the caches with whatever those lookups return for an unknown id.
     */
    private static Task<Boolean> updateRow(final ContentValues values, final long userId) {
        if (!ApiUtils.checkAppInitialized(strings[37])) {
            return Task.forResult(false);
        }
        return DbFacade.updateAsync(strings[9], values,
                MediaUtil.buildWhereClause(new String[] { strings[6] }),
                new String[] { String.valueOf(userId) }).continueWith(new Callback() {
            
            @Override
            public Object then(Task task) throws Exception {
                Boolean result = (Boolean) task.getResult();
                // The update result is unboxed directly, so the continuation relies on updateAsync
                // completing with a non-null Boolean.
                if (result) {
                    String userName = UserCacheKeys.getUserName(userId);
                    String appKey = UserCacheKeys.getAppKey(userId);
                    ConversationCache.getInstance().updateUserInfo(userName, appKey, values);
                    syncConversationTitle(userId, userName, appKey, values);
                }
                
                return result;
            }
        });
    }
    
    /**
     * Asynchronous upsert keyed on user name and app key. A count query decides between a full
     * update (all column groups, caches refreshed) and an insert. The returned task resolves true
     * when the write succeeded. A null user resolves false at once. If the app isn't initialized,
     * the existence check resolves false, so the insert branch runs.
     */
    public static Task<Boolean> saveUser(final UserInfoImpl userInfo) {
        
        if (userInfo == null) {
            Logger.error(strings[15], strings[16]);
            return Task.forResult(false);
        }
        // Sets the Gender field from the user's gender text before the row values are built. This
        // is done for both the update and the insert branch.
        normalizeGender(userInfo);
        final String userName = userInfo.getUserName();
        final String appKey = userInfo.getAppKey();
        Task<Boolean> checkExistTask;
        if (!ApiUtils.checkAppInitialized(strings[14])) {
            checkExistTask = Task.forResult(false);
        } else {
            String selection = (strings[13] + MediaUtil.buildWhereClause(new String[] { strings[0], strings[1] }));
            // The count query's cursor goes to HasCountCallback, so the row counts as existing
            // only when hasCount reads a value above 0.
            checkExistTask = DbFacade.queryAsync(selection, new String[] { userName, appKey })
                    .continueWith(new HasCountCallback());
        }
        
        return checkExistTask.continueWithTask(new Callback() {
            
            @Override
            public Object then(Task task) throws Exception {
                if ((Boolean) task.getResult()) {
                    return updateUserInfo(userInfo, true, true, true, true);
                } else {
                    return insertUser(userInfo).continueWith(new Callback() {
                        
                        @Override
                        public Object then(Task task1) throws Exception {
                            // insertAsync yields the new row id, and any id above 0 counts as
                            // success. For example, 12 gives true and -1 gives false.
                            long result = (Long) task1.getResult();
                            return result > 0;
                        }
                    });
                }
            }
        });
    }
    
    protected static UserInfoImpl getUserById(long userId) {
        String selection = MediaUtil.buildWhereClause(new String[] { strings[6] });
        return queryUser(selection,
                new String[] { String.valueOf(userId) });
    }
    
    protected static UserInfoImpl getUserByNameAndAppKey(String userName, String appKey) {
        String selection = MediaUtil.buildWhereClause(new String[] { strings[0], strings[1] });
        
        return queryUser(selection, new String[] { userName, appKey });
    }
    
    /**
     * Selects all columns with the given selection and returns the user built by readFirstUser. It
     * returns null when the app isn't initialized or no row matches.
     */
    private static UserInfoImpl queryUser(String selection, String[] selectionArgs) {
        if (!ApiUtils.checkAppInitialized(strings[14])) {
            return null;
        }
        Cursor cursor =
                DbFacade
                        .query(strings[9],
                                null,
                                selection,
                                selectionArgs,
                                null, null);
        return readFirstUser(cursor);
    }
    
    /**
     * Starts from the fixed prefix strings[7] and appends every id in list order, each followed by
     * a suffix chosen by whether it is the last one. A null or empty list gives null, and
     * getUsersByIds uses that to skip the query entirely.
     */
    private static String buildIdInClause(List<Long> userIds) {
        String selection;
        if (userIds != null && userIds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[7]);
            int size = userIds.size();
            for (int i = 0; i < size; i++) {
                String value;
                if (i == size - 1) {
                    value = "";
                    sb.append(userIds.get(i));
                } else {
                    value = "";
                    sb.append(userIds.get(i));
                }
                sb.append(value);
            }
            selection = sb.toString();
        } else {
            selection = null;
        }
        return selection;
    }
    
    /**
     * Reads every row that matches the fixed selection strings[18]. It returns null when the app
     * isn't initialized, but an empty list when the cursor is null or has no rows.
     */
    public static List<UserInfo> getAllUsers() {
        if (!ApiUtils.checkAppInitialized(strings[17])) {
            return null;
        }
        Cursor cursor =
                DbFacade.query(strings[9], null,
                        strings[18], null, null, null);
        return readUserList(cursor);
    }
    
    /**
     * Keeps a row only if its id is still in userIdList, and removes the id on its first match. A
     * second row with the same id is therefore added only if the caller listed that id twice.
     * Results follow the cursor's row order, not the order of the ids.
     */
    private static List<UserInfoImpl> collectUsers(Cursor cursor, List<UserInfoImpl> result,
            List<Long> userIdList) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return result;
            }
            cursor.close();
            return result;
        }
        
        try {
            while (cursor.moveToNext()) {
                UserInfoImpl info = readUser(cursor);
                // getUserID is boxed and matched by List.remove(Object), so this removes the id by
                // value, not by index.
                if (userIdList.remove(info.getUserID())) {
                    result.add(info);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }
    
    /**
     * Builds a raw query from strings[34] plus the id clause, and adds strings[35] with the limit
     * unless limit is -1. It returns the matching users, or an empty list when the app isn't
     * initialized or the id list is empty. userIds must not be null, because addAll runs before
     * the emptiness check.
     */
    protected static List<UserInfoImpl> getUsersByIds(List<Long> userIds, int limit) {
        
        List<UserInfoImpl> result = new ArrayList<UserInfoImpl>();
        
        if (!ApiUtils.checkAppInitialized(strings[32])) {
            return result;
        }
        
        List<Long> restIdList = new ArrayList<Long>();
        // A copy is handed to collectUsers, so its removals never change the caller's list.
        restIdList.addAll(userIds);
        String rawQuery = null;
        
        String userIdIn = buildIdInClause(userIds);
        if (TextUtils.isEmpty(userIdIn)) {
            Logger.debug(strings[15], strings[33]);
        } else {
            rawQuery = (strings[34] + userIdIn);
            if (-1 != limit) {
                rawQuery += (strings[35] + limit);
            }
        }
        
        if (rawQuery == null) {
            return result;
        }
        
        Cursor cursor = DbFacade.queryCursor(rawQuery, (String[]) null);
        return collectUsers(cursor, result, restIdList);
    }
    
    /**
     * Synchronous upsert keyed on user name and app key. An existing row gets only the requested
     * column groups, and caches are refreshed only if cache is true and the update succeeded. A
     * new row is inserted with every column group, and caches are refreshed after any insert
     * returning an id above 0, whatever cache says. It returns false for a null user, or on the
     * update branch when the app isn't initialized.
     */
    public static boolean saveUserInfo(final UserInfoImpl userInfo, boolean cache,
            boolean containBlacklist, boolean containNoDisturb, boolean containFriends) {
        
        if (userInfo == null) {
            Logger.error(strings[15], strings[36]);
            return false;
        }
        
        normalizeGender(userInfo);
        String userName = userInfo.getUserName();
        String appKey = userInfo.getAppKey();
        
        if (existsUser(userName, appKey)) {
            if (!ApiUtils.checkAppInitialized(strings[37])) {
                return false;
            }
            
            if (userInfo != null) {
                ContentValues values =
                        toContentValues(userInfo, containBlacklist,
                                containNoDisturb, containFriends);
                boolean result = DbFacade.update(strings[9], values,
                        MediaUtil.buildWhereClause(new String[] { strings[0], strings[1] }),
                        new String[] {
                                userInfo.getUserName(),
                                userInfo.getAppKey() });
                if (result && cache) {
                    syncUserCaches(userInfo, values);
                }
                
                return result;
            }
        } else {
            // Insertion ignores the three containX flags, so a first save always fills the
            // blacklist, no-disturb and friend columns.
            ContentValues values = toContentValues(userInfo, true, true, true);
            long id = DbFacade.insert(strings[9], values);
            if (id > 0) {
                syncUserCaches(userInfo, values);
            }
            return id > 0;
        }
        
        return false;
    }
    
    protected static Task<Boolean> updateNoteName(long userId, String noteName) {
        ContentValues values = new ContentValues();
        values.put(strings[10], noteName);
        return updateRow(values, userId);
    }
    
    protected static Task<Boolean> updateNoDisturb(long userId, boolean disturb) {
        ContentValues values = new ContentValues();
        values.put(strings[26], disturb ? 1 : 0);
        return updateRow(values, userId);
    }
    
    /**
     * Inserts a row with all column groups, and refreshes the caches once the async insert yields
     * an id above 0. The continuation returns the insert task itself, so callers receive the row
     * id unchanged, or -1 if the insert failed. This method does not call checkAppInitialized.
     */
    protected static Task<Long> insertUser(final UserInfoImpl userInfo) {
        final ContentValues values = toContentValues(userInfo, true, true, true);
        return DbFacade.insertAsync(strings[9], values).continueWithTask(new Callback() {
            
            @Override
            public Object then(Task task) throws Exception {
                long id = (Long) task.getResult();
                if (id > 0) {
                    syncUserCaches(userInfo, values);
                }
                return task;
            }
        });
    }
    
    /**
     * Async counterpart of the update branch in saveUserInfo. It updates the row matched by user
     * name and app key with only the chosen column groups. Caches are refreshed only when cache is
     * true and the update reported success. It returns false at once for a null user or an
     * uninitialized app.
     */
    protected static Task<Boolean> updateUserInfo(final UserInfoImpl userInfo,
            final boolean cache,
            final boolean containBlacklist, final boolean containNoDisturb,
            final boolean containFriends) {
        if (!ApiUtils.checkAppInitialized(strings[37]) || userInfo == null) {
            return Task.forResult(false);
        }
        final ContentValues values =
                toContentValues(userInfo, containBlacklist, containNoDisturb, containFriends);
        
        return DbFacade.updateAsync(strings[9], values,
                MediaUtil.buildWhereClause(new String[] { strings[0], strings[1] }),
                new String[] { userInfo.getUserName(), userInfo.getAppKey() }).continueWith(new Callback() {
            
            @Override
            public Object then(Task task) throws Exception {
                boolean result = (Boolean) task.getResult();
                if (result) {
                    if (cache) {
                        syncUserCaches(userInfo, values);
                    }
                }
                return result;
            }
        });
    }
    
    /**
     * Runs only after the row has been written, so syncConversationTitle reads back the note name
     * that was just stored. The method ends by recording user name and app key against the id in
     * UserCacheKeys, which is the lookup updateRow depends on later.
     */
    private static void syncUserCaches(final UserInfoImpl userInfo, final ContentValues values) {
        String userName = userInfo.getUserName();
        String appKey = userInfo.getAppKey();
        long userId = userInfo.getUserID();
        
        syncConversationTitle(userId, userName, appKey, values);
        
        // The avatar step only runs when the user object holds a local avatar file; its absolute
        // path is handed to updateTitle for the single conversation.
        if (userInfo.getAvatarFile() != null) {
            Logger.debug(strings[15],
                    strings[40]
                            + userInfo.getAvatarFile());
            ConversationCache
                    .getInstance()
                    .updateTitle(
                            ConversationType.single,
                            userName,
                            appKey,
                            userInfo.getAvatarFile().getAbsolutePath());
        }
        
        ConversationCache.getInstance().updateUserInfo(userName, appKey, values);
        
        UserCacheKeys.putUserId(userName, appKey, userId);
    }
    
    /**
     * Synchronous form of the count check in saveUser. It returns false when the app isn't
     * initialized or hasCount reads nothing above 0.
     */
    protected static boolean existsUser(String userName, String appKey) {
        if (!ApiUtils.checkAppInitialized(strings[14])) {
            return false;
        }
        String selection = (strings[13] + MediaUtil.buildWhereClause(new String[] { strings[0], strings[1] }));
        Cursor cursor = DbFacade.queryCursor(selection, new String[] { userName, appKey });
        return hasCount(cursor);
    }
    
    /**
     * Returns a two-element array of {user name, app key} from the first matching row. Both
     * entries are null when no row matches, but the method returns null itself when the app isn't
     * initialized.
     */
    protected static String[] getUserNameAndAppKey(long userId) {
        if (!ApiUtils.checkAppInitialized(strings[8])) {
            return null;
        }
        String selectionUserId = MediaUtil.buildWhereClause(new String[] { strings[6] });
        Cursor cursor =
                DbFacade.query(strings[9],
                        new String[] { strings[0], strings[1] },
                        selectionUserId,
                        new String[] { String.valueOf(userId) }, null, null);
        return readNameAndAppKey(cursor);
    }
    
    /**
     * Returns 0 both for a missing row and for a stored 0.
     */
    protected static int getBlacklist(long userId) {
        return queryIntColumn(strings[6], new String[] { String.valueOf(userId) },
                strings[25]);
    }
    
    /**
     * 0 means the app isn't initialized or no row matches both user name and app key.
     */
    protected static long getUserIdByKey(String userName, String appKey) {
        if (!ApiUtils.checkAppInitialized(strings[41])) {
            return 0;
        }
        Cursor cursor =
                DbFacade.query(strings[9],
                        new String[] { strings[6] },
                        MediaUtil.buildWhereClause(new String[] { strings[0], strings[1] }),
                        new String[] { userName, appKey }, null, null);
        return readUserId(cursor);
    }
    
    protected static Task<Boolean> updateNoteText(long userId, String noteText) {
        ContentValues values = new ContentValues();
        values.put(strings[5], noteText);
        return updateRow(values, userId);
    }
    
    /**
     * The loop reads every row and overwrites result each time, so with several matches the last
     * row is returned. A null or empty cursor gives null.
     */
    private static UserInfoImpl readFirstUser(Cursor cursor) {
        UserInfoImpl result = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    result = readUser(cursor);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }
    
    /**
     * Calls equals on the stored gender text, so a user whose gender text is null throws
     * NullPointerException here. Text that matches none of the branches leaves the Gender field
     * unchanged.
     */
    private static void normalizeGender(UserInfoImpl info) {
        String currentGender = info.getGenderText();
        if (currentGender.equals("")) {
            info.setGender(Gender.unknown);
        } else if (currentGender.equals("")) {
            info.setGender(Gender.male);
        } else if (currentGender.equals("")) {
            info.setGender(Gender.female);
        }
    }
    
    /**
     * Returns 0 both for a missing row and for a stored 0.
     */
    protected static int getNoDisturb(long userId) {
        return queryIntColumn(strings[6], new String[] { String.valueOf(userId) },
                strings[26]);
    }
    
    protected static Task<Boolean> updateSignature(long userId, String signature) {
        ContentValues values = new ContentValues();
        values.put(strings[12], signature);
        return updateRow(values, userId);
    }
    
    /**
     * Reads the int column strings[39] from each row, keeps the last value, logs it and closes the
     * cursor. It returns true only when that value is above 0, so a null or empty cursor gives
     * false. It is package-visible so HasCountCallback can apply it to async query results.
     */
    static boolean hasCount(Cursor cursor) {
        int data = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    data = cursor.getInt(cursor.getColumnIndex(strings[39]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        
        Logger.debug(strings[15], strings[38] + data);
        return data > 0;
    }
    
    /**
     * The friend flag is stored as 1 or 0 by toContentValues and updateFriend; a missing row also
     * gives 0.
     */
    protected static int isFriend(long userId) {
        return queryIntColumn(strings[6], new String[] { String.valueOf(userId) },
                strings[11]);
    }
    
    protected static Task<Boolean> updateBirthday(long userId, String birthday) {
        ContentValues values = new ContentValues();
        values.put(strings[24], birthday);
        return updateRow(values, userId);
    }
    
    private static String[] readNameAndAppKey(Cursor cursor) {
        String[] structure = new String[2];
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // The break keeps only the first row even when several rows share the id.
                while (cursor.moveToNext()) {
                    structure[0] =
                            cursor.getString(cursor.getColumnIndex(strings[0]));
                    structure[1] =
                            cursor.getString(cursor.getColumnIndex(strings[1]));
                    break;
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return structure;
    }
    
    private static long readUserId(Cursor cursor) {
        long result = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // The break takes the first matching row; result stays 0 when there is none.
                while (cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex(strings[6]));
                    break;
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }
    
    protected static Task<Boolean> updateRegion(long userId, String region) {
        ContentValues values = new ContentValues();
        values.put(strings[2], region);
        return updateRow(values, userId);
    }
    
    /**
     * Gives an empty string when no row matches, but null when the row exists and the stored note
     * name is null, since Cursor.getString returns null for SQL NULL.
     */
    protected static String getNoteName(long userId) {
        return queryStringColumn(strings[6], new String[] { String.valueOf(userId) },
                strings[10]);
    }
    
    protected static Task<Boolean> updateAddress(long userId, String address) {
        ContentValues values = new ContentValues();
        values.put(strings[4], address);
        return updateRow(values, userId);
    }
    
    protected static String getNoteText(long userId) {
        return queryStringColumn(strings[6], new String[] { String.valueOf(userId) },
                strings[5]);
    }
    
    private static List<UserInfo> readUserList(Cursor cursor) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    UserInfoImpl userInfo = readUser(cursor);
                    list.add(userInfo);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    
    protected static Task<Boolean> updateAvatar(long userId, String avatarMediaId) {
        ContentValues values = new ContentValues();
        values.put(strings[22], avatarMediaId);
        return updateRow(values, userId);
    }
    
    /**
     * Same shape as readIntColumn: first row only, cursor closed on every path. The default string
     * is returned for a null cursor, an empty cursor or a failed move.
     */
    private static String readStringColumn(Cursor cursor, String column) {
        String data = "";
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return data;
            }
            cursor.close();
            return data;
        }
        try {
            if (cursor.moveToNext()) {
                data = cursor.getString(cursor.getColumnIndex(column));
            }
        } finally {
            cursor.close();
        }
        return data;
    }
    
    /**
     * Like queryIntColumn, it binds userIdArgs to the column name plus strings[28] and skips the
     * initialization check.
     */
    private static String queryStringColumn(String userIdColumn, String[] userIdArgs,
            String column) {
        String selectionUserId = (userIdColumn + strings[28]);
        Cursor cursor =
                DbFacade.query(strings[9],
                        new String[] { column },
                        selectionUserId, userIdArgs, null, null);
        return readStringColumn(cursor, column);
    }
    
    /**
     * Maps the cursor's current row to a UserInfoImpl without moving the cursor, so callers must
     * position it first. The cursor must include every column read here: getColumnIndex returns -1
     * for a missing column and the following get call then fails. The gender text is stored as
     * read and also mapped to the Gender enum, and equals on a null gender column throws.
     */
    private static UserInfoImpl readUser(Cursor cursor) {
        String genderText;
        if (cursor == null) {
            return null;
        }
        UserInfoImpl userInfo = new UserInfoImpl();
        userInfo.setUserID(cursor.getLong(cursor.getColumnIndex(strings[6])));
        userInfo.setUserNameText(cursor.getString(cursor.getColumnIndex(strings[0])));
        userInfo.setNickname(cursor.getString(cursor.getColumnIndex(strings[23])));
        userInfo.setNotename(cursor.getString(cursor.getColumnIndex(strings[10])));
        userInfo.setNoteText(cursor.getString(cursor.getColumnIndex(strings[5])));
        userInfo.setSignature(cursor.getString(cursor.getColumnIndex(strings[12])));
        userInfo.setBirthdayText(cursor.getString(cursor.getColumnIndex(strings[24])));
        userInfo.setRegion(cursor.getString(cursor.getColumnIndex(strings[2])));
        userInfo.setAddress(cursor.getString(cursor.getColumnIndex(strings[4])));
        userInfo.setStar(cursor.getInt(cursor.getColumnIndex(strings[20])));
        userInfo.setBlacklist(cursor.getInt(cursor.getColumnIndex(strings[25])));
        userInfo.setNoDisturbValue(cursor.getInt(cursor.getColumnIndex(strings[26])));
        genderText = cursor.getString(cursor.getColumnIndex(strings[3]));
        userInfo.setFriend(cursor.getInt(cursor.getColumnIndex(strings[11])) == 1);
        if (genderText.equals("")) {
            userInfo.setGender(Gender.unknown);
        } else if (genderText.equals("")) {
            userInfo.setGender(Gender.male);
        } else if (genderText.equals("")) {
            userInfo.setGender(Gender.female);
        }
        userInfo.setGenderText(genderText);
        userInfo.setAvatarMediaId(cursor.getString(cursor.getColumnIndex(strings[22])));
        String appKey = cursor.getString(cursor.getColumnIndex(strings[1]));
        if (TextUtils.isEmpty(appKey)) {
            // Rows stored without an app key get the current one, also written back to the table.
            userInfo.setAppKeyText(JCoreInterface.getAppKey());
            String userName = userInfo.getUserName();
            if (ApiUtils.checkAppInitialized(strings[21])) {
                if (userName != null) {
                    ContentValues values = new ContentValues();
                    values.put(strings[1], JCoreInterface.getAppKey());
                    
                    // The write-back is fire-and-forget and matches on user name alone, so every
                    // row with that name gets the current app key, whatever its other columns.
                    DbFacade.updateAsync(strings[9], values,
                            MediaUtil.buildWhereClause(new String[] { strings[0] }),
                            new String[] { userName });
                } else {
                    Logger.warn(strings[15], strings[27]);
                    Task.forResult(false);
                }
            } else {
                Task.forResult(false);
            }
        } else {
            userInfo.setAppKeyText(appKey);
        }
        return userInfo;
    }
    
    /**
     * Picks a new title for the single conversation. A non-empty note name in values always wins.
     * Otherwise a non-empty nickname is used only when the stored note name is empty. Example:
     * values carry a nickname and no note name while the table already holds a note name, so the
     * title is left alone. Nothing changes when neither rule applies.
     */
    private static void syncConversationTitle(long userId, String userName, String appKey,
            ContentValues values) {
        boolean isChanged = false;
        // A synchronous query by user id on every call, including from updateRow's async
        // continuation; because callers write first, this reflects the row after the update.
        String oldNoteName = queryStringColumn(strings[6], new String[] { String.valueOf(userId) },
                strings[10]);
        String newNickname = values.getAsString(strings[23]);
        String newNoteName = values.getAsString(strings[10]);
        String newTitle = null;
        if (!TextUtils.isEmpty(newNoteName)) {
            Logger.debug(strings[15], strings[30]);
            newTitle = newNoteName;
            isChanged = true;
        } else {
            if (!TextUtils.isEmpty(oldNoteName)) {
            } else {
                if (!TextUtils.isEmpty(newNickname)) {
                    Logger.debug(strings[15], strings[29]);
                    newTitle = newNickname;
                    isChanged = true;
                }
            }
        }
        if (isChanged) {
            Logger.debug(strings[15], strings[31] + newTitle);
            ConversationCache.getInstance().updateTitle(ConversationType.single,
                    userName, appKey, newTitle);
        }
    }
    
    private static final String[] strings;
    // Decodes the string table used by this class.
    static {
        String ss[] = new String[42];
        String s = "";
        int i = -1;
        int j = 0;
        outer:
        while (true) {
            char ac[] = s.toCharArray();
            int l = ac.length;
            int k = 0;
            boolean flag;
            if (l <= 1)
                flag = true;
            else
                flag = false;
            while (true) {
                if (flag) {
                    int pos = k;
                    while (true) {
                        char c = ac[k];
                        int m = pos % 5;
                        // Each character is XORed with one of five fixed keys chosen by its
                        // position modulo 5.
                        ac[k] = (char) (c ^ (m == 0 ? 59 : m == 1 ? 110 : m == 2 ? 108 : m == 3 ? 36 : 27));
                        pos++;
                        if (l != 0) {
                            break;
                        }
                        k = l;
                    }
                    k = pos;
                    flag = false;
                    continue;
                }
                if (l <= k) {
                    ss[j] = (new String(ac)).intern();
                    // The loop ends right after index 41 is filled, the last of the 42 slots,
                    // because i trails j by one.
                    if (i == 40) {
                        break outer;
                    }
                    s = "";
                    i++;
                    j++;
                    break;
                }
                flag = true;
            }
        }
        strings = ss;
    }
}
