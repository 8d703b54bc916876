// Stand-in for a class of the push/IM SDK: the IM database of the app ("im.db"); the SDK's tables are
// made by the classes that use them.
package cn.jpush.im.android.conversation.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {
    private static DatabaseManager instance;
    private DbSession session;

    private DatabaseManager(Context context) {
        super(context, "im.db", null, 1);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized DbSession getSession() {
        if (session == null) {
            session = new DbSession(getWritableDatabase());
        }
        return session;
    }
}
