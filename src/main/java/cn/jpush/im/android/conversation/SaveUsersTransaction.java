/*
 * A database transaction that writes a list of users into the user table one at a time through
 * UserTable.saveUserInfo. It passes along four flags: whether caches are refreshed when an
 * existing row is updated, and which optional column groups go into an update. The flags are fixed
 * at construction and read only by execute. execute logs before and after the loop and returns
 * null instead of a task.
 */
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.android.util.Logger;

import java.util.List;

final class SaveUsersTransaction implements DbFacade.Transaction {
    
    /**
     * Every element must be a UserInfoImpl; execute casts each one, so any other type throws
     * ClassCastException partway through the list.
     */
    final List users;
    final boolean syncCaches;
    final boolean withBlacklist;
    final boolean withNoDisturb;
    final boolean withFriendInfo;
    
    /**
     * syncCaches only affects users that already have a row; saveUserInfo refreshes caches after
     * every successful insert regardless.
     */
    SaveUsersTransaction(List users, boolean syncCaches, boolean withBlacklist,
            boolean withNoDisturb, boolean withFriendInfo) {
        this.users = users;
        this.syncCaches = syncCaches;
        this.withBlacklist = withBlacklist;
        this.withNoDisturb = withNoDisturb;
        this.withFriendInfo = withFriendInfo;
    }
    
    @Override
    public Task<Void> execute() {
        Logger.debug(strings[1],
                strings[0]);
        // The boolean from saveUserInfo is ignored, so a user that fails to save does not stop the
        // remaining users from being written.
        for (Object obj : users) {
            UserTable.saveUserInfo((UserInfoImpl) obj, syncCaches, withBlacklist,
                    withNoDisturb, withFriendInfo);
        }
        Logger.debug(strings[1],
                strings[2]);
        // A null return rather than a completed Task, so nothing can be chained on the result of
        // execute.
        return null;
    }
    
    private static final String[] strings;
    // Decodes the string table used by this class.
    static {
        String ss[] = new String[3];
        String s = "";
        int i = -1;
        int j = 0;
        outer:
        while (true) {
            char ac[] = s.toCharArray();
            int l = ac.length;
            int k = 0;
            boolean flag;
            if (l <= 1)
                flag = true;
            else
                flag = false;
            while (true) {
                if (flag) {
                    int pos = k;
                    while (true) {
                        char c = ac[k];
                        int m = pos % 5;
                        // Each character is XORed with one of five fixed keys chosen by its
                        // position modulo 5.
                        ac[k] = (char) (c ^ (m == 0 ? 90 : m == 1 ? 64 : m == 2 ? 44 : m == 3 ? 41 : 21));
                        pos++;
                        if (l != 0) {
                            break;
                        }
                        k = l;
                    }
                    k = pos;
                    flag = false;
                    continue;
                }
                if (l <= k) {
                    ss[j] = (new String(ac)).intern();
                    // i starts at -1 and j tracks the slot, so the loop ends right after the third
                    // slot (index 2) is filled.
                    if (i == 1) {
                        break outer;
                    }
                    s = "";
                    i++;
                    j++;
                    break;
                }
                flag = true;
            }
        }
        strings = ss;
    }
}
