// Stand-in for a class of the push/IM SDK: the kinds of message content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, video, file, location, custom, unknown
}
