// Stand-in for a class of the push/IM SDK: JSON through Gson. Field names follow the SDK's
// @SerializedName; the fields of api.model.Message are left out (InternalMessage carries the data).
package cn.jpush.im.android.util;

import cn.jpush.im.android.api.model.Message;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.jpush.JsonElement;
import com.google.gson.jpush.annotations.SerializedName;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(f -> {
                SerializedName name = f.getAnnotation(SerializedName.class);
                return name != null ? name.value() : f.getName();
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass() == Message.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> c) {
                    return false;
                }
            })
            .registerTypeAdapter(JsonElement.class, (JsonSerializer<JsonElement>) (src, t, c) -> src.getTree())
            .registerTypeAdapter(JsonElement.class, (JsonDeserializer<JsonElement>) (json, t, c) -> new JsonElement(json))
            .create();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    /** The value read from JSON; null for null or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        return read(json, type);
    }

    public static <T> T fromJson(String json, com.google.gson.jpush.reflect.TypeToken<T> type) {
        return read(json, type.getType());
    }

    public static <T> T fromJson(String json, com.google.gson.reflect.TypeToken<T> type) {
        return read(json, type.getType());
    }

    private static <T> T read(String json, Type type) {
        try {
            return json == null ? null : gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
