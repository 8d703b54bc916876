/*
 * Tests the my-meetings screen for both sides. open logs in a user, starts the screen with kind 1
 * for a tenant's bookings or 2 for a landlord's, and waits for a known title; history switches to
 * the history tab and waits again. The tests cover paying an unpaid booking online and then
 * offline, a landlord's settlements and deleting an unbooked room, and a reply that arrives after
 * its tab was left.
 */
package com.melvebex.weiwo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.personal.MyMettingActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

/** My meeting rooms: a tenant's bookings, a landlord's bookings and unbooked rooms. */
public class MyMeetingTest extends MeetingTestBase {

    private static MyMettingActivity open(int user, int kind, String shows) {
        login(user);
        MyMettingActivity m = start(MyMettingActivity.class, new Intent().putExtra("kind", kind));
        waitShown(m, shows);
        return m;
    }

    private static void history(MyMettingActivity m, String shows) {
        m.findViewById(R.id.rb_history).performClick();
        waitShown(m, shows);
    }

    @Test
    public void aTenantPaysAnUnpaidBookingAndSeesPastOnes() {
        // User 1's current tab shows 国贸小型洽谈室 but not the past booking 国贸大厦12层大会议室.
        MyMettingActivity m = open(1, 1, "国贸小型洽谈室");
        assertFalse(shown(m).contains("国贸大厦12层大会议室"));
        click(m.getWindow().getDecorView(), "去支付");
        Intent pay = started(m, PayWayActivity.class);
        // The unpaid booking goes to payment as order HY1002 for 40.00.
        assertEquals("HY1002", pay.getStringExtra("order"));
        assertEquals("40.00", pay.getStringExtra("payablemoney"));
        history(m, "国贸大厦12层大会议室");
        // Past bookings offer no 去支付 button.
        assertFalse(shown(m).contains("去支付"));
        ((ListView) m.findViewById(R.id.list_my_metting)).getChildAt(0).findViewById(R.id.ll_look_meeting).performClick();
        Intent room = started(m, AssemblyRoomInfoActivity.class);
        assertEquals("国贸大厦12层大会议室", room.getStringExtra("title"));
        waitShown(start(AssemblyRoomInfoActivity.class, room), "80元/小时");
    }

    @Test
    public void anUnpaidBookingIsPaidOfflineAfterUnionPayAnswersUnpaid() {
        MyMettingActivity m = open(1, 1, "国贸小型洽谈室");
        click(m.getWindow().getDecorView(), "去支付");
        PayWayActivity pay = start(PayWayActivity.class, started(m, PayWayActivity.class));
        // The UnionPay attempt ends with the 取消支付 toast, and the offline button then registers the
        // payment.
        pay.findViewById(R.id.btn_pay_yl).performClick();
        waitToast("取消支付");
        pay.findViewById(R.id.btn_pay_xianxia).performClick();
        waitToast("线下支付已登记，请按约定向场地方付款");
        // Reopening the screen shows the booking without 去支付, so the offline payment changed the
        // booking's state.
        MyMettingActivity again = open(1, 1, "国贸小型洽谈室");
        assertFalse(shown(again).contains("去支付"));
    }

    @Test
    public void aLandlordSeesSettlementsAndDeletesAnUnbookedRoom() {
        // The landlord's bookings show settled sums of 160.00元 and 0元.
        MyMettingActivity m = open(2, 2, "已结算:160.00元");
        assertTrue(shown(m).contains("已结算:0元"));
        history(m, "朝阳公园会议中心");
        ((ListView) m.findViewById(R.id.list_my_metting)).getChildAt(0).findViewById(R.id.tv_del).performClick();
        answer("确定");
        waitToast("删除成功");
        waitFor(() -> !shown(m).contains("朝阳公园会议中心"));
        assertTrue(shown(m).contains("邯郸创新大厦会议室"));
    }

    @Test
    public void aReplyForTheTabLeftDoesNotFillTheTabShown() throws Exception {
        login(1);
        // Replies are held at the gate while the tabs change from history back to rb_already, then
        // answerHeld releases them.
        CountDownLatch gate = holdRequests();
        MyMettingActivity m = start(MyMettingActivity.class, new Intent().putExtra("kind", 2));
        m.findViewById(R.id.rb_history).performClick();
        m.findViewById(R.id.rb_already).performClick();
        answerHeld(gate);
        // 中关村会议室A belongs to the history tab, so it must not fill the tab now shown, yet history
        // still shows it afterwards.
        assertFalse(shown(m).contains("中关村会议室A"));
        history(m, "中关村会议室A");
    }
}
