// Stand-in for a class of the push/IM SDK, MessageContent: the body of a message, kept as JSON (its fields).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.util.JsonUtils;

public abstract class MessageContent {
    public String toJson() {
        return JsonUtils.toJson(this);
    }

    /** The content of the given type read from JSON; custom for types without a class of their own. */
    public static MessageContent fromJson(String json, ContentType type) {
        return JsonUtils.fromJson(json, classOf(type));
    }

    public static MessageContent fromJson(com.google.gson.jpush.JsonElement json, ContentType type) {
        return json == null ? null : fromJson(json.toString(), type);
    }

    private static Class<? extends MessageContent> classOf(ContentType type) {
        switch (type) {
            case text:
                return TextContent.class;
            case image:
                return ImageContent.class;
            case voice:
                return VoiceContent.class;
            case file:
                return FileContent.class;
            default:
                return CustomContent.class;
        }
    }
}
