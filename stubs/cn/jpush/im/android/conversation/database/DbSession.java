// Stand-in for a class of the push/IM SDK: the IM database's operations; the asynchronous ones run in
// order on EXECUTOR once the task they follow is done.
package cn.jpush.im.android.conversation.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.task.Callback;
import cn.jpush.im.android.task.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DbSession {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private final SQLiteDatabase db;

    DbSession(SQLiteDatabase db) {
        this.db = db;
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public boolean update(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args) > 0;
    }

    public boolean delete(String table, String where, String[] args) {
        return db.delete(table, where, args) > 0;
    }

    public Cursor query(String table, String[] columns, String where, String[] args, String groupBy, String orderBy) {
        return db.query(table, columns, where, args, groupBy, null, orderBy);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public Task<Long> insertAsync(Task<Void> after, String table, ContentValues values) {
        return then(after, () -> insert(table, values));
    }

    public Task<Boolean> updateAsync(Task<Void> after, String table, ContentValues values, String where, String[] args) {
        return then(after, () -> update(table, values, where, args));
    }

    public Task<Boolean> deleteAsync(Task<Void> after, String table, String where, String[] args) {
        return then(after, () -> delete(table, where, args));
    }

    public Task<Cursor> rawQueryAsync(Task<Void> after, String sql, String[] args) {
        return then(after, () -> rawQuery(sql, args));
    }

    public Task<Cursor> queryAsync(Task<Void> after, String table, String where, String[] args) {
        return then(after, () -> query(table, null, where, args, null, null));
    }

    private static <T> Task<T> then(Task<Void> after, Callable<T> work) {
        return after.continueWithTask((Callback<Void, Task<T>>) t -> Task.call(work, EXECUTOR));
    }
}
