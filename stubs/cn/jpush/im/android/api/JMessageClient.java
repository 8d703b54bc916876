// Stand-in for the IM SDK's JMessageClient, an IM sign-in and messaging service. It keeps the
// registered users, the signed-in user and every user's single chats in the app's SharedPreferences
// ("jmessage"). Codes: 0 success, 801003 unknown user, 801004 wrong password, 898001 user name taken,
// 871303/871304 empty user name/password, 871308 not initialised. Callbacks run on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class JMessageClient {
    private static final String ME = "me";
    private static final String USER = "user:";
    private static final String CHATS = "chats:";
    private static final String MESSAGES = "messages:";

    private static SharedPreferences store;
    private static String appKey;

    public static void init(Context context) {
        store = context.getSharedPreferences("jmessage", Context.MODE_PRIVATE);
        appKey = context.getPackageName();
    }

    public static void register(String userName, String password, BasicCallback callback) {
        int code = check(userName, password);
        if (code == 0 && store.contains(USER + userName)) {
            code = 898001;
        }
        if (code == 0) {
            store.edit().putString(USER + userName, password).apply();
        }
        answer(callback, code);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        int code = check(userName, password);
        if (code == 0) {
            String kept = store.getString(USER + userName, null);
            code = kept == null ? 801003 : kept.equals(password) ? 0 : 801004;
        }
        if (code == 0) {
            store.edit().putString(ME, userName).apply();
        }
        answer(callback, code);
    }

    public static void logout() {
        if (store != null) {
            store.edit().remove(ME).apply();
        }
    }

    /** The signed-in user, or null. */
    public static UserInfo getMyInfo() {
        String me = me();
        return me == null ? null : (UserInfo) new Conversation(me, appKey, null) {
        }.getTargetInfo();
    }

    /** The signed-in user's chat with the target (empty if nothing was sent yet); null when signed out. */
    public static Conversation getSingleConversation(String targetId) {
        String me = me();
        if (me == null || TextUtils.isEmpty(targetId)) {
            return null;
        }
        List<Message> messages = new ArrayList<>();
        JSONArray kept = read(MESSAGES + me + "/" + targetId);
        for (int i = 0; i < kept.length(); i++) {
            JSONArray m = kept.optJSONArray(i);
            messages.add(new Message(targetId, m.optString(0), new TextContent(m.optString(1)), m.optLong(2)) {
            });
        }
        return new Conversation(targetId, appKey, messages) {
        };
    }

    /** The signed-in user's chats that hold messages, latest first. */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        String me = me();
        if (me != null) {
            JSONArray targets = read(CHATS + me);
            for (int i = 0; i < targets.length(); i++) {
                list.add(getSingleConversation(targets.optString(i)));
            }
        }
        return list;
    }

    /** Keeps a text message of the signed-in user in their chat with the target and, when the target is
     *  a user registered here, in the target's chat with them. Messages of anyone else are dropped. */
    public static void sendMessage(Message message) {
        String me = me();
        if (me == null || !me.equals(message.getFromUser().getUserName())) {
            return;
        }
        String target = message.getTargetID();
        JSONArray m = new JSONArray().put(me).put(((TextContent) message.getContent()).getText())
                .put(message.getCreateTime());
        keep(me, target, m);
        if (!target.equals(me) && store.contains(USER + target)) {
            keep(target, me, m);
        }
    }

    private static void keep(String owner, String peer, JSONArray message) {
        JSONArray chats = new JSONArray().put(peer);
        JSONArray kept = read(CHATS + owner);
        for (int i = 0; i < kept.length(); i++) {
            if (!peer.equals(kept.optString(i))) {
                chats.put(kept.optString(i));
            }
        }
        store.edit()
                .putString(MESSAGES + owner + "/" + peer, read(MESSAGES + owner + "/" + peer).put(message).toString())
                .putString(CHATS + owner, chats.toString())
                .apply();
    }

    private static JSONArray read(String key) {
        try {
            return new JSONArray(store.getString(key, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String me() {
        return store == null ? null : store.getString(ME, null);
    }

    private static int check(String userName, String password) {
        return store == null ? 871308 : TextUtils.isEmpty(userName) ? 871303 : TextUtils.isEmpty(password) ? 871304 : 0;
    }

    private static void answer(final BasicCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, code == 0 ? "Success" : "error " + code);
            }
        });
    }
}
