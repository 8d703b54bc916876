/*
 * Records server message ids in a table whose name the caller supplies, and reads them back as a
 * set. insert queues one row asynchronously through DbFacade. saveMessages writes a batch inside a
 * DbFacade transaction and mirrors each server id into the Conversation2 as its row is inserted.
 * clear runs raw SQL built around the table name, and queryIds collects the id column of every
 * row. Column keys and SQL pieces come from the string arrays built once when the class loads.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.user.Conversation2;
import cn.jpush.im.android.user.InternalMessage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class MessageIdDb {
    /**
     * Built once at class load. Indexes 0 and 5 are the column keys for insert, 1 is the fifth
     * argument of the query, and 2 to 4 are the SQL pieces placed around the table name in clear.
     */
    private static final String[] strings = decrypt(
            new String[] {"", "", "", "", "", ""}, 38, 125, 40, 52, 84);

    // Strings used by the transaction in saveMessages
    private static final String[] transactionStrings = decrypt(
            new String[] {"", ""}, 64, 87, 66, 117, 83);

    // Each character is XORed with one of five keys, picked by its position modulo 5
    private static String[] decrypt(String[] secret, int key0, int key1, int key2, int key3, int key4) {
        String[] decrypted = new String[secret.length];

        for (int index = 0; index < secret.length; index++) {
            char[] buf = secret[index].toCharArray();
            for (int charIndex = 0; charIndex < buf.length; charIndex++) {
                // For example, charIndex 7 gives position 2, so that character is XORed with key2.
                int position = charIndex % 5;
                int key = position == 0 ? key0
                        : position == 1 ? key1
                        : position == 2 ? key2
                        : position == 3 ? key3
                        : key4;
                buf[charIndex] = (char) (buf[charIndex] ^ key);
            }
            // Interning makes equal decoded strings share one instance across both arrays.
            decrypted[index] = new String(buf).intern();
        }
        return decrypted;
    }

    /**
     * Puts id and afterId in one row and returns the pending Task from insertAsync without waiting
     * for it.
     */
    public static Task<Long> insert(long id, long afterId, String tableName) {
        ContentValues values = new ContentValues();
        values.put(strings[0], id);
        values.put(strings[5], afterId);
        return DbFacade.insertAsync(tableName, values);
    }

    public static Task<Void> saveMessages(final Conversation2 conv,
                                          final Collection<InternalMessage> msgs,
                                          final String tableName) {
        return DbFacade.runInTransaction(new DbFacade.Transaction() {
            @Override
            public Task<Void> execute() {
                // Called once, before any server id is added, so the conversation gets the start
                // of the update before the loop feeds it ids.
                conv.beginMessageIdUpdate();

                for (InternalMessage msg : msgs) {
                    long serverId = msg.getServerMessageId();
                    ContentValues values = new ContentValues();
                    values.put(transactionStrings[1], serverId);
                    values.put(transactionStrings[0], msg.getCreateTime());
                    // The row insert and the in-memory addition happen in the same iteration. A
                    // message repeated in msgs is inserted once per occurrence.
                    DbFacade.insert(tableName, values);
                    conv.addServerMessageId(serverId);
                }
                return null;
            }
        });
    }

    public static void clear(String tableName) {
        // The table name is pasted twice into the SQL text, so it must be a valid SQL identifier
        // and cannot be bound as a parameter.
        DbFacade.execSql(strings[3] + tableName + strings[2] + tableName + strings[4]);
    }

    public static Set<Long> queryIds(String tableName) {
        Set<Long> ids = new HashSet<Long>();
        Cursor cursor = DbFacade.query(tableName, null, null, null, strings[1], null);

        // A null or empty cursor yields an empty set, and a non-null cursor is still closed before
        // returning.
        if (cursor == null || cursor.getCount() <= 0)  {
            if (cursor != null) cursor.close();
            return ids;
        }

        try {
            while (cursor.moveToNext()) {
                // Repeated ids in the table collapse into a single set entry.
                ids.add(cursor.getLong(cursor.getColumnIndex(strings[0])));
            }
        } finally {
            cursor.close();
        }

        return ids;
    }
}
