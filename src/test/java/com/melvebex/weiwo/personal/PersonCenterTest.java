/*
 * Exercises the "me" tab of MainActivity. meTab starts the main screen and taps the
 * personal-centre tab. grid moves the feature ViewPager to a page and clicks an item by label.
 * Tests then read the summary text and follow started activities with next. They also inspect
 * toasts and dialogs to check logged-out behaviour, the once-a-day sign-in and the invitation code
 * on the second grid page.
 */
package com.melvebex.weiwo.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyCollectActivity;
import com.melvebex.weiwo.activity.personal.MyIntegralActivity;
import com.melvebex.weiwo.activity.personal.MyMessageActivity;
import com.melvebex.weiwo.activity.personal.ValueAddedServiceActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab: profile summary, latest news, events and messages, the feature grid, sign-in and the invitation code. */
public class PersonCenterTest extends PersonalBase {

    /**
     * Returns straight after the tap, so callers wait for the content they need.
     */
    static MainActivity meTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_personal_center_rl).performClick();
        return main;
    }

    /** Taps the grid item with this label on grid page page. */
    static void grid(MainActivity main, int page, String label) {
        ViewPager vp = main.findViewById(R.id.vp_horizontal_gridview);
        // Passing false switches page without animation. Idling the main looper then runs layout
        // and posted work, so the page's GridView exists before the search.
        vp.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Searches every page the pager currently holds as a child, not only the current one. Each
        // item is compared with label.equals, so it matches only if the adapter item is a String
        // equal to the label.
        for (int c = 0; c < vp.getChildCount(); c++) {
            GridView g = (GridView) vp.getChildAt(c);
            for (int k = 0; k < g.getAdapter().getCount(); k++) {
                if (label.equals(g.getAdapter().getItem(k))) {
                    // Passing a null view still invokes the grid's item listener with position k.
                    g.performItemClick(null, k, k);
                    return;
                }
            }
        }
        throw new AssertionError("no grid item " + label);
    }

    @Test
    public void meTabShowsMySummaryAndTheLatestNewsEventsAndMessagesAndOpensEachFeature() {
        login(1);
        MainActivity main = meTab();
        waitShown("张三");
        String s = screen(main);
        assertTrue(s, s.contains("北京市朝阳区建国门外大街1号北京市-国贸大厦-1201") && s.contains("签到") && s.contains("申请主管"));
        assertTrue(s, s.contains("预约提醒") && s.contains("北京出台小微企业房租补贴政策") && s.contains("周四嗨抢 工位秒杀"));
        grid(main, 0, "我的积分");
        next(main, MyIntegralActivity.class);
        grid(main, 0, "增值服务");
        next(main, ValueAddedServiceActivity.class);
        main.findViewById(R.id.user_collect).performClick();
        next(main, MyCollectActivity.class);
        main.findViewById(R.id.user_syster_message_title).performClick();
        next(main, MyMessageActivity.class);
    }

    @Test
    public void loggedOutUserIsSentToLogInAndNotLeftWaiting() {
        // Built without any login. The controller is kept so the activity can be paused and
        // resumed later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.Iv_personal_center_rl).performClick();
        waitShown("周四嗨抢 工位秒杀");
        // The pause and resume reruns the resume path, and the wait then requires the latest
        // dialog to be closed. A logged-out resume must not leave a loading dialog up.
        c.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        grid(main, 0, "我的积分");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.user_info).performClick();
        // Tapping the user area opens the login screen with isperson set to true.
        assertTrue(next(main, LoginActivity.class).getIntent().getBooleanExtra("isperson", false));
    }

    @Test
    public void signInOnceADayEarnsPoints() {
        login(1);
        MainActivity main = meTab();
        waitShown("张三");
        click("签到");
        waitShown("已签到");
        // Once signed in, tapping the button again shows a "signed in today" dialog instead of
        // signing in twice.
        click("已签到");
        waitShown("今日已签到");
        click("知道了");
        MyIntegralActivity points = start(MyIntegralActivity.class, new Intent());
        // 125 is the balance expected on the points screen after this single sign-in.
        waitFor(() -> screen(points).contains("125"));
    }

    @Test
    public void invitationCodeIsShownFromTheSecondGridPage() {
        login(1);
        MainActivity main = meTab();
        waitShown("张三");
        // The invitation-code item sits on page index 1, the second grid page.
        grid(main, 1, "邀请码");
        waitShown("邀请码：IV0001");
    }
}
