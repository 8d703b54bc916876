/*
 * Tests the personal event list and its two tabs: rb_apply holds sign-ups still to come and
 * rb_applied holds finished events, here for user 1's seed sign-ups. Cancelling a sign-up is
 * checked both in the list and on the event's detail screen. The second test holds requests with
 * holdRequests and releases them with answerHeld after switching tabs away and back. A late reply
 * for the tab left must then not fill the tab shown.
 */
package com.melvebex.weiwo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.community.EventDetailActivity;
import com.melvebex.weiwo.activity.personal.MyEventsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** My events: the sign-ups still to come, the finished ones, and cancelling a sign-up. */
public class MyEventsTest extends CommunityBase {

    @Test
    public void seeMySignUpsAndFinishedEventsAndCancelOne() {
        login(1);
        MyEventsActivity a = start(MyEventsActivity.class, new Intent());
        View screen = a.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("创业者交流沙龙"));
        // The finished event stays hidden until the rb_applied tab is chosen.
        assertFalse(texts(screen).contains("共享办公开放日"));
        a.findViewById(R.id.rb_applied).performClick();
        waitFor(() -> texts(screen).contains("共享办公开放日"));
        assertTrue(texts(screen).contains("已完成"));
        a.findViewById(R.id.rb_apply).performClick();
        waitFor(() -> texts(screen).contains("取消报名"));
        click("取消报名");
        assertTrue(shown().contains("是否取消报名"));
        click("确定取消");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(screen).contains("创业者交流沙龙"));

        EventDetailActivity d = start(EventDetailActivity.class, new Intent().putExtra("act_id", "41"));
        // Event 41's count reads 11 and sign-up is offered again, as user 1 no longer holds a
        // place.
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("11 人已报名"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.act_apply).getVisibility());
    }

    @Test
    public void aReplyForTheTabLeftDoesNotFillTheTabShown() throws Exception {
        login(1);
        MyEventsActivity first = start(MyEventsActivity.class, new Intent());
        // First cancels user 1's upcoming sign-up, so the upcoming tab is empty when the held
        // replies come back.
        waitFor(() -> texts(first.getWindow().getDecorView()).contains("取消报名"));
        click("取消报名");
        click("确定取消");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        CountDownLatch gate = holdRequests();
        MyEventsActivity a = start(MyEventsActivity.class, new Intent());
        a.findViewById(R.id.rb_applied).performClick();
        a.findViewById(R.id.rb_apply).performClick();
        answerHeld(gate);
        // The upcoming tab ends empty with its toast, and the finished event from the other tab's
        // reply stays off the screen.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(a.getWindow().getDecorView()).contains("共享办公开放日"));
    }

    @Test
    public void noSignUpsIsSaid() {
        // User 3 has no sign-ups in the seed data.
        login(3);
        start(MyEventsActivity.class, new Intent());
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
