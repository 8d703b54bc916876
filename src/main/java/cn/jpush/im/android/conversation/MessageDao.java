/*
 * Stores and reads chat messages in a per-conversation table through DbFacade, using static
 * helpers only. Writes turn an InternalMessage into ContentValues with toContentValues, and reads
 * turn a cursor row back into an InternalMessage with buildMessage; buildMessageWithOwner then
 * attaches the target and conversation type, which are not read from columns. Nearly every entry
 * point first checks that the table exists, either synchronously with tableExists or as a Task
 * with checkTableExists, and logs and returns a default when it does not. Reading can also cause
 * writes, because buildMessage fills in a missing app key and rewrites rows whose stored content
 * type was unknown. Column names and log texts come from the shared strings table, which the
 * static initializer fills during class initialization, before any method can run.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AccountManager;
import cn.jpush.im.android.tasks.Callback;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.user.InternalMessage;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.JsonUtils;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.android.util.MessageFactory;
import cn.jpush.im.android.util.MediaUtil;

import com.google.gson.jpush.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MessageDao {
    /**
     * Column names, SQL fragments and log texts, looked up by fixed position and shared by every
     * method of the class. For example, strings[1] is the column compared with local message ids
     * and strings[2] is the column compared with server message ids. Inner classes keep their own
     * separate tables, so the same index there refers to a different entry.
     */
    private static final String[] strings;

    /**
     * Looks up the local id of the row whose strings[2] column equals serverMessageId, reading
     * only the strings[1] column. It returns 0 when the cursor is null or no row matches, and
     * saveMessages and insertMessage treat 0 as "not stored yet". For example, server id 42 with
     * no matching row gives 0, so the caller inserts a new row.
     */
    public static int getLocalMessageId(long serverMessageId, String tableName) {
        Cursor cursor = DbFacade.query(tableName, new String[]{strings[1]}, MediaUtil.buildSelection(new String[]{strings[2]}), new String[]{String.valueOf(serverMessageId)}, null, null);
        int localId = 0;
        if (cursor != null && cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so one moveToNext lands on it. If several
            // rows share the server id, only the first one is read.
            cursor.moveToNext();
            localId = cursor.getInt(cursor.getColumnIndex(strings[1]));
        }
        // A null cursor is returned early so that close is only called on a real cursor.
        if (cursor == null) {
            return localId;
        }
        cursor.close();
        return localId;
    }

    /**
     * Runs inside a DbFacade transaction. For each message it reuses the row that has the same
     * server id, or inserts a new row, and then writes the resulting local id back into the
     * message with setId. Rows that already exist are not updated with the new values. The
     * returned Task's value is always null.
     */
    public static Task<Void> saveMessages(final long uid, final Collection<InternalMessage> messages, final String tableName) {
        return DbFacade.runInTransaction(new DbFacade.Transaction() {
            // A table private to this transaction object, separate from MessageDao.strings:
            // strings[1] and strings[2] here are its own log texts.
            private static final String[] strings;

            // decodes the obfuscated string table
            static {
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
                                        key = 'M';
                                        break;
                                    case 1:
                                        key = '4';
                                        break;
                                    case 2:
                                        key = 'z';
                                        break;
                                    case 3:
                                        key = 6;
                                        break;
                                    default:
                                        key = 'K';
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
                            // The state value picks the slot for the string just built: state -1
                            // fills slot 0, state 0 fills slot 1, and state 1 fills slot 2 and
                            // then publishes the array into strings and leaves the loop.
                            switch (state) {
                                case 0:
                                    decoded[index] = value;
                                    chars = "".toCharArray();
                                    index = 2;
                                    state = 1;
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

            @Override
            public final Task<Void> execute() {
                if (MessageDao.tableExists(tableName)) {
                    // The whole batch is dropped, with only a debug log, when uid no longer equals
                    // the currently logged-in uid, so nothing is written under another account's
                    // tables.
                    if (uid != AccountManager.getUid()) {
                        Logger.debug(strings[2], strings[1]);
                        return null;
                    }
                    for (InternalMessage internalMessage : messages) {
                        ContentValues contentValues = MessageDao.toContentValues(internalMessage);
                        // Unlike insertMessage, this lookup does not skip server id 0. A message
                        // with server id 0 therefore reuses any stored row whose server-id column
                        // is 0.
                        long localMessageId = (long) MessageDao.getLocalMessageId(internalMessage.getServerMessageId().longValue(), tableName);
                        if (localMessageId == 0) {
                            localMessageId = DbFacade.insert(tableName, contentValues);
                        }
                        // The id is narrowed to int, whether it came from the lookup or from the
                        // insert.
                        internalMessage.setId((int) localMessageId);
                    }
                } else {
                    Logger.error(strings[2], strings[0]);
                }
                return null;
            }
        });
    }

    /**
     * Updates a row asynchronously in two chained steps. First checkTableExists resolves to a
     * Boolean, then either updateAsync runs on the row whose strings[2] column (from this
     * callback's own table) equals messageId, or an error is logged and the result is false. The
     * returned Task completes only after the chosen step.
     */
    private static Task<Boolean> updateMessage(final String tableName, final int messageId, final ContentValues contentValues) {
        return checkTableExists(tableName).continueWithTask(new Callback() {
            private static final String[] strings;

            // decodes the obfuscated string table
            static {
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
                                        key = 'i';
                                        break;
                                    case 1:
                                        key = 22;
                                        break;
                                    case 2:
                                        key = ')';
                                        break;
                                    case 3:
                                        key = 'L';
                                        break;
                                    default:
                                        key = 'y';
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
                            // Same slot order as the other tables: state -1 fills slot 0, state 0
                            // fills slot 1, and state 1 fills slot 2 and publishes the array.
                            switch (state) {
                                case 0:
                                    decoded[index] = value;
                                    chars = "".toCharArray();
                                    index = 2;
                                    state = 1;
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

            @Override
            public final Object onResult(Task task) throws Exception {
                // The previous task's result is the Boolean produced by hasRows in
                // checkTableExists.
                if ((Boolean) task.getResult()) {
                    return DbFacade.updateAsync(tableName, contentValues, MediaUtil.buildSelection(new String[]{strings[2]}), new String[]{String.valueOf(messageId)});
                }
                Logger.error(strings[1], strings[0]);
                return Task.forResult(false);
            }
        });
    }

    /**
     * Writes the content's JSON into the strings[0] column through the asynchronous updateMessage.
     * updateContentById is the blocking form that writes the same column.
     */
    public static Task<Boolean> updateContent(String tableName, int messageId, MessageContent messageContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[0], messageContent.toJson());
        return updateMessage(tableName, messageId, contentValues);
    }

    /**
     * Stores the status as its enum text, which buildMessage later reads back with
     * MessageStatus.valueOf, and does so asynchronously.
     */
    public static Task<Boolean> updateStatus(String tableName, int messageId, MessageStatus messageStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[5], messageStatus.toString());
        return updateMessage(tableName, messageId, contentValues);
    }

    /**
     * Returns the first row whose strings[1] column equals messageId, built with its owner
     * attached. It returns null when the table is missing or when no row matches.
     */
    public static InternalMessage getMessageById(int messageId, Object target, ConversationType conversationType, String tableName) {
        if (tableExists(tableName)) {
            return getFirstMessage(DbFacade.query(tableName, null, MediaUtil.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(messageId)}, strings[22], null), tableName, target, conversationType);
        }
        Logger.error(strings[3], strings[23]);
        return null;
    }

    /**
     * Builds a message from the first row only. A null cursor returns null at once. An empty
     * cursor skips to the close and returns null. If building fails, the cursor is closed before
     * the exception is passed on.
     */
    private static InternalMessage getFirstMessage(Cursor cursor, String tableName, Object target, ConversationType conversationType) {
        InternalMessage internalMessage = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return internalMessage;
            }
        } else {
            try {
                if (cursor.moveToFirst()) {
                    internalMessage = buildMessageWithOwner(tableName, cursor, target, conversationType);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        return internalMessage;
    }

    /**
     * Queries every row, passing strings[9] and "" as the last two query arguments, and keeps only
     * the first row of the result. Which message counts as the last one therefore depends entirely
     * on that query.
     */
    public static InternalMessage getLastMessage(Object target, ConversationType conversationType, String tableName) {
        if (tableExists(tableName)) {
            return findFirstMessage(DbFacade.query(tableName, null, null, null, strings[9], ""), tableName, target, conversationType);
        }
        Logger.error(strings[3], strings[8]);
        return null;
    }

    /**
     * Turns the current cursor row into an InternalMessage. When the stored type name is a known
     * ContentType, the message is built from the strings[0] content JSON. Otherwise the whole
     * message is parsed by MessageFactory from the strings[11] column. Fields common to both paths
     * are then set, and two asynchronous repairs may be started. It returns null when the cursor
     * is null or when parsing yields nothing.
     */
    private static InternalMessage buildMessage(String tableName, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String contentTypeName = cursor.getString(cursor.getColumnIndex(strings[21]));
        long createTime = cursor.getLong(cursor.getColumnIndex(strings[14]));
        long serverMessageId = cursor.getLong(cursor.getColumnIndex(strings[2]));
        int messageId = cursor.getInt(cursor.getColumnIndex(strings[1]));
        ContentType contentType;
        try {
            // Enum.valueOf throws IllegalArgumentException for a name the enum does not define,
            // and such rows are treated as unknown.
            contentType = ContentType.valueOf(contentTypeName);
        } catch (IllegalArgumentException e) {
            contentType = ContentType.unknown;
        }
        InternalMessage internalMessage;
        if (contentType == ContentType.unknown) {
            Logger.warn(strings[3], strings[20]);
            // This path can return null, which the check below handles by skipping every field
            // assignment.
            internalMessage = MessageFactory.parseMessageJson(cursor.getString(cursor.getColumnIndex(strings[11])), MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[16]))), createTime, serverMessageId, false);
        } else {
            InternalMessage contentMessage = new InternalMessage();
            contentMessage.setContent(MessageContent.fromJson(cursor.getString(cursor.getColumnIndex(strings[0])), contentType));
            contentMessage.setContentType(contentType);
            contentMessage.setContentTypeName(contentTypeName);
            contentMessage.setCreateTime(createTime);
            contentMessage.setServerMessageId(Long.valueOf(serverMessageId));
            internalMessage = contentMessage;
        }
        if (internalMessage != null) {
            // reset runs before the column values are applied, so the assignments below are the
            // last ones this method makes to the message.
            internalMessage.reset();
            internalMessage.setId(messageId);
            internalMessage.setFromName(cursor.getString(cursor.getColumnIndex(strings[13])));
            internalMessage.setFromId(cursor.getString(cursor.getColumnIndex(strings[12])));
            internalMessage.setDirect(MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[16]))));
            internalMessage.setStatus(MessageStatus.valueOf(cursor.getString(cursor.getColumnIndex(strings[5]))));
            internalMessage.setUnreadCount(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(strings[19]))));
            // The TypeToken subclass keeps the List<Long> element type for JsonUtils, which a
            // plain Class object could not express.
            internalMessage.setAtUserIds(JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex(strings[18])), new TypeToken<List<Long>>() {
            }));
            String fromAppKey = cursor.getString(cursor.getColumnIndex(strings[17]));
            // TextUtils.isEmpty is true for both null and an empty app key. In either case the
            // message takes the current app key from JCoreInterface.
            if (TextUtils.isEmpty(fromAppKey)) {
                internalMessage.setFromAppKey(JCoreInterface.getAppKey());
                int id = internalMessage.getId();
                // When the app is not initialized, the Task created here is discarded, so the
                // stored row keeps its empty app key while the returned message still carries the
                // current one.
                if (!ApiUtils.checkAppInitialized(strings[15])) {
                    Task.forResult(false);
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(strings[17], JCoreInterface.getAppKey());
                    // The backfill is chained but not awaited, so this method returns before the
                    // row is rewritten. MessageUpdateTask performs the update only if the
                    // table-existence check resolves to true.
                    checkTableExists(tableName).continueWithTask(new MessageUpdateTask(tableName, contentValues, id));
                }
            } else {
                internalMessage.setFromAppKey(fromAppKey);
            }
            // A row stored as unknown that MessageFactory could parse into a known type gets its
            // type and content columns rewritten. Later reads of that row then take the direct
            // content path.
            if (contentType == ContentType.unknown && internalMessage.getContentType() != ContentType.unknown) {
                int id2 = internalMessage.getId();
                ContentType actualType = internalMessage.getContentType();
                ContentValues typeValues = new ContentValues();
                typeValues.put(strings[21], actualType.toString());
                // The two updates are separate asynchronous tasks, and nothing here orders them
                // against each other or waits for them.
                updateMessage(tableName, id2, typeValues);
                updateContent(tableName, internalMessage.getId(), internalMessage.getContent());
            }
        }
        return internalMessage;
    }

    /**
     * Target and conversation type are not stored in the row, so they are supplied by the caller
     * and set on each built message.
     */
    private static InternalMessage buildMessageWithOwner(String tableName, Cursor cursor, Object target, ConversationType conversationType) {
        InternalMessage buildMessage = buildMessage(tableName, cursor);
        if (buildMessage == null) {
            return null;
        }
        buildMessage.setTarget(target);
        buildMessage.setConversationType(conversationType);
        return buildMessage;
    }

    /**
     * Deletes the rows whose strings[1] column equals messageId and returns DbFacade.delete's
     * result. It returns false when the table is missing.
     */
    public static Boolean getMessageDeleted(int messageId, String tableName) {
        if (tableExists(tableName)) {
            return DbFacade.delete(tableName, MediaUtil.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(messageId)});
        }
        Logger.error(strings[3], strings[4]);
        return false;
    }

    /**
     * A null selection deletes every row but keeps the table; deleteTable is the method that
     * removes the table itself.
     */
    public static Boolean clearConversation(String tableName) {
        if (tableExists(tableName)) {
            return DbFacade.delete(tableName, null, null);
        }
        Logger.error(strings[3], strings[6]);
        return false;
    }

    /**
     * Stores one message and returns its local id. A server id of 0 means the message has no
     * server copy yet, so the duplicate lookup is skipped and a row is always inserted. For
     * example, server id 0 always inserts; server id 99 already stored under local id 7 returns 7
     * without inserting. It returns 0 when the table is missing.
     */
    public static Long insertMessage(InternalMessage internalMessage, String tableName) {
        ContentValues contentValues = toContentValues(internalMessage);
        long localId = 0;
        if (tableExists(tableName)) {
            if (0 != internalMessage.getServerMessageId().longValue()) {
                localId = (long) getLocalMessageId(internalMessage.getServerMessageId().longValue(), tableName);
            }
            if (localId == 0) {
                localId = DbFacade.insert(tableName, contentValues);
            }
            internalMessage.setId((int) localId);
        } else {
            Logger.error(strings[3], strings[7]);
        }
        return Long.valueOf(localId);
    }

    /**
     * Appends one built message per row to the given list and returns that same list, closing the
     * cursor on every non-null path. Rows for which buildMessage yields null are added as null
     * elements. The raw List cast lets the InternalMessage results go into a list typed by T.
     */
    private static <T extends Message> List<T> appendMessages(Cursor cursor, List<T> list, String tableName, Object target, ConversationType conversationType) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return list;
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    ((List) list).add(buildMessageWithOwner(tableName, cursor, target, conversationType));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Queries every row, passing strings[22] and null as the last two query arguments, and appends
     * the results to arrayList. The list passed in is also the list returned, so it is modified in
     * place.
     */
    public static <T extends Message> List<T> getMessages(ArrayList<T> arrayList, Object target, ConversationType conversationType, String tableName) {
        if (tableExists(tableName)) {
            return appendMessages(DbFacade.query(tableName, null, null, null, strings[22], null), arrayList, tableName, target, conversationType);
        }
        Logger.error(strings[3], strings[29]);
        return arrayList;
    }

    /**
     * Builds raw SQL by joining strings[28], tableName, strings[24], filter, strings[25], limit,
     * strings[26] and offset, and passes no bind arguments. filter and tableName are inserted
     * exactly as given, so they must already form valid SQL text. limit 20 and offset 40 are
     * appended as the digits 20 and 40.
     */
    public static <T extends Message> List<T> getMessagesInRange(ArrayList<T> arrayList, String filter, int offset, int limit, Object target, ConversationType conversationType, String tableName) {
        if (tableExists(tableName)) {
            return appendMessages(DbFacade.queryCursor(new StringBuilder(strings[28]).append(tableName).append(strings[24]).append(filter).append(strings[25]).append(limit).append(strings[26]).append(offset).toString(), (String[]) null), arrayList, tableName, target, conversationType);
        }
        Logger.error(strings[3], strings[27]);
        return arrayList;
    }

    /**
     * The blocking update path through updateValues, so its result is available as soon as the
     * call returns.
     */
    public static boolean updateCreateTime(String tableName, int messageId, long createTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[14], Long.valueOf(createTime));
        return updateValues(tableName, messageId, contentValues);
    }

    public static boolean updateServerId(String tableName, int messageId, Long serverMessageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[2], serverMessageId);
        return updateValues(tableName, messageId, contentValues);
    }

    /**
     * Maps a message's fields to their columns for an insert. The local id is left out, so the
     * database assigns it and insertMessage reads it back. The targetId field goes into the
     * strings[11] column, the same column buildMessage parses for rows of unknown type.
     */
    private static ContentValues toContentValues(InternalMessage internalMessage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[13], internalMessage.getFromName());
        contentValues.put(strings[12], internalMessage.getFromID());
        contentValues.put(strings[16], internalMessage.getDirect().toString());
        contentValues.put(strings[18], JsonUtils.toJson(internalMessage.getAtUserIds()));
        // Custom content is cast to CustomContent so that its own toJson is the serializer used.
        contentValues.put(strings[0], ContentType.custom == internalMessage.getContentType() ? ((CustomContent) internalMessage.getContent()).toJson() : internalMessage.getContent().toJson());
        contentValues.put(strings[21], internalMessage.getContentType().toString());
        contentValues.put(strings[5], internalMessage.getStatus().toString());
        contentValues.put(strings[14], Long.valueOf(internalMessage.getCreateTime()));
        contentValues.put(strings[17], internalMessage.getFromAppKey());
        contentValues.put(strings[2], internalMessage.getServerMessageId());
        contentValues.put(strings[11], internalMessage.targetId);
        contentValues.put(strings[19], Integer.valueOf(internalMessage.getUnreadCount().intValue()));
        return contentValues;
    }

    /**
     * Has the same behavior as getFirstMessage: it builds only the first row, returns null for a
     * null or empty cursor, and closes the cursor on every non-null path.
     */
    private static InternalMessage findFirstMessage(Cursor cursor, String tableName, Object target, ConversationType conversationType) {
        InternalMessage internalMessage = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return internalMessage;
            }
        } else {
            try {
                if (cursor.moveToFirst()) {
                    internalMessage = buildMessageWithOwner(tableName, cursor, target, conversationType);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        return internalMessage;
    }

    /**
     * Blocking update of the row whose strings[1] column equals messageId. It returns
     * DbFacade.update's result, or false after logging when the table is missing.
     */
    private static Boolean updateValues(String tableName, int messageId, ContentValues contentValues) {
        if (tableExists(tableName)) {
            return DbFacade.update(tableName, contentValues, MediaUtil.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(messageId)});
        }
        Logger.error(strings[3], strings[10]);
        return false;
    }

    /**
     * Removes the table by running strings[31] followed by the table name as SQL. The name is
     * concatenated directly, so it must be a valid table identifier.
     */
    public static void deleteTable(String tableName) {
        if (tableExists(tableName)) {
            DbFacade.execSql(new StringBuilder(strings[31]).append(tableName).toString());
        } else {
            Logger.error(strings[3], strings[32]);
        }
    }

    /**
     * Reads the row count before closing the cursor, because a closed cursor cannot be queried.
     * The cursor is always closed here, so callers must not use it afterwards.
     */
    private static boolean hasRows(Cursor cursor) {
        Boolean result = Boolean.valueOf(cursor != null && cursor.getCount() > 0);
        if (cursor != null) {
            cursor.close();
        }
        return result.booleanValue();
    }

    public static boolean updateContentById(String tableName, int messageId, MessageContent messageContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[0], messageContent.toJson());
        return updateValues(tableName, messageId, contentValues);
    }

    public static boolean updateStatusById(String tableName, int messageId, MessageStatus messageStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[5], messageStatus.toString());
        return updateValues(tableName, messageId, contentValues);
    }

    /**
     * Runs the strings[30] query for tableName and returns true when it yields at least one row.
     * Most public methods call this, so each of those calls runs an extra query first.
     */
    public static Boolean tableExists(String tableName) {
        return Boolean.valueOf(hasRows(DbFacade.queryCursor(new StringBuilder(strings[30]).append(tableName).append("").toString(), (String[]) null)));
    }

    /**
     * The Task-based form of tableExists, used by the asynchronous update paths. It maps the
     * query's cursor to a Boolean and closes it with hasRows.
     */
    private static Task<Boolean> checkTableExists(String tableName) {
        return DbFacade.queryAsync(new StringBuilder(strings[30]).append(tableName).append("").toString(), (String[]) null).continueWith(new Callback() {
            @Override
            public final Object onResult(Task task) throws Exception {
                return Boolean.valueOf(MessageDao.hasRows((Cursor) task.getResult()));
            }
        });
    }

    // decodes the obfuscated string table
    static {
        // The table has 33 slots and is filled during class initialization, so it is complete
        // before any static method of MessageDao runs.
        String[] decoded = new String[33];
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
                                key = 'B';
                                break;
                            case 1:
                                key = '~';
                                break;
                            case 2:
                            case 3:
                                key = '=';
                                break;
                            default:
                                key = '\n';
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
                    // State -1 fills slot 0, and each state n from 0 to 30 fills slot n+1 and
                    // moves to state n+1. State 31 fills slot 32 and then publishes the array into
                    // strings.
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 14;
                            index = 15;
                            break;
                        case 14:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 15;
                            index = 16;
                            break;
                        case 15:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 16;
                            index = 17;
                            break;
                        case 16:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 17;
                            index = 18;
                            break;
                        case 17:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 18;
                            index = 19;
                            break;
                        case 18:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 19;
                            index = 20;
                            break;
                        case 19:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 20;
                            index = 21;
                            break;
                        case 20:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 21;
                            index = 22;
                            break;
                        case 21:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 22;
                            index = 23;
                            break;
                        case 22:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 23;
                            index = 24;
                            break;
                        case 23:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 24;
                            index = 25;
                            break;
                        case 24:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 25;
                            index = 26;
                            break;
                        case 25:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 26;
                            index = 27;
                            break;
                        case 26:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 27;
                            index = 28;
                            break;
                        case 27:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 28;
                            index = 29;
                            break;
                        case 28:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 29;
                            index = 30;
                            break;
                        case 29:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 30;
                            index = 31;
                            break;
                        case 30:
                            decoded[index] = value;
                            chars = "".toCharArray();
                            state = 31;
                            index = 32;
                            break;
                        case 31:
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
