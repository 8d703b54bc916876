/*
 * Static gateway from the conversation layer to the database session that DatabaseManager provides
 * for SdkContext.appContext. Every method first calls ApiUtils.checkAppInitialized with a label
 * from lookupStrings, for most of them with the table name appended. When that check fails the
 * method does no database work and returns a fixed fallback: false, null, 0 or an already
 * completed Task holding one of those. The async variants give the session an already finished
 * Task as the step to run after. runInTransaction wraps caller work in begin, mark-successful and
 * end calls on DbSession.EXECUTOR.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.conversation.database.DatabaseManager;
import cn.jpush.im.android.conversation.database.DbSession;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.util.ApiUtils;

import java.util.concurrent.Callable;

public final class DbFacade {
    /**
     * Labels built once when the class loads; each method below reads a fixed index of this array
     * for its initialization check.
     */
    private static final String[] lookupStrings;
    static {
        String[] strings = new String[9];

        // n records which case of the switch runs after the next pass, and i is the slot that pass
        // writes; n starting at -1 sends the first pass to the default case, which writes slot 0.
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
                cs[j] = (char) (cs[j] ^ (k == 0 ? 117 : k == 1 ? 44 : k == 2 ? 62 : k == 3 ? 113 : 71));
                j++;
            } while (j < cs.length);

            // Interning makes equal results share one String instance.
            String res = new String(cs).intern();
            // Each case stores the current result in slot i, then moves i and n one step forward
            // and resets raw for the next pass, so the slots are written strictly in index order.
            switch (n) {
                case 0: {
                    strings[i] = res;

                    i = 2;
                    n = 1;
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
                // Case 7 writes the last slot and leaves the switch with break instead of
                // continue, so the break after the switch ends the loop.
                case 7: {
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
     * Work that runInTransaction runs between beginning and ending a session transaction.
     */
    public interface Transaction {
        Task<Void> execute();
    }

    /**
     * Returns the session's result when initialized; label index 2 is also used by deleteAsync.
     */
    protected static boolean delete(String tableName, String whereClause, String[] whereArgs) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[2] + tableName)) {
            return false;
        }
        return DatabaseManager.getInstance(SdkContext.appContext).getSession().delete(tableName, whereClause, whereArgs);
    }

    /**
     * Both arguments go straight to the session's rawQuery; a null return means the initialization
     * check failed, and a non-null cursor must be closed by the caller.
     */
    protected static Cursor queryCursor(String tableName, String[] args) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[1])) {
            return null;
        }

        return DatabaseManager.getInstance(SdkContext.appContext).getSession().rawQuery(tableName, args);
    }

    public static boolean update(String table, ContentValues values, String whereClause,
                                 String[] whereArgs) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[8] + table)) {
            return false;
        }

        return DatabaseManager.getInstance(SdkContext.appContext).getSession().update(table, values, whereClause, whereArgs);
    }


    /**
     * The fallback of 0 lets callers such as GroupEventDao treat any non-positive id as a failed
     * insert.
     */
    protected static long insert(String tableName, ContentValues values) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[0] + tableName)) {
            return 0;
        }

        return DatabaseManager.getInstance(SdkContext.appContext).getSession().insert(tableName, values);
    }


    /**
     * When the check fails the statement is skipped without any signal to the caller.
     */
    protected static void execSql(String sql) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[4])) {
            return;
        }

        DatabaseManager.getInstance(SdkContext.appContext).getSession().execSQL(sql);
    }

    protected static Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                  String groupBy, String orderBy) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[6] + table)) {
            return null;
        }

        return DatabaseManager.getInstance(SdkContext.appContext).getSession().query(table, columns,
                selection, selectionArgs, groupBy, orderBy);
    }


    /**
     * When the check fails the work is not run and a task already finished with null is returned.
     */
    public static Task<Void> runInTransaction(final Transaction transaction) {

        if (!ApiUtils.checkAppInitialized(lookupStrings[5])) {
            return Task.forResult((Void) null);
        }

        return Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DbSession session = DatabaseManager.getInstance(SdkContext.appContext)
                        .getSession();
                // The transaction is marked successful only if execute() returns without throwing;
                // endTransaction in the finally block runs in both cases, and an exception from
                // execute() fails the returned task.
                session.beginTransaction();
                try {
                    transaction.execute();
                    session.setTransactionSuccessful();
                } finally {
                    session.endTransaction();
                }
                return null;
            }
        }, DbSession.EXECUTOR);
    }

    /**
     * The finished Task passed first is the step the session runs after, so the insert has nothing
     * else to wait for; the fallback result is 0.
     */
    protected static Task<Long> insertAsync(final String tableName, final ContentValues values) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[7] + tableName)) {
            return Task.forResult(Long.valueOf(0));
        }
        return DatabaseManager.getInstance(SdkContext.appContext).getSession().insertAsync(Task.forResult((Void) null), tableName, values);
    }

    /**
     * Completes with false when the check fails, otherwise with the session's update result.
     */
    protected static Task<Boolean> updateAsync(final String table, ContentValues values, final String whereClause,
                                    final String[] whereArgs) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[3] + table)) {
            return Task.forResult(Boolean.valueOf(false));
        }

        return DatabaseManager.getInstance(SdkContext.appContext).getSession().updateAsync(Task.forResult((Void) null),
                table, values, whereClause, whereArgs);
    }

    protected static Task<Boolean> deleteAsync(String tableName, String whereClause, String[] whereArgs) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[2] + tableName)) {
            return Task.forResult(Boolean.valueOf(false));
        }
        return DatabaseManager.getInstance(SdkContext.appContext).getSession().deleteAsync(Task.forResult((Void) null), tableName, whereClause, whereArgs);
    }

    /**
     * Uses the same label index 1 as queryCursor; the fallback task holds a null cursor.
     */
    protected static Task<Cursor> queryAsync(String tableName, String[] args) {
        if (!ApiUtils.checkAppInitialized(lookupStrings[1])) {
            return Task.forResult((Cursor) null);
        }
        return DatabaseManager.getInstance(SdkContext.appContext).getSession().rawQueryAsync(Task.forResult((Void) null), tableName, args);
    }

}
