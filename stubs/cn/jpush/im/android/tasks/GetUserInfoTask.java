// Stand-in for a class of the push/IM SDK: fetches a user's profile. The stand-in service knows users by
// user name alone, so the user is made known locally (with an id for the name) and given to the callback.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.conversation.UserDbHelper;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.UserCacheKeys;
import cn.jpush.im.api.BasicCallback;

public class GetUserInfoTask {
    private final String userName;
    private final String appKey;
    private final BasicCallback callback;

    public GetUserInfoTask(String userName, String appKey, BasicCallback callback, boolean runSync, boolean refresh) {
        this.userName = userName;
        this.appKey = appKey;
        this.callback = callback;
    }

    public void execute() {
        UserInfoImpl user = UserDbHelper.getUserByNameAndAppKey(userName, appKey);
        if (user == null) {
            long id = UserCacheKeys.getUserId(userName, appKey);
            if (id == 0) {
                id = (userName + "\n" + appKey).hashCode() & 0x7fffffffL;
                UserCacheKeys.putUserId(userName, appKey, id);
            }
            user = new UserInfoImpl();
            user.setUserID(id);
            user.setUserNameText(userName);
            user.setAppKeyText(appKey);
            UserDbHelper.saveUser(user);
        }
        ApiUtils.dispatchResult(callback, 0, "Success", user);
    }
}
