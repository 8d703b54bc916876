// Stand-in for the IM SDK's Conversation: the signed-in user's single chat with one target user and
// the text messages kept for it (see JMessageClient).
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class Conversation {
    private final String targetId;
    private final String targetAppKey;
    private final List<Message> messages;

    protected Conversation(String targetId, String targetAppKey, List<Message> messages) {
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        this.messages = messages;
    }

    /** The chat with the target; with nobody signed in, an empty one of no app that keeps nothing. */
    public static Conversation createSingleConversation(String targetId) {
        Conversation conversation = JMessageClient.getSingleConversation(targetId);
        return conversation != null ? conversation : new Conversation(targetId, null, new ArrayList<Message>()) {
        };
    }

    /** A UserInfo of the target user. */
    public Object getTargetInfo() {
        return new User(targetId);
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    /** The name the chat is shown under: the target's user name. */
    public String getTitle() {
        return targetId;
    }

    /** The messages kept when this conversation was read, oldest first. */
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** A text message from the signed-in user to the target, to hand to JMessageClient.sendMessage. */
    public Message createSendTextMessage(String text) {
        UserInfo me = JMessageClient.getMyInfo();
        return new Message(targetId, me == null ? null : me.getUserName(), new TextContent(text),
                System.currentTimeMillis()) {
        };
    }

    static final class User extends UserInfo {
        private final String userName;

        User(String userName) {
            this.userName = userName;
        }

        @Override
        public String getUserName() {
            return userName;
        }

        // The stand-in service keeps only user names: the rest of a profile lives on this object alone,
        // there is no avatar, and every request succeeds.
        @Override
        public String getAppKey() {
            return appkey;
        }

        @Override
        public long getBirthday() {
            return birthday == null ? 0 : Long.parseLong(birthday);
        }

        @Override
        public void setBirthday(long birthday) {
            this.birthday = String.valueOf(birthday);
        }

        @Override
        public int getBlacklist() {
            return Math.max(blacklist, 0);
        }

        @Override
        public int getNoDisturb() {
            return Math.max(noDisturb, 0);
        }

        @Override
        public void setNoDisturb(int noDisturb, BasicCallback callback) {
            this.noDisturb = noDisturb;
            answer(callback);
        }

        @Override
        public String getNotename() {
            return notename;
        }

        @Override
        public void updateNoteName(String noteName, BasicCallback callback) {
            notename = noteName;
            answer(callback);
        }

        @Override
        public String getNoteText() {
            return noteText;
        }

        @Override
        public void updateNoteText(String noteText, BasicCallback callback) {
            this.noteText = noteText;
            answer(callback);
        }

        @Override
        public boolean isFriend() {
            return isFriend == 1;
        }

        @Override
        public void removeFromFriendList(BasicCallback callback) {
            isFriend = 0;
            answer(callback);
        }

        @Override
        public File getAvatarFile() {
            return null;
        }

        @Override
        public void getAvatarFileAsync(DownloadAvatarCallback callback) {
            answer(callback);
        }

        @Override
        public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
            answer(callback);
        }

        @Override
        public void getBigAvatarBitmap(GetAvatarBitmapCallback callback) {
            answer(callback);
        }

        private static void answer(final BasicCallback callback) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.gotResult(0, "Success");
                    }
                });
            }
        }
    }
}
