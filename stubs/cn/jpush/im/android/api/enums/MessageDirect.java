// Stand-in for a class of the push/IM SDK: whether a message was sent or received by the signed-in user.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
