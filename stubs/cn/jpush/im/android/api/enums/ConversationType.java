// Stand-in for a class of the push/IM SDK: single (one user) or group chats.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
