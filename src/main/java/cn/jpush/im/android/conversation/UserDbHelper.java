/*
 * Puts an in-process cache, keyed by user id, in front of the user table. Lookups check the map
 * first, fall back to UserTable, and cache whatever is found. Writes go to UserTable or DbFacade
 * first and then patch the cached object in place if one exists, so objects already handed out see
 * the change. No single entry is ever removed; clearCache empties the whole map. The bulk clear
 * methods reset one column for the table, then the matching field on every cached user.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.android.util.UserCacheKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserDbHelper {
    private static final String[] strings = decrypt(
            new String[] {"", "", "", "", "", "", ""}, 115, 19, 24, 63, 96);

    // Each character is XORed with one of five keys, picked by its position modulo 5
    private static String[] decrypt(String[] secret, int key0, int key1, int key2, int key3, int key4) {
        String[] decrypted = new String[secret.length];

        for (int index = 0; index < secret.length; index++) {
            char[] buf = secret[index].toCharArray();
            for (int charIndex = 0; charIndex < buf.length; charIndex++) {
                int position = charIndex % 5;
                int key = position == 0 ? key0
                        : position == 1 ? key1
                        : position == 2 ? key2
                        : position == 3 ? key3
                        : key4;
                buf[charIndex] = (char) (buf[charIndex] ^ key);
            }
            decrypted[index] = new String(buf).intern();
        }
        return decrypted;
    }


    /**
     * Shared by every static method. ConcurrentHashMap rejects null values, which is why users are
     * only cached after a null check.
     */
    private static Map<Long, UserInfoImpl> cache = new ConcurrentHashMap<Long, UserInfoImpl>();

    private static UserDbHelper instance = null;

    private UserDbHelper() {
    }

    public static long findUserId(SQLiteDatabase db, String username) {
        return UserTable.queryUserId(db, username);
    }

    /**
     * A null result is not cached, so a user missing from the table is looked up again on every
     * call.
     */
    public static UserInfoImpl getUserById(long id) {
        UserInfoImpl user = getCached(id);
        if (user == null) {
            user = UserTable.getUserById(id);
            if (user != null) cacheUser(user);
        }
        return user;
    }

    public static UserInfoImpl getUserByNameAndAppKey(String userName, String appKey){
        // The id is derived from name and appKey by UserCacheKeys, and the lookup then follows the
        // same cache-then-table path as getUserById.
        long userID = UserCacheKeys.getUserId(userName, appKey);
        UserInfoImpl user = getCached(userID);
        if (user == null) {
            user = UserTable.getUserById(userID);
            if (user != null) cacheUser(user);
        }
        return user;
    }

    /**
     * Lazily creates the single instance, and synchronized keeps concurrent first calls from
     * making two. The instance holds no state, because every other member is static.
     */
    public static synchronized UserDbHelper getInstance() {
        if (instance == null)
            instance = new UserDbHelper();
        return instance;
    }

    // Cached users are used directly; the rest are loaded from the table, then all are sorted in the order of ids
    public static List<UserInfo> getUsersByIds(List<Long> ids, int limit) {
        // A null list returns null, but an empty list returns an empty list.
        if (ids == null) return null;
        List<UserInfo> userList = new ArrayList<UserInfo>();
        List<Long> idList = new ArrayList<Long>();
        for (long id : ids) {
            UserInfoImpl user = getCached(id);
            if (user == null) {
                idList.add(id);
            } else {
                userList.add(user);
            }
        }

        // Only the cache misses go to the table, yet the limit is passed unchanged. For ids
        // [1,2,3] with 2 cached and limit 2, the table is asked for up to 2 of [1,3], and all
        // three may reach the final trim.
        List<UserInfoImpl> list = UserTable.getUsersByIds(idList, limit);
        if (list != null) {
            cacheAll(list);
            userList.addAll(list);
        }

        // Restores the caller's order, since cached users were added first and loaded users after
        // them.
        Collections.sort(userList, new ByIdOrder(ids));

        // A negative limit returns everything. Otherwise the result is the first limit users in id
        // order, for example limit 2 of 3 users gives the first two. subList is a view backed by
        // userList.
        if (limit >= 0 && limit <= userList.size())
            return userList.subList(0, limit);

        return userList;
    }

    /**
     * Like the other update methods below, it writes the table first, patches only an
     * already-cached copy, and returns true whatever the table call does.
     */
    public static boolean updateGender(long id, UserInfo.Gender gender) {
        UserTable.updateGender(id, gender);
        UserInfoImpl user = getCached(id);
        if (user != null) user.setGender(gender);
        return true;
    }

    public static boolean updateNickname(long id, String nickname) {
        UserTable.updateNickname(id, nickname);
        UserInfoImpl user = getCached(id);
        if (user != null) user.setNickname(nickname);
        return true;
    }

    public static boolean updateBlacklist(long id, boolean value) {
        UserTable.updateBlacklist(id, value);
        UserInfoImpl user = getCached(id);
        // The cache stores the blacklist as an int, 1 or 0, which is the same form getBlacklist
        // returns from the table.
        if (user != null) user.setBlacklist(value ? 1 : 0);
        return true;
    }

    public static boolean saveUser(UserInfoImpl user) {
        if (user == null) return false;
        UserTable.saveUser(user);
        UserInfoImpl cached = getCached(user.getUserID());
        // Passes false for the three flags that saveUsers forwards as needSaveAvatar,
        // needSaveRegisterTime and needSaveNotename.
        if (cached != null) cached.copyFrom(user, false, false, false);
        return true;
    }

    private static boolean cacheAll(List<UserInfoImpl> result) {
        if (result != null) {
            for (UserInfoImpl user : result) {
                // put replaces any existing entry, so objects obtained before this call are no
                // longer the cached ones and stop receiving in-place updates.
                cache.put(user.getUserID(), user);
            }
            return true;
        }
        return false;
    }

    public static boolean saveUsers(final List<UserInfoImpl> users,
                                                  final boolean isSync,
                                                  final boolean needSaveAvatar,
                                                  final boolean needSaveRegisterTime,
                                                  final boolean needSaveNotename) {
        if (users == null) return false;

        // The cached copies are patched once this call returns, and its result is not checked.
        DbFacade.runInTransaction(new SaveUsersTransaction(users, isSync,
                        needSaveAvatar, needSaveRegisterTime, needSaveNotename)
        );

        for (UserInfoImpl user : users) {
            UserInfoImpl cached = getCached(user.getUserID());
            if (cached != null) cached.copyFrom(user, needSaveAvatar, needSaveRegisterTime, needSaveNotename);
        }

        return true;
    }

    public static int getBlacklist(long id) {
        return UserTable.getBlacklist(id);
    }

    public static long getUserIdByKey(String key, String appkey) {
        return UserTable.getUserIdByKey(key, appkey);
    }

    public static List<UserInfo> getAllUsers() {
        return UserTable.getAllUsers();
    }

    public static boolean updateNoteName(long id, String notename) {
        UserTable.updateNoteName(id, notename);
        UserInfoImpl user = getCached(id);
        if (user != null) user.setNotename(notename);
        return true;
    }

    public static boolean updateNoDisturb(long id, boolean noDisturb) {
        UserTable.updateNoDisturb(id, noDisturb);
        UserInfoImpl user = getCached(id);
        if (user != null) user.setNoDisturbValue(noDisturb ? 1 : 0);
        return true;
    }

    public static boolean saveUserInfo(UserInfoImpl user) {
        if (user == null) return false;
        // saveUserInfo is the only writer here that updates the cache only when the table write
        // reports success.
        boolean result = UserTable.saveUserInfo(user, true, false, false, false);
        if (result) {
            UserInfoImpl cached = getCached(user.getUserID());
            if (cached != null) cached.copyFrom(user, false, false, false);
        }
        return result;
    }

    public static int getNoDisturb(long userID) {
        return UserTable.getNoDisturb(userID);
    }

    public static boolean updateNoteText(long userId, String noteText) {
        UserTable.updateNoteText(userId, noteText);
        UserInfoImpl user = getCached(userId);
        if (user != null) user.setNoteText(noteText);
        return true;
    }

    public static boolean updateFriend(long id, boolean isFriend) {
        // The table takes the friend flag as 1 or 0, while the cached user takes the boolean.
        UserTable.updateFriend(id, isFriend ? 1 : 0);
        UserInfoImpl user = getCached(id);
        if (user != null) user.setFriend(isFriend);
        return true;
    }

    private static boolean cacheUser(UserInfoImpl user) {
        if (user != null) {
            cache.put(user.getUserID(), user);
            return true;
        }
        return false;
    }

    public static int getFriendFlag(long userID) {
        return UserTable.isFriend(userID);
    }

    public static boolean clearBlacklist() {
        ContentValues values = new ContentValues();
        values.put(strings[4], 0);
        // Writes 0 through DbFacade.update using strings[2] and strings[3], then resets every
        // cached user so the cache matches the table.
        DbFacade.update(strings[2], values, strings[3], null);
        for (UserInfoImpl user : cache.values()) {
            if (user != null) user.setBlacklist(0);
        }
        return true;
    }

    public static boolean clearNoDisturb() {
        ContentValues values = new ContentValues();
        values.put(strings[5], 0);
        DbFacade.update(strings[2], values, strings[6], null);
        for (UserInfoImpl user : cache.values()) {
            if (user != null) user.setNoDisturbValue(0);
        }
        return true;
    }

    public static boolean clearFriendFlags() {
        ContentValues values = new ContentValues();
        values.put(strings[1], 0);
        DbFacade.update(strings[2], values, strings[0], null);
        for (UserInfoImpl user : cache.values()) {
            if (user != null) user.setFriend(false);
        }
        return true;
    }

    public static boolean updateSignature(long userId, String signature) {
        UserTable.updateSignature(userId, signature);
        UserInfoImpl user = getCached(userId);
        if (user != null) user.setSignature(signature);
        return true;
    }

    public static String getNoteName(long userId) {
        return UserTable.getNoteName(userId);
    }

    public static boolean updateBirthday(long userId, String birthday) {
        UserTable.updateBirthday(userId, birthday);
        UserInfoImpl user = getCached(userId);
        if (user != null) user.setBirthdayText(birthday);
        return true;
    }

    public static String getNoteText(long userId) {
        return UserTable.getNoteText(userId);
    }

    public static boolean updateRegion(long userId, String region) {
        UserTable.updateRegion(userId, region);
        UserInfoImpl user = getCached(userId);
        if (user != null) user.setRegion(region);
        return true;
    }

    public static String[] getUserNameAndAppKey(long userId){
        return UserTable.getUserNameAndAppKey(userId);
    }

    public static boolean updateAddress(long userId, String address) {
        UserTable.updateAddress(userId, address);
        UserInfoImpl user = getCached(userId);
        if (user != null) user.setAddress(address);
        return true;
    }

    public static void clearCache() {
        cache.clear();
    }

    private static UserInfoImpl getCached(long id) {
        return cache.get(id);
    }

    public static boolean updateAvatar(long userId, String avatarMediaId) {
        UserTable.updateAvatar(userId, avatarMediaId);
        UserInfoImpl user = getCached(userId);
        if (user != null) user.setAvatarMediaId(avatarMediaId);
        return true;
    }

    // Orders users by the position of their id in the given list
    public static final class ByIdOrder implements Comparator {
        private List<Long> ids;

        public ByIdOrder(List<Long> ids) {
            this.ids = ids;
        }

        @Override
        public final int compare(Object obj1, Object obj2) {
            UserInfo user1 = (UserInfo) obj1;
            UserInfo user2 = (UserInfo) obj2;
            int result;

            // The long id is autoboxed to Long, so indexOf matches by value. An id absent from the
            // list gets -1 and sorts before all listed ids. Each comparison scans the list
            // linearly.
            int index1 = ids.indexOf(user1.getUserID());
            int index2 = ids.indexOf(user2.getUserID());
            if (index1 > index2)
                result = 1;
            else {
                if (index1 < index2)
                    result = -1;
                else {
                    result = 0;
                }
            }
            return result;
        }
    }
}
