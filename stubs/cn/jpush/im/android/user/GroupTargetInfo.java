// Stand-in for a class of the push/IM SDK: a group as stored by the SDK, with its members' ids and infos.
package cn.jpush.im.android.user;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserDbHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupTargetInfo extends GroupInfo {
    private int id;
    private long groupID;
    private String groupOwner;
    private long ownerId;
    private String groupName;
    private String groupDescription;
    private int groupLevel;
    private int groupFlag;
    private int noDisturb;
    private int maxMemberCount;
    private int groupBlocked;
    private final List<Long> memberIds = new ArrayList<>();
    private final List<UserInfo> memberInfos = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public int getGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(int groupFlag) {
        this.groupFlag = groupFlag;
    }

    @Override
    public int getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    /** 1 when the group's messages are blocked. */
    public int isGroupBlocked() {
        return groupBlocked;
    }

    public void setGroupBlocked(int groupBlocked) {
        this.groupBlocked = groupBlocked;
    }

    public synchronized List<Long> getMemberIds() {
        return new ArrayList<>(memberIds);
    }

    public synchronized void setMemberIds(List<Long> ids) {
        memberIds.clear();
        addMemberIds(ids);
    }

    public void setGroupMemberIds(List<Long> ids) {
        setMemberIds(ids);
    }

    public synchronized void addMemberIds(List<Long> ids) {
        if (ids != null) {
            for (Long memberId : ids) {
                if (!memberIds.contains(memberId)) {
                    memberIds.add(memberId);
                }
            }
        }
    }

    public synchronized void removeMemberIds(List<Long> ids) {
        memberIds.removeAll(ids);
    }

    @Override
    public synchronized List<UserInfo> getGroupMembers() {
        return new ArrayList<>(memberInfos);
    }

    public synchronized void addMemberInfo(UserInfo user) {
        removeMemberInfo(user.getUserID());
        memberInfos.add(user);
    }

    public synchronized void removeMemberInfo(Long userId) {
        for (int i = memberInfos.size() - 1; i >= 0; i--) {
            if (memberInfos.get(i).getUserID() == userId) {
                memberInfos.remove(i);
            }
        }
    }

    /** Reloads the members' infos for the member ids. */
    public synchronized void updateMemberInfos() {
        memberInfos.clear();
        List<UserInfo> users = UserDbHelper.getUsersByIds(memberIds, -1);
        if (users != null) {
            memberInfos.addAll(users);
        }
    }
}
