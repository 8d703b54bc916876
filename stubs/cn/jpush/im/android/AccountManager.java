// Stand-in for a class of the push/IM SDK: the signed-in account. The sign-in is the one the IM client
// stand-in keeps; the account's id is the one the user cache gives its user name. The stand-in service
// runs in the app: a signed-in account is connected and its clock is the server's.
package cn.jpush.im.android;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.util.UserCacheKeys;

public class AccountManager {
    public static String getUserName() {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : me.getUserName();
    }

    public static boolean isLoggedIn() {
        return getUserName() != null;
    }

    public static boolean isConnected() {
        return isLoggedIn();
    }

    /** The signed-in account's id, 0 when signed out or not known yet. */
    public static long getUserId() {
        String name = getUserName();
        return name == null ? 0 : UserCacheKeys.getUserId(name, JCoreInterface.getAppKey());
    }

    public static long getUid() {
        return getUserId();
    }

    public static long getCurrentUserId() {
        return getUserId();
    }

    public static long getSenderId() {
        return getUserId();
    }

    /** 1 when all notifications are off; the stand-in has no such setting. */
    public static int getNoDisturbMode() {
        return 0;
    }

    /** 0: no notifications, 1: sound and vibration, 2: vibration, 3: sound; always 1 here. */
    public static int getNotifyStyle() {
        return 1;
    }

    /** Server minus local clock: 0, and no synchronisation point (server and local time 0). */
    public static long getServerTimeOffset() {
        return 0;
    }

    public static long getSyncedServerTime() {
        return 0;
    }

    public static long getSyncedLocalTime() {
        return 0;
    }
}
