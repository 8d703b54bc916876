/*
 * Drives the community event screens under Robolectric. Each test opens activities with start,
 * waits on the seeded data with waitFor, and then checks the shown texts, the toasts and the
 * intents an activity records. The detail helper opens an event by its act_id extra and returns
 * only once the title has text, so the callers' reads see loaded details. Tests that act as a user
 * call login first. The sign-up flow follows navigation by hand: it passes each recorded intent to
 * start, because Robolectric records started activities rather than launching them.
 */
package com.melvebex.weiwo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.IndustryActivity;
import com.melvebex.weiwo.activity.community.EventApplyActivity;
import com.melvebex.weiwo.activity.community.EventApplySucessActivity;
import com.melvebex.weiwo.activity.community.EventDetailActivity;
import com.melvebex.weiwo.activity.community.EventDetaildeActivity;
import com.melvebex.weiwo.activity.community.EventListActivity;
import com.melvebex.weiwo.activity.servicereservation.ApplyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Community events: browse, view, favourite, share and sign up. */
public class EventsTest extends CommunityBase {

    /**
     * Waits for the title to be filled rather than only for the activity to start, because the
     * details arrive after start returns, and callers read texts and the apply button straight
     * away.
     */
    private static EventDetailActivity detail(String id) {
        EventDetailActivity a = start(EventDetailActivity.class, new Intent().putExtra("act_id", id));
        waitFor(() -> !texts(a.findViewById(R.id.detail_act_title)).isEmpty());
        return a;
    }

    /**
     * Gives the View visibility constant of the sign-up button. The tests compare it with
     * View.VISIBLE or View.GONE to tell whether signing up is offered.
     */
    private static int applyShown(Activity a) {
        return a.findViewById(R.id.act_apply).getVisibility();
    }

    /**
     * Submits the form, then waits until the latest toast equals the expected message. toast is
     * never null here, so equals on a missing toast is false and the wait goes on.
     */
    private static void submitAndExpect(Activity a, String toast) {
        a.findViewById(R.id.act_apply_btn).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void browseEventsAndOpenOne() {
        EventListActivity a = start(EventListActivity.class, new Intent());
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("创业者交流沙龙"));
        String s = texts(a.getWindow().getDecorView());
        assertTrue(s, s.contains("35人已报名") && s.contains("孵化器扶持政策解读会"));
        // Clicks the second row (position 1), which the next assertion ties to event 41. The
        // started intent is read back instead of checking a new screen.
        shadowOf((ListView) a.findViewById(R.id.act_list)).performItemClick(1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("41", next.getStringExtra("act_id"));
    }

    @Test
    public void viewAnEventFavouriteAndShareIt() {
        login(1);
        EventDetailActivity a = detail("42");
        String s = texts(a.getWindow().getDecorView());
        assertTrue(s, s.contains("周四嗨抢 工位秒杀") && s.contains("35 人已报名") && s.contains("地点：北京市海淀区中关村大街27号"));
        assertEquals(View.VISIBLE, applyShown(a));
        // The title's right image opens the menu holding collect and share, and it is clicked
        // before each menu action. view searches the topmost window first, so act_collect is found
        // in the menu just opened.
        click(R.id.Iv_title_right_image);
        click(R.id.act_collect);
        waitFor(() -> shown().contains("收藏成功"));
        // 知道了 closes the collect dialog, so the next lookup reaches the menu rather than the
        // dialog in front.
        click("知道了");
        click(R.id.Iv_title_right_image);
        click(R.id.act_collect);
        waitFor(() -> shown().contains("您已经收藏过了"));
        click("知道了");
        click(R.id.Iv_title_right_image);
        click(R.id.act_share);
        click("分享给微信好友");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpIsOfferedOnlyForOpenEventsNotJoinedAndNeedsALogin() {
        login(1);
        // Events 41 and 43 hide the button for user 1. MyEventsTest shows user 1 holds a place at
        // 41, so 43 is the event not open for sign-up.
        assertEquals(View.GONE, applyShown(detail("41")));
        assertEquals(View.GONE, applyShown(detail("43")));
        // Clearing the stateCode preferences makes the rest of the test run without a login. Event
        // 42 still shows the button, but both sign-up and collect only toast the login request.
        RuntimeEnvironment.getApplication().getSharedPreferences("stateCode", 0).edit().clear().commit();
        EventDetailActivity a = detail("42");
        a.findViewById(R.id.act_apply).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        click(R.id.Iv_title_right_image);
        click(R.id.act_collect);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyBannerEventLeadsToTheTrainingApplication() {
        login(1);
        // This is the variant the home page's iv_goverment image opens, with act_id 44.
        EventDetaildeActivity a = start(EventDetaildeActivity.class, new Intent().putExtra("act_id", "44"));
        click(R.id.Iv_title_right_image);
        waitFor(() -> view(R.id.act_collect).hasOnClickListeners()); // the event's details have come
        click(R.id.act_collect);
        waitFor(() -> shown().contains("收藏成功"));
        assertEquals(View.VISIBLE, applyShown(a));
        // Its sign-up leads to the service ApplyActivity with the title extra, not to
        // EventApplyActivity.
        a.findViewById(R.id.act_apply).performClick();
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("活动报名", apply.getStringExtra("title"));
    }

    @Test
    public void signUpForAnEvent() {
        // User 2 signs up, and the form is filled with that seed user's name and phone,
        // 13800000002.
        login(2);
        EventDetailActivity d = detail("42");
        d.findViewById(R.id.act_apply).performClick();
        // The apply click only records an intent, and starting the form from it passes the event's
        // extras on.
        EventApplyActivity a = start(EventApplyActivity.class, shadowOf(d).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.act_apply_name)).setText("李四");
        ((EditText) a.findViewById(R.id.act_apply_tel)).setText("13800000002");
        ((EditText) a.findViewById(R.id.act_apply_company)).setText("中关村创业服务中心");
        // Choosing an industry starts IndustryActivity for a result. The same intent is also
        // queued among plain started activities, so it is drained here; otherwise the later wait
        // for the success screen would see it instead.
        a.findViewById(R.id.act_apply_choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        IndustryActivity ind = start(IndustryActivity.class, pick.intent);
        GridView grid = ind.findViewById(R.id.gv_industry_list);
        waitFor(() -> grid.getCount() > 0);
        // Picks grid position 1, whose industry 金融 the form shows once the result intent is handed
        // back by hand with receiveResult.
        grid.performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(ind).getResultIntent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("金融"));
        // Plus raises the party from the default one person to two.
        a.findViewById(R.id.act_apply_plus).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        a.findViewById(R.id.act_apply_btn).performClick();
        // Peeks rather than takes, so the intent stays queued for the success screen to start
        // from.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        EventApplySucessActivity ok = start(EventApplySucessActivity.class, shadowOf(a).getNextStartedActivity());
        String s = texts(ok.getWindow().getDecorView());
        assertTrue(s, s.contains("报名成功") && s.contains("周四嗨抢 工位秒杀") && s.contains("北京市海淀区中关村大街27号"));
        EventDetailActivity again = detail("42");
        // The count now reads 37, two above the 35 seen before, matching the party of two. The
        // button is gone because user 2 has joined.
        assertTrue(texts(again.getWindow().getDecorView()).contains("37 人已报名"));
        assertEquals(View.GONE, applyShown(again));
    }

    @Test
    public void theFormIsCheckedAndASecondSignUpRefused() {
        login(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Opens the form straight at event 41, which user 1 has already joined, so a complete form
        // ends in the refusal.
        EventApplyActivity a = start(EventApplyActivity.class, new Intent().putExtra("id", "41"));
        // Each submit reports the first missing or bad field in order: name, phone, phone format
        // (12345 is refused, an 11-digit mobile accepted), company, industry.
        submitAndExpect(a, "请填写名字");
        ((EditText) a.findViewById(R.id.act_apply_name)).setText("张三");
        submitAndExpect(a, "请填写联系方式");
        ((EditText) a.findViewById(R.id.act_apply_tel)).setText("12345");
        submitAndExpect(a, "请输入正确格式的联系方式");
        ((EditText) a.findViewById(R.id.act_apply_tel)).setText("13800000001");
        submitAndExpect(a, "请填写公司名称");
        ((EditText) a.findViewById(R.id.act_apply_company)).setText("星辰科技有限公司");
        submitAndExpect(a, "请选择所属行业");
        a.findViewById(R.id.act_apply_choose).performClick();
        // The industry result is faked with id and name extras instead of running
        // IndustryActivity. The pick used is the intent taken off the started queue.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "1").putExtra("name", "互联网/IT"));
        // Minus at one person is refused with the minimum toast, so the party stays at one.
        a.findViewById(R.id.act_apply_minus).performClick();
        assertEquals("最低1人报名。", ShadowToast.getTextOfLatestToast());
        submitAndExpect(a, "您已报名该活动");
    }
}
