// Stand-in for a class of the push/IM SDK: fetches a group's members. The stand-in service keeps no
// groups: the members are those stored locally.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.conversation.GroupDb;
import cn.jpush.im.android.conversation.UserDbHelper;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.api.BasicCallback;

public class GetGroupMembersTask {
    private final long groupId;
    private final BasicCallback callback;

    public GetGroupMembersTask(long groupId, BasicCallback callback, boolean runSync, boolean withInfos) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        ApiUtils.dispatchResult(callback, 0, "Success", UserDbHelper.getUsersByIds(GroupDb.getGroupMemberIds(groupId), -1));
    }
}
