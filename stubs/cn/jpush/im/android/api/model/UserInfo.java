// Stand-in for the JMessage SDK's UserInfo: an IM user, known by user name.
package cn.jpush.im.android.api.model;

public abstract class UserInfo {
    public abstract String getUserName();
}
