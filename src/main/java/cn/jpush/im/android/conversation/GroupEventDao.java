/*
 * Keeps one group member event row per group id in the table named by lookupStrings[0], with
 * lookupStrings[1] as the where clause and the group id as its only argument. saveEvent checks
 * asynchronously whether the row exists and then either updates it or inserts a new one, storing
 * the event time, the server message id and JSON for user names, extras and app keys.
 * findEventById, getLongById and exists read synchronously through DbFacade.query, and readEvent,
 * readLongValue and hasRows close the cursor they are handed. deleteById removes the row
 * asynchronously. Each public method first runs ApiUtils.checkAppInitialized and returns a
 * fallback when it fails.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.conversation.database.DatabaseManager;
import cn.jpush.im.android.task.Callback;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.user.GroupMemberEvent;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.JsonUtils;
import cn.jpush.im.android.util.Logger;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GroupEventDao {

    /**
     * Table name, where clause, column names, log tag and log and check labels, all read by fixed
     * index below.
     */
    static final String[] lookupStrings;

    static {
        // Nineteen slots, filled in index order by the loop below.
        String[] strings = new String[19];

        int n = -1;
        int i = 0;

        String raw = "";

        char[] cs;
        int j;
        while (true) {
            cs = raw.toCharArray();
            j = 0;
            // XOR every character with a key that repeats every five positions
            do {
                int k = j % 5;
                cs[j] = (char) (cs[j] ^ (k == 0 ? 121 : k == 1 ? 54 : k == 2 ? 71 : k == 3 ? 16 : 46));
                j++;
            } while (j < cs.length);

            String res = new String(cs).intern();
            // Same stepping as in DbFacade: each case stores the result in slot i and moves both
            // counters one step forward.
            switch (n) {
                case 0: {
                    strings[i] = res;

                    n = 1;
                    i = 2;
                    raw = "";
                    continue;
                }
                case 1: {
                    strings[i] = res;

                    i = 3;
                    n = 2;
                    raw = "";
                    continue;
                }
                case 2: {
                    strings[i] = res;

                    i = 4;
                    n = 3;
                    raw = "";
                    continue;
                }
                case 3: {
                    strings[i] = res;

                    i = 5;
                    n = 4;
                    raw = "";
                    continue;
                }
                case 4: {
                    strings[i] = res;

                    i = 6;
                    n = 5;
                    raw = "";
                    continue;
                }
                case 5: {
                    strings[i] = res;

                    i = 7;
                    n = 6;
                    raw = "";
                    continue;
                }
                case 6: {
                    strings[i] = res;

                    i = 8;
                    n = 7;
                    raw = "";
                    continue;
                }
                case 7: {
                    strings[i] = res;

                    i = 9;
                    n = 8;
                    raw = "";
                    continue;
                }
                case 8: {
                    strings[i] = res;

                    i = 10;
                    n = 9;
                    raw = "";
                    continue;
                }
                case 9: {
                    strings[i] = res;

                    n = 10;
                    i = 11;
                    raw = "";
                    continue;
                }
                case 10: {
                    strings[i] = res;

                    n = 11;
                    i = 12;
                    raw = "";
                    continue;
                }
                case 11: {
                    strings[i] = res;

                    n = 12;
                    i = 13;
                    raw = "";
                    continue;
                }
                case 12: {
                    strings[i] = res;

                    n = 13;
                    i = 14;
                    raw = "";
                    continue;
                }
                case 13: {
                    strings[i] = res;

                    n = 14;
                    i = 15;
                    raw = "";
                    continue;
                }
                case 14: {
                    strings[i] = res;

                    i = 16;
                    n = 15;
                    raw = "";
                    continue;
                }
                case 15: {
                    strings[i] = res;

                    n = 16;
                    i = 17;
                    raw = "";
                    continue;
                }
                case 16: {
                    strings[i] = res;

                    i = 18;
                    n = 17;
                    raw = "";
                    continue;
                }
                // Case 17 fills the last slot and ends the loop.
                case 17: {
                    strings[i] = res;
                    break;
                }
                default: {
                    strings[i] = res;

                    i = 1;
                    n = 0;
                    raw = "";
                    continue;
                }
            }

            break;
        }

        lookupStrings = strings;
    }

    /**
     * Returns a task that completes with true when the row for groupId was updated or inserted
     * with a positive row id, and false otherwise.
     */
    public static Task<Boolean> saveEvent(final long groupId, final long msgIDServer, final GroupMemberEvent event) {
        Task<Boolean> existsTask;
        // When this check fails existsTask is false, so control falls into the insert branch,
        // whose own check then yields 0 and the final result false.
        if (!ApiUtils.checkAppInitialized(lookupStrings[16])) {
            existsTask = Task.forResult(Boolean.valueOf(false));
        } else {
            String table = lookupStrings[0];
            String whereClause = lookupStrings[1];
            String[] whereArgs = new String[]{String.valueOf(groupId)};
            Task<Cursor> cursorTask;
            // A null cursor here makes hasRows report false, which also leads to the insert
            // branch.
            if (!ApiUtils.checkAppInitialized(lookupStrings[17] + table)) {
                cursorTask = Task.forResult((Cursor) null);
            } else {
                cursorTask = DatabaseManager.getInstance(SdkContext.appContext).getSession()
                        .queryAsync(Task.forResult((Void) null), table, whereClause, whereArgs);
            }
            // hasRows closes the cursor, so no cursor outlives this step.
            existsTask = cursorTask.continueWith(new Callback<Cursor, Boolean>() {
                @Override
                public Boolean then(Task<Cursor> task) throws Exception {
                    return hasRows(task.getResult());
                }
            });
        }

        // continueWithTask returns the update or insert task itself, so the caller's task finishes
        // only when that write does.
        return existsTask.continueWithTask(new Callback<Boolean, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                boolean b = task.getResult();
                if (b) {
                    // update
                    if (!ApiUtils.checkAppInitialized(lookupStrings[7])) {
                        return Task.forResult(Boolean.valueOf(false));
                    }
                    Logger.log(lookupStrings[4], lookupStrings[9] + groupId);

                    ContentValues values = new ContentValues();
                    // The update writes every stored field except the group id column, which the
                    // where clause already matches.
                    values.put(lookupStrings[3], event.getTime());
                    values.put(lookupStrings[5], msgIDServer);
                    values.put(lookupStrings[10], JsonUtils.toJson(event.getUserNames()));
                    values.put(lookupStrings[6], JsonUtils.toJson(event.getExtras()));
                    values.put(lookupStrings[8], JsonUtils.toJson(event.getAppKeys()));

                    // Completes with the session's update result, or with false if DbFacade's own
                    // check fails.
                    Task<Boolean> ret = DbFacade.updateAsync(lookupStrings[0], values,
                            lookupStrings[1], new String[]{String.valueOf(groupId)});
                    return ret;
                } else {
                    // save
                    Task<Long> updateTask = null;
                    // An uninitialized app gives a row id of 0, which the mapping below turns into
                    // false.
                    if (!ApiUtils.checkAppInitialized(lookupStrings[11])) {
                        updateTask = Task.forResult(Long.valueOf(0));
                    } else {
                        Logger.log(lookupStrings[4], lookupStrings[12] + groupId);

                        ContentValues values = new ContentValues();
                        // Only the insert writes the group id column (lookupStrings[13]); the
                        // other five values match the update branch.
                        values.put(lookupStrings[13], groupId);
                        values.put(lookupStrings[5], msgIDServer);
                        values.put(lookupStrings[3], event.getTime());
                        values.put(lookupStrings[10], JsonUtils.toJson(event.getUserNames()));
                        values.put(lookupStrings[6], JsonUtils.toJson(event.getExtras()));
                        values.put(lookupStrings[8], JsonUtils.toJson(event.getAppKeys()));

                        updateTask = DbFacade.insertAsync(lookupStrings[0], values);
                    }
                    // Maps the row id to a result: an id of 12 gives true, while the 0 fallback,
                    // any negative id or null gives false.
                    return updateTask.continueWith(new Callback<Long, Boolean>() {
                        @Override
                        public Boolean then(Task<Long> task) throws Exception {
                            Long rowId = task.getResult();
                            if (rowId != null) {
                                return rowId > 0;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Completes with false if either this check or the one in DbFacade.deleteAsync fails.
     */
    public static Task<Boolean> deleteById(long groupId) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[18])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        return DbFacade.deleteAsync(lookupStrings[0],
                lookupStrings[1],
                new String[]{String.valueOf(groupId)});
    }

    /**
     * Builds an event from the first row only and closes the cursor on every non-null path,
     * including when parsing throws; a null or empty cursor gives null.
     */
    private static GroupMemberEvent readEvent(final Cursor cursor, long groupId) {
        GroupMemberEvent ret = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext() && cursor != null) {
                    long time = cursor.getLong(cursor.getColumnIndex(lookupStrings[3]));
                    String userNamesJson = cursor.getString(cursor.getColumnIndex(lookupStrings[10]));
                    String appkeysJson = cursor.getString(cursor.getColumnIndex(lookupStrings[8]));
                    String extrasJson = cursor.getString(cursor.getColumnIndex(lookupStrings[6]));
                    // Each JSON column is parsed back into the type saveEvent serialized it from;
                    // userNames and extras are passed on as parsed.
                    List<String> userNames = JsonUtils.fromJson(userNamesJson, new TypeToken<List<String>>() {
                    });
                    List<String> appkeys = JsonUtils.fromJson(appkeysJson, new TypeToken<List<String>>() {
                    });
                    List<Map<String, String>> extras = JsonUtils.fromJson(extrasJson, new TypeToken<List<Map<String, String>>>() {
                    });
                    // A missing or unparsable app keys value is replaced with an empty list, so
                    // the event never holds null app keys.
                    if (appkeys != null) {
                        // The type is always group_member_added and the flag always false,
                        // whatever event type was saved.
                        ret = new GroupMemberEvent(groupId, time,
                                EventNotificationContent.EventNotificationType.group_member_added,
                                userNames, extras, false, appkeys);
                    } else {
                        ret = new GroupMemberEvent(groupId, time,
                                EventNotificationContent.EventNotificationType.group_member_added,
                                userNames, extras, false, new ArrayList<String>());
                    }
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return ret;

    }

    /**
     * Reads column lookupStrings[5], the one saveEvent fills with msgIDServer, from the first row;
     * a null cursor, no rows or a failed move all give 0.
     */
    private static long readLongValue(final Cursor cursor) {
        long ret = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    ret = cursor.getLong(cursor.getColumnIndex(lookupStrings[5]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    /**
     * Runs on the caller's thread, unlike saveEvent; returns null when uninitialized, when
     * DbFacade.query returns null or when no row matches.
     */
    public static GroupMemberEvent findEventById(long groupId) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[2])) {
            return null;
        }
        Cursor cursor = DbFacade.query(lookupStrings[0], null,
                lookupStrings[1],
                new String[]{String.valueOf(groupId)},
                null, null);
        return readEvent(cursor, groupId);
    }

    /**
     * Returns the stored msgIDServer, or 0 when the app is uninitialized or no row exists, so a 0
     * result does not show which case occurred.
     */
    public static Long getLongById(long groupId) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[15])) {
            return 0L;
        }
        Cursor cursor = DbFacade.query(lookupStrings[0], new String[]{lookupStrings[5]},
                lookupStrings[1],
                new String[]{String.valueOf(groupId)},
                null, null);
        return readLongValue(cursor);
    }

    // Closes the cursor and reports whether it held any row
    private static boolean hasRows(final Cursor cursor) {
        boolean ret;
        if (cursor != null && cursor.getCount() > 0) {
            ret = true;
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Synchronous counterpart of the existence step in saveEvent; DbFacade.query returns null when
     * its check fails, and hasRows turns that into false.
     */
    public static boolean exists(long groupId) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[14])) {
            return false;
        }
        return hasRows(DbFacade.query(
                lookupStrings[0],
                null,
                lookupStrings[1],
                new String[]{String.valueOf(groupId)},
                null, null));
    }
}
