// Stand-in for a class of the push/IM SDK: requests about other users. The stand-in service keeps friends,
// notes and no-disturb settings in the local user store only; requests succeed once stored there.
package cn.jpush.im.android.helpers;

import android.content.Context;

import cn.jpush.im.android.conversation.UserDbHelper;
import cn.jpush.im.api.BasicCallback;

public class UserRequestHelper {
    public static void removeFriend(Context context, long userId, long serverTimeOffset, BasicCallback callback) {
        UserDbHelper.updateFriend(userId, false);
        done(callback);
    }

    public static void addNoDisturb(Context context, long userId, long myUserId, BasicCallback callback) {
        UserDbHelper.updateNoDisturb(userId, true);
        done(callback);
    }

    public static void removeNoDisturb(Context context, long userId, long myUserId, BasicCallback callback) {
        UserDbHelper.updateNoDisturb(userId, false);
        done(callback);
    }

    /** Changes the note name and/or note text (null: left as it is). */
    public static void updateFriendNote(Context context, String noteName, String noteText, long userId,
            long serverTimeOffset, BasicCallback callback) {
        if (noteName != null) {
            UserDbHelper.updateNoteName(userId, noteName);
        }
        if (noteText != null) {
            UserDbHelper.updateNoteText(userId, noteText);
        }
        done(callback);
    }

    private static void done(BasicCallback callback) {
        if (callback != null) {
            callback.gotResult(0, "Success");
        }
    }
}
