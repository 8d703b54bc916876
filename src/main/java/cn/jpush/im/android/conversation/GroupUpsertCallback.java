/*
 * Continuation for GroupDb.updateOrInsertGroup. It holds the group and the two column flags,
 * receives the existence result, and returns the task for either an update or an insert.
 */
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.task.Callback;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.user.GroupTargetInfo;

final class GroupUpsertCallback implements Callback
{
    final GroupTargetInfo groupInfo;
    final boolean withNoDisturb;
    final boolean withBlocked;
    
    GroupUpsertCallback(final GroupTargetInfo groupInfo, final boolean withNoDisturb, final boolean withBlocked) {
        this.groupInfo = groupInfo;
        this.withNoDisturb = withNoDisturb;
        this.withBlocked = withBlocked;
    }
    
    @Override
    public final Object then(final Task task) throws Exception {
        // A true existence flag leads to an update using the caller's flags. Otherwise insertGroup
        // writes every column, and its row ID becomes true only when positive.
        if ((Boolean) task.getResult()) {
            return GroupDb.updateGroupInfoAsync(groupInfo, withNoDisturb, withBlocked);
        }
        return GroupDb.insertGroup(groupInfo).continueWith(new Callback() {
            @Override
            public final Object then(final Task insertTask) throws Exception {
                return (Long) insertTask.getResult() > 0L;
            }
        });
    }
}
