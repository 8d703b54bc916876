// Stand-in for a class of the push/IM SDK, UserInfo: an IM user, known by user name, with the profile the
// SDK keeps for it. Values not loaded yet are null, or -1 for the int flags.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

public abstract class UserInfo {
    public enum Gender {
        male, female, unknown
    }

    protected long userID;
    protected String userName;
    protected String nickname;
    protected String notename;
    protected String noteText;
    protected String birthday;
    protected String signature;
    protected String gender;
    protected String region;
    protected String address;
    protected String appkey;
    protected String avatarMediaID;
    protected int star;
    protected int blacklist = -1;
    protected int noDisturb = -1;
    protected int isFriend = -1;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The title of a chat with the user is the name shown for them. */
    public void setTitle(String title) {
        this.nickname = title;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Gender getGender() {
        for (Gender g : Gender.values()) {
            if (g.name().equals(gender)) {
                return g;
            }
        }
        return Gender.unknown;
    }

    public void setGender(Gender gender) {
        this.gender = gender == null ? null : gender.name();
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The media id (or local path) of the avatar. */
    public String getAvatar() {
        return avatarMediaID;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public void setNoDisturbFlag(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    /** Milliseconds since 1970, 0 when unknown. */
    public abstract long getBirthday();

    public abstract void setBirthday(long birthday);

    public abstract int getBlacklist();

    public abstract int getNoDisturb();

    public abstract void setNoDisturb(int noDisturb, BasicCallback callback);

    public abstract String getNotename();

    public abstract void updateNoteName(String noteName, BasicCallback callback);

    public abstract String getNoteText();

    public abstract void updateNoteText(String noteText, BasicCallback callback);

    public abstract boolean isFriend();

    public abstract void removeFromFriendList(BasicCallback callback);

    public abstract String getAppKey();

    public abstract File getAvatarFile();

    public abstract void getAvatarFileAsync(DownloadAvatarCallback callback);

    public abstract void getAvatarBitmap(GetAvatarBitmapCallback callback);

    public abstract void getBigAvatarBitmap(GetAvatarBitmapCallback callback);
}
