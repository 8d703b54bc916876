// Stand-in for a class of the push/IM SDK: an IM group.
package cn.jpush.im.android.api.model;

import java.util.List;

public abstract class GroupInfo {
    public abstract String getGroupName();

    public abstract List<UserInfo> getGroupMembers();

    /** 1 when the group's messages raise no notification. */
    public abstract int getNoDisturb();
}
