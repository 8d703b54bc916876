/*
 * Callback that takes the result of a table-existence Task and, when that result is true,
 * asynchronously applies the stored ContentValues to the row whose strings[0] column equals id.
 * When the result is false, it logs an error and returns a Task whose result is false.
 * buildMessage chains it after checkTableExists to write back a missing app key. Its target table,
 * values and row id are fixed by the constructor.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;

import cn.jpush.im.android.tasks.Callback;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.android.util.MediaUtil;

final class MessageUpdateTask implements Callback {
    private static final String[] strings;
    /**
     * Local id of the row to update, compared as text against the strings[0] column.
     */
    final int id;
    final String tableName;
    /**
     * Values written by the update. They are used as given, not copied, so the caller must not
     * reuse this instance before the update runs.
     */
    final ContentValues values;

    /**
     * The parameter order is table, values, id, while the fields are declared in a different
     * order.
     */
    MessageUpdateTask(String tableName, ContentValues contentValues, int id) {
        this.tableName = tableName;
        this.values = contentValues;
        this.id = id;
    }

    @Override
    public final Object onResult(Task task) throws Exception {
        // Expects the previous Task's result to be a non-null Boolean, such as the one
        // checkTableExists produces.
        if ((Boolean) task.getResult()) {
            // Returns the update's own Task, so anything chained later waits for the write to
            // finish.
            return DbFacade.updateAsync(this.tableName, this.values, MediaUtil.buildSelection(new String[]{strings[0]}), new String[]{String.valueOf(this.id)});
        }
        Logger.error(strings[2], strings[1]);
        return Task.forResult(false);
    }

    // decodes the obfuscated string table
    static {
        // This class's own three-slot table: slot 0 is the id column, and slots 1 and 2 are the
        // log texts.
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        int state = -1;
        int index = 0;
        decodeLoop:
        while (true) {
            int length = chars.length;
            boolean decoding = true;
            int pos = 0;
            while (true) {
                if (decoding) {
                    while (true) {
                        char key;
                        char original = chars[pos];
                        switch (pos % 5) {
                            case 0:
                                key = 8;
                                break;
                            case 1:
                                key = 1;
                                break;
                            case 2:
                                key = 127;
                                break;
                            case 3:
                                key = 25;
                                break;
                            default:
                                key = 'a';
                                break;
                        }
                        chars[pos] = (char) (original ^ key);
                        pos++;
                        if (length == 0) {
                            pos = length;
                        }
                        if (length <= pos) {
                            break;
                        }
                    }
                    decoding = false;
                } else {
                    String value = new String(chars).intern();
                    // State -1 fills slot 0, state 0 fills slot 1, and state 1 fills slot 2 and
                    // then publishes the array into strings.
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            strings = decoded;
                            break decodeLoop;
                        default:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
            }
        }
    }
}
