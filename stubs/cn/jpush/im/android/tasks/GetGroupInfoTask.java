// Stand-in for a class of the push/IM SDK: fetches a group's information. The stand-in service keeps no
// groups: the group is the one stored locally, and an unknown group is answered with code -1.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.conversation.GroupDb;
import cn.jpush.im.android.user.GroupTargetInfo;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.api.BasicCallback;

public class GetGroupInfoTask {
    private final long groupId;
    private final BasicCallback callback;

    public GetGroupInfoTask(long groupId, BasicCallback callback, boolean runSync) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        GroupTargetInfo group = GroupDb.getGroupInfo(groupId);
        ApiUtils.dispatchResult(callback, group == null ? -1 : 0, group == null ? "No such group" : "Success", group);
    }
}
