// Stand-in for a class of the push/IM SDK: content telling of a group event.
package cn.jpush.im.android.api.content;

public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added
    }
}
