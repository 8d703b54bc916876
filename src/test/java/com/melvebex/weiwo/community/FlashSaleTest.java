/*
 * Tests the weekly flash-sale screen. Its state TextView and goodsId field are read by name
 * through ReflectionHelpers. open starts the screen and waits until goodsId is non-empty, that is,
 * until the prize has loaded. grab dismisses every shown dialog first, so shown() can only match
 * the dialog the new click raises. The countdown case moves the clock by idling the main looper by
 * hand.
 */
package com.melvebex.weiwo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.community.WeekFourEventActivity;
import com.melvebex.weiwo.activity.community.WeekFourEventListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The flash sale: grab the prize on show once it has opened, one each, and see the winners. */
public class FlashSaleTest extends CommunityBase {

    /** The screen's state line (活动中... / 活动未开始 / the countdown / 活动结束). */
    private static String state(WeekFourEventActivity a) {
        // The field is read by its name, so renaming hirobcountdowtime in the activity breaks this
        // helper.
        return ((TextView) ReflectionHelpers.getField(a, "hirobcountdowtime")).getText().toString();
    }

    private static WeekFourEventActivity open() {
        WeekFourEventActivity a = start(WeekFourEventActivity.class, new Intent());
        waitFor(() -> !ReflectionHelpers.<String>getField(a, "goodsId").isEmpty());
        return a;
    }

    private static void grab(WeekFourEventActivity a, String dialogText) {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        a.findViewById(R.id.weekfoureventbut).performClick();
        waitFor(() -> shown().contains(dialogText));
    }

    @Test
    public void grabThePrizeThenSeeTheWinners() {
        login(1);
        WeekFourEventActivity a = open();
        assertEquals("活动中...", state(a));
        grab(a, "抢购成功");
        assertEquals("抢购成功", ShadowToast.getTextOfLatestToast());

        start(WeekFourEventListActivity.class, new Intent());
        // Waits for a toast containing 抢到, since the grab's 抢购成功 toast stays the latest until the
        // winners list arrives.
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("抢到"));
        assertEquals("张三(138****0001) 抢到 一周免费工位；李四(138****0002) 抢到 一月免费工位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneGrabEachAndNoneBeforeTheStart() {
        login(1);
        WeekFourEventActivity a = open();
        grab(a, "抢购成功");
        // A second grab by the same user fails.
        grab(a, "抢购失败");

        // the prize is gone: the next one shows, counting down to its start
        WeekFourEventActivity next = open();
        // With the first prize taken, a fresh screen shows the next one, quantity 2, not yet open.
        assertTrue(shown().contains("奖品数量：2"));
        // A countdown of the form 0:mm:ss means the start is less than an hour away.
        waitFor(() -> state(next).matches("0:\\d+:\\d+"));
        grab(next, "抢购失败");
        // After 125 seconds of looper time the state reads started, so the start was no more than
        // 125 seconds off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals("活动开始 ", state(next));
    }

    @Test
    public void grabbingNeedsALogin() {
        // Without a login, the button only toasts the login request.
        WeekFourEventActivity a = open();
        a.findViewById(R.id.weekfoureventbut).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
