/*
 * Task callback that turns a finished query's cursor result into a boolean by handing it to
 * UserTable.hasCount, which also closes the cursor.
 */
package cn.jpush.im.android.conversation;

import android.database.Cursor;

import cn.jpush.im.android.task.Callback;
import cn.jpush.im.android.task.Task;

final class HasCountCallback implements Callback {
    
    @Override
    public Object then(Task task) throws Exception {
        return UserTable.hasCount((Cursor) task.getResult());
    }
}
