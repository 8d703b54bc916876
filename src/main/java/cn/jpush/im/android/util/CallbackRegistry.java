/*
 * Keeps progress and completion callbacks for outgoing messages in two static maps: a string key
 * built from target id, app key and message id points to an integer callback id, and that id
 * points to a three-slot array of callbacks. registerCallbacks fills both maps, the getters look
 * up either by callback id directly or by key first, and unregisterCallbacks removes both entries.
 * Lookups by key only work after a registerCallbacks call with the same target id, app key and
 * message id.
 */
package cn.jpush.im.android.util;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry {
    private static final String[] strings;
    /**
     * Maps the key from buildKey to the callback id given at registration; a null key from
     * buildKey is stored like any other.
     */
    private static Map<String, Integer> idByKey = new HashMap();
    /**
     * Holds one Object[3] per callback id: slot 0 is the progress callback, slot 1 the secondary
     * progress callback and slot 2 the completion callback.
     */
    private static SparseArray<Object[]> callbacksById = new SparseArray<>();

    static {
        String[] decoded = new String[11];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int position = 0;
        // literals of at most one char are decoded before the length check
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                chars[position] = (char) (chars[position] ^ keyAt(position));
                position++;
                decodeNext = false;
                continue;
            }
            if (length <= position) {
                break;
            }
            decodeNext = true;
        }
        return new String(chars).intern();
    }

    /**
     * The key value depends only on position modulo 5, so it repeats every five characters.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 107;
            case 1:
                return 123;
            case 2:
                return 79;
            case 3:
                return 40;
            default:
                return 53;
        }
    }

    /**
     * An empty slot is null, and instanceof is false for null, so an unset slot returns null just
     * like an unknown id. The debug line is written only when a callback is found.
     */
    public static ProgressUpdateCallback getProgressCallback(int callbackId) {
        Object[] objArr = callbacksById.get(callbackId);
        if (objArr == null || !(objArr[0] instanceof ProgressUpdateCallback)) {
            return null;
        }
        Logger.debug(strings[0], strings[2] + callbackId + strings[1] + objArr[0].toString());
        return (ProgressUpdateCallback) objArr[0];
    }

    /**
     * A stored id of 0 is treated the same as no registration, so a callback filed under id 0 can
     * only be reached through getProgressCallback(0).
     */
    public static ProgressUpdateCallback getProgressCallbackByKey(String targetId, String appKey, int messageId) {
        String buildKey = buildKey(targetId, appKey, messageId);
        if (idByKey.get(buildKey) == null || idByKey.get(buildKey).intValue() == 0) {
            return null;
        }
        return getProgressCallback(idByKey.get(buildKey).intValue());
    }

    /**
     * Slots are merged rather than replaced: a null argument keeps whatever the slot already held.
     * For example, registering id 5 with only a progress callback A and later with only a
     * completion callback C leaves slots [A, null, C].
     */
    public static void registerCallbacks(String targetId, String appKey, int messageId, int callbackId, ProgressUpdateCallback progressCallback, ProgressUpdateCallback secondaryProgressCallback, BasicCallback completionCallback) {
        Logger.debug(strings[0], strings[9] + targetId + strings[3] + messageId + strings[8] + callbackId + strings[1] + progressCallback + secondaryProgressCallback + completionCallback);
        // The key always maps to the newest id, even if it was registered before under another id.
        idByKey.put(buildKey(targetId, appKey, messageId), Integer.valueOf(callbackId));
        Object[] objArr = callbacksById.get(callbackId);
        if (objArr == null) {
            objArr = new Object[3];
        }
        if (progressCallback != null) {
            objArr[0] = progressCallback;
        }
        if (secondaryProgressCallback != null) {
            objArr[1] = secondaryProgressCallback;
        }
        if (completionCallback != null) {
            objArr[2] = completionCallback;
        }
        callbacksById.put(callbackId, objArr);
    }

    /**
     * Works like getProgressCallback but reads slot 1 and writes no log.
     */
    public static ProgressUpdateCallback getSecondaryProgressCallback(int callbackId) {
        Object[] objArr = callbacksById.get(callbackId);
        if (objArr == null || !(objArr[1] instanceof ProgressUpdateCallback)) {
            return null;
        }
        return (ProgressUpdateCallback) objArr[1];
    }

    public static ProgressUpdateCallback getSecondaryProgressCallbackByKey(String targetId, String appKey, int messageId) {
        String buildKey = buildKey(targetId, appKey, messageId);
        if (idByKey.get(buildKey) == null || idByKey.get(buildKey).intValue() == 0) {
            return null;
        }
        return getSecondaryProgressCallback(idByKey.get(buildKey).intValue());
    }

    public static BasicCallback getCompletionCallback(int callbackId) {
        Object[] objArr = callbacksById.get(callbackId);
        if (objArr == null || !(objArr[2] instanceof BasicCallback)) {
            return null;
        }
        Logger.debug(strings[0], strings[10] + callbackId + strings[1] + objArr[2].toString());
        return (BasicCallback) objArr[2];
    }

    /**
     * Returns null when the key is unknown or maps to id 0; otherwise it delegates to
     * getCompletionCallback.
     */
    public static BasicCallback getCompletionCallbackByKey(String targetId, String appKey, int messageId) {
        String buildKey = buildKey(targetId, appKey, messageId);
        if (idByKey.get(buildKey) == null || idByKey.get(buildKey).intValue() == 0) {
            return null;
        }
        return getCompletionCallback(idByKey.get(buildKey).intValue());
    }

    /**
     * Removes both the key entry and the whole callback array for its id. An unknown key only logs
     * a warning.
     */
    public static void unregisterCallbacks(String targetId, String appKey, int messageId) {
        Logger.debug(strings[0], strings[6] + targetId + strings[3] + messageId);
        String buildKey = buildKey(targetId, appKey, messageId);
        if (idByKey.get(buildKey) == null) {
            Logger.warn(strings[0], strings[7]);
            return;
        }
        int intValue = idByKey.get(buildKey).intValue();
        idByKey.remove(buildKey);
        callbacksById.remove(intValue);
    }

    /**
     * The parts are joined without a separator, so target id "u1", app key "k" and message id 7
     * give "u1k7". A null app key or an empty target id yields null instead.
     */
    private static String buildKey(String targetId, String appKey, int messageId) {
        if (appKey == null || TextUtils.isEmpty(targetId)) {
            Logger.debug(strings[0], strings[4] + appKey + strings[5] + targetId + strings[3] + messageId);
            return null;
        }
        return targetId + "" + appKey + "" + messageId;
    }
}
