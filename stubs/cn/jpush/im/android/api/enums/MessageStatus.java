// Stand-in for a class of the push/IM SDK: where a message stands.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    send_success, receive_success, receive_fail
}
