/*
 * Logs seed users in through the real login screen, then reaches ChatActivity from a listing, from
 * the service tab or from the conversation list, and checks the intent extras and what the chat
 * shows after a send. logIn, started, chatAndSend and serviceTab are shared steps with package
 * access. started also drops intents that have no component, which the main screens fire for
 * permissions. The last test covers the refusals: no IM account, no IM session and no app login.
 */
package com.melvebex.weiwo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.AppTestBase;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

/** Chatting with a landlord or service staff, and the list of one's chats. */
public class ChatTest extends AppTestBase {

    /** Logs in on the app's login screen, which signs the user up for IM; im: then signs in to IM, as the next login does. */
    static void logIn(String phone, String password, boolean im) {
        LoginActivity a = start(LoginActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.login_account)).setText(phone);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_btn).performClick();
        // Once the login screen finishes itself, the login is treated as complete and the session
        // as stored.
        waitFor(a::isFinishing);
        // Signs in to IM with the phone as both user name and password; the null callback ignores
        // the result.
        if (im) JMessageClient.login(phone, phone, null);
        // Clears the login's toasts, so later toast() checks see only what the test itself caused.
        ShadowToast.reset();
    }

    /** The next activity a starts, past the permission requests of the main screens. */
    protected static Intent started(Activity a) {
        // A peeked intent with no component, such as a permission request, is removed so the next
        // one can be peeked; the wait ends only at an intent that names a class.
        waitFor(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(a).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        // Removes that intent from the queue and returns it.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the chat the intent names, sends nothing, then text; returns what the chat shows. */
    static String chatAndSend(Intent i, String text) {
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        // targetAppKey must be the app's package name.
        assertEquals("com.melvebex.weiwo", i.getStringExtra("targetAppKey"));
        ChatActivity c = start(ChatActivity.class, i);
        ListView list = c.findViewById(R.id.lv_chat_msg);
        // The first send has an empty input, so it must only toast and add no row.
        c.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("请输入消息内容", toast());
        assertEquals(0, list.getCount());
        ((EditText) c.findViewById(R.id.et_chat_input)).setText(text);
        c.findViewById(R.id.tv_chat_send).performClick();
        // populateItems makes the ListView build its row views, so the sent message is in the view
        // tree when texts reads it below.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        // A successful send clears the input field.
        assertEquals("", ((EditText) c.findViewById(R.id.et_chat_input)).getText().toString());
        // The window texts start with the chat title, so callers check for the title followed by a
        // newline.
        return texts(c.getWindow().getDecorView());
    }

    /** The service tab of the main screen, with the enterprise-service tab's fragment loaded. */
    static MainActivity serviceTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_community_rl).performClick();
        // The fragment is added after the click, so the test polls until one of its views exists.
        waitFor(() -> main.findViewById(R.id.servicefragment_servicelegaladvice) != null);
        return main;
    }

    @Test
    public void chatWithTheLandlordOfAListing() {
        logIn("13800000001", "123456", true);
        AvailabilityInfoActivity a = start(AvailabilityInfoActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "国贸CBD精装独立办公室"));
        // Waits until the listing detail shows the landlord's phone, which becomes the chat's
        // targetId.
        waitFor(() -> "13800000002".contentEquals(((TextView) a.findViewById(R.id.tv_personphone)).getText()));
        a.findViewById(R.id.tv_availability_info_kefu).performClick();
        Intent i = started(a);
        assertEquals("13800000002", i.getStringExtra("targetId"));
        // iskefu is set for a chat opened from a listing.
        assertTrue(i.getBooleanExtra("iskefu", false));
        String shown = chatAndSend(i, "这间办公室还能租吗");
        // A listing chat is titled 客服, whereas service-tab chats carry the service's name as their
        // title.
        assertTrue(shown, shown.startsWith("客服\n") && shown.contains("这间办公室还能租吗"));
    }

    @Test
    public void consultEnterpriseServiceStaff() {
        logIn("13800000001", "123456", true);
        MainActivity main = serviceTab();
        // The accounting item maps to staff account 13700000002 with the title 财务咨询.
        main.findViewById(R.id.servicefragment_serviceaccounting).performClick();
        Intent i = started(main);
        assertEquals("13700000002", i.getStringExtra("targetId"));
        assertEquals("财务咨询", i.getStringExtra("title"));
        String shown = chatAndSend(i, "想咨询代理记账");
        assertTrue(shown, shown.startsWith("财务咨询\n") && shown.contains("想咨询代理记账"));
    }

    @Test
    public void chatWithServiceStaffFromTheServiceTabSignsInToImFirst() {
        // im is false, yet the next assert shows that the login screen itself signed the user in
        // to IM; logout then ends that session.
        logIn("13900000003", "111111", false);
        assertEquals("13900000003", JMessageClient.getMyInfo().getUserName());
        JMessageClient.logout();
        assertNull(JMessageClient.getMyInfo());
        MainActivity main = serviceTab();
        main.findViewById(R.id.servicefragment_servicecruit).performClick();
        Intent i = started(main);
        assertEquals("13700000003", i.getStringExtra("targetId"));
        // Opening a service chat signed the user back in to IM before the chat was started.
        assertEquals("13900000003", JMessageClient.getMyInfo().getUserName());
        String shown = chatAndSend(i, "招两名前台");
        assertTrue(shown, shown.startsWith("代理招聘\n") && shown.contains("招两名前台"));
    }

    @Test
    public void myConversationsListTheChatsAndOpenOne() {
        logIn("13800000001", "123456", true);
        // Sends one message first, so the conversation list has one entry with the peer and the
        // last text.
        JMessageClient.sendMessage(Conversation.createSingleConversation("13800000002").createSendTextMessage("你好"));
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_personal_center_rl).performClick();
        waitFor(() -> main.findViewById(R.id.vp_horizontal_gridview) != null);
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.vp_horizontal_gridview).findViewsWithText(found, "我的咨询", View.FIND_VIEWS_WITH_TEXT);
        // Walks up from the label to the row whose parent is the AdapterView, because
        // performItemClick needs the row view; the label's row is taken to be at position 4.
        View item = found.get(0);
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        ((AdapterView<?>) item.getParent()).performItemClick(item, 4, 4);
        Intent i = started(main);
        ConversationListActivity list = start(ConversationListActivity.class, i);
        ListView lv = list.findViewById(R.id.lv_conversation);
        shadowOf(lv).populateItems();
        String shown = texts(lv);
        // The single row shows the peer's name first and the last message last.
        assertTrue(shown, shown.startsWith("13800000002\n") && shown.endsWith("你好\n"));
        // Opening row 0 must target the same peer and show the earlier message.
        shadowOf(lv).performItemClick(0);
        Intent chat = started(list);
        assertEquals("13800000002", chat.getStringExtra("targetId"));
        assertTrue(texts(start(ChatActivity.class, chat).getWindow().getDecorView()).contains("你好"));
    }

    @Test
    public void chatNeedsALoginAndAnImAccount() {
        // Logs in only in the app's stateCode preferences, with no IM account and no IM session.
        RuntimeEnvironment.getApplication().getSharedPreferences("stateCode", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_token", "tok13800000001")
                .putString("user_phone", "13800000001").commit();
        // This user has no IM account, so the service item toasts instead of opening a chat.
        serviceTab().findViewById(R.id.servicefragment_servicelegaladvice).performClick();
        assertEquals("聊天账号不存在", toast());
        // Opens a chat directly with no IM session; the send must be refused and add no row.
        ChatActivity c = start(ChatActivity.class, new Intent().putExtra("targetId", "13800000002"));
        ((EditText) c.findViewById(R.id.et_chat_input)).setText("在吗");
        c.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("尚未登录聊天服务，请重新登录", toast());
        assertEquals(0, ((ListView) c.findViewById(R.id.lv_chat_msg)).getCount());
        // Clearing stateCode logs the user out of the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("stateCode", Context.MODE_PRIVATE).edit().clear().commit();
        AvailabilityInfoActivity a = start(AvailabilityInfoActivity.class, new Intent().putExtra("id", "1").putExtra("title", "x"));
        // Waits for the phone to show, so the contact button acts on a loaded listing.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_personphone)).length() > 0);
        // Drops intents fired while loading, so the null check below sees only what the click
        // started.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.tv_availability_info_kefu).performClick();
        assertEquals("请重新登录，再操作", toast());
        // With no app login, the contact button toasts and starts nothing.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }
}
