// Stand-in for a class of the push/IM SDK: user ids by user name and app key, and back.
package cn.jpush.im.android.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserCacheKeys {
    private static final Map<String, Long> ids = new ConcurrentHashMap<>();
    private static final Map<Long, String[]> keys = new ConcurrentHashMap<>();

    private static String key(String userName, String appKey) {
        return userName + "\n" + (appKey == null ? "" : appKey);
    }

    public static void putUserId(String userName, String appKey, long userId) {
        ids.put(key(userName, appKey), userId);
        keys.put(userId, new String[]{userName, appKey});
    }

    /** The id, 0 when unknown. */
    public static long getUserId(String userName, String appKey) {
        Long id = ids.get(key(userName, appKey));
        return id == null ? 0 : id;
    }

    public static String getUserName(long userId) {
        String[] k = keys.get(userId);
        return k == null ? null : k[0];
    }

    public static String getAppKey(long userId) {
        String[] k = keys.get(userId);
        return k == null ? null : k[1];
    }
}
