// Stand-in for a class of the push/IM SDK: users added to a group, with their app keys and extras.
package cn.jpush.im.android.user;

import cn.jpush.im.android.api.content.EventNotificationContent.EventNotificationType;

import java.util.List;
import java.util.Map;

public class GroupMemberEvent {
    private final long groupId;
    private final long time;
    private final EventNotificationType type;
    private final List<String> userNames;
    private final List<Map<String, String>> extras;
    private final boolean fromSelf;
    private final List<String> appKeys;

    public GroupMemberEvent(long groupId, long time, EventNotificationType type, List<String> userNames,
            List<Map<String, String>> extras, boolean fromSelf, List<String> appKeys) {
        this.groupId = groupId;
        this.time = time;
        this.type = type;
        this.userNames = userNames;
        this.extras = extras;
        this.fromSelf = fromSelf;
        this.appKeys = appKeys;
    }

    public long getTime() {
        return time;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public List<Map<String, String>> getExtras() {
        return extras;
    }

    public List<String> getAppKeys() {
        return appKeys;
    }
}
