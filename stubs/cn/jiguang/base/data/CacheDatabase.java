// Stand-in for a class of the push/IM SDK: event counters per key in an SQLite table. Queries return
// the cursor on its first row, or null when there is none.
package cn.jiguang.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDatabase extends SQLiteOpenHelper {
    private static final String T = "cache";
    private static final String[] COLS = {"k", "process", "appkey", "version", "code", "fail", "total", "fast",
            "medium", "slow", "extra"};
    private static CacheDatabase instance;
    private SQLiteDatabase db;

    private CacheDatabase(Context context) {
        super(context, "cache.db", null, 1);
    }

    public static synchronized CacheDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase d) {
        d.execSQL("CREATE TABLE " + T + " (k TEXT PRIMARY KEY, process TEXT, appkey TEXT, version TEXT, code TEXT,"
                + " fail INTEGER, total INTEGER, fast INTEGER, medium INTEGER, slow INTEGER, extra INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
    }

    public synchronized boolean open(boolean writable) {
        try {
            db = writable ? getWritableDatabase() : getReadableDatabase();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public synchronized void close() {
        db = null;
        super.close();
    }

    public boolean contains(String key) {
        Cursor c = query(key);
        if (c != null) {
            c.close();
        }
        return c != null;
    }

    public Cursor query(String key) {
        return first(db.query(T, COLS, "k = ?", new String[]{key}, null, null, null));
    }

    public Cursor queryRecords() {
        return first(db.query(T, COLS, "fail > 0", null, null, null, null));
    }

    public Cursor queryDetailedRecords() {
        return first(db.query(T, COLS, "fast + medium + slow > 0", null, null, null, null));
    }

    /** The record at the cursor's row. */
    public CacheRecord readRecord(Cursor c) {
        if (c == null || c.isBeforeFirst() || c.isAfterLast()) {
            return null;
        }
        CacheRecord r = new CacheRecord();
        r.key = c.getString(0);
        r.processName = c.getString(1);
        r.appKey = c.getString(2);
        r.version = c.getString(3);
        r.code = c.getString(4);
        r.failCount = c.getInt(5);
        r.totalCount = c.getInt(6);
        r.fastCount = c.getInt(7);
        r.mediumCount = c.getInt(8);
        r.slowCount = c.getInt(9);
        r.extraCount = c.getInt(10);
        return r;
    }

    public void insert(String key, String processName, String appKey, String version, String code, int fail,
            int total, int fast, int medium, int slow, int extra) {
        db.insert(T, null, values(key, processName, appKey, version, code, fail, total, fast, medium, slow, extra));
    }

    public void update(String key, String processName, String appKey, String version, String code, int fail,
            int total, int fast, int medium, int slow, int extra) {
        db.update(T, values(key, processName, appKey, version, code, fail, total, fast, medium, slow, extra),
                "k = ?", new String[]{key});
    }

    /** The number of events of all records, or of failed ones only. */
    public int getTotal(boolean all) {
        Cursor c = db.rawQuery("SELECT SUM(" + (all ? "total" : "fail") + ") FROM " + T, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void clear() {
        db.delete(T, null, null);
    }

    private static Cursor first(Cursor c) {
        if (c != null && !c.moveToFirst()) {
            c.close();
            return null;
        }
        return c;
    }

    private static ContentValues values(Object... v) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLS.length; i++) {
            if (v[i] instanceof Integer) {
                values.put(COLS[i], (Integer) v[i]);
            } else {
                values.put(COLS[i], (String) v[i]);
            }
        }
        return values;
    }
}
