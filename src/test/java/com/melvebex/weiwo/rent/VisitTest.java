/*
 * Covers visit appointments through MyAppointmentActivity, which visits opens for a user and a
 * kind, optionally on the history tab. As the tests use them, kind 2 lists a visitor's
 * appointments and kind 1 a landlord's. User 1 marks a past visit done and rates the office once.
 * User 2 accepts and refuses requests from the list or from a detail, and user 3 sees the refusal.
 * Row buttons open dialogs whose choices are clicked by their text.
 */
package com.melvebex.weiwo.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.AvailabilitySubscribeActivity;
import com.melvebex.weiwo.activity.home.AvailabilitySubscribeSucceedActivity;
import com.melvebex.weiwo.activity.home.EvaluatAvailabilityActivity;
import com.melvebex.weiwo.activity.personal.AppointDetailActivity;
import com.melvebex.weiwo.activity.personal.AppointVisitActivity;
import com.melvebex.weiwo.activity.personal.MyAppointmentActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/** Visit appointments: booking one, the visitor's and the landlord's lists, marking a visit done and rating the office. */
public class VisitTest extends RentTestBase {

    /**
     * Waits for the first load, and for the history tab's load when past is true, so rows read
     * afterwards belong to the tab shown.
     */
    static MyAppointmentActivity visits(int user, int kind, boolean past) {
        login(user);
        MyAppointmentActivity a = start(MyAppointmentActivity.class, new Intent().putExtra("kind", kind));
        waitAnswered();
        if (past) {
            click(a, R.id.rb_appointmented_history);
            waitAnswered();
        }
        return a;
    }

    static ListView list(MyAppointmentActivity a) {
        return a.findViewById(R.id.list_my_appoint);
    }

    @Test
    public void markAVisitDoneAndRateTheOffice() {
        MyAppointmentActivity a = visits(1, 2, true);
        row(list(a), 0).findViewById(R.id.item_appoint_visit).performClick();
        clickDialog("完成");
        // The visit screen starts only after the 完成 reply arrives, so it is waited for.
        AppointVisitActivity visit = waitNext(a, AppointVisitActivity.class);
        assertTrue(shown(visit), shown(visit).contains("国贸CBD精装独立办公室") && shown(visit).contains("13800000002"));
        click(visit, R.id.visit_evaluate_house);
        EvaluatAvailabilityActivity rate = next(visit, EvaluatAvailabilityActivity.class);
        click(rate, R.id.tv_submit);
        // Submitting with no ratings set is refused with a toast, which is read at once without
        // waiting.
        assertEquals("请选择卫生情况评分", toast());
        for (int id : new int[]{R.id.rb_health_status, R.id.rb_facilities, R.id.rb_added_service, R.id.rb_customer_service}) {
            ((RatingBar) rate.findViewById(id)).setRating(4);
        }
        type(rate, R.id.et_pingjia, "看房顺利，会议室很新。");
        click(rate, R.id.tv_submit);
        waitToast("评价成功");

        click(visit, R.id.visit_evaluate_house);
        // A second rating of the same visit is refused after submit, even with different scores
        // and text.
        EvaluatAvailabilityActivity again = next(visit, EvaluatAvailabilityActivity.class);
        for (int id : new int[]{R.id.rb_health_status, R.id.rb_facilities, R.id.rb_added_service, R.id.rb_customer_service}) {
            ((RatingBar) again.findViewById(id)).setRating(1);
        }
        type(again, R.id.et_pingjia, "再评一次");
        click(again, R.id.tv_submit);
        waitToast("您已经评价过了");

        // The listing opened from the visit shows the review that was just submitted.
        click(visit, R.id.visit_get_contract);
        AvailabilityInfoActivity listing = next(visit, AvailabilityInfoActivity.class);
        waitShown(listing, "看房顺利，会议室很新。");
    }

    @Test
    public void theLandlordAcceptsOneRequestAndRefusesAnother() {
        MyAppointmentActivity a = visits(2, 1, false);
        row(list(a), 0).findViewById(R.id.item_appoint_visit).performClick();
        // Row 0 is accepted and row 1 refused; each status appears on the same list once its reply
        // is in.
        clickDialog("接受");
        waitShown(a, "已接受");
        row(list(a), 1).findViewById(R.id.item_appoint_visit).performClick();
        clickDialog("拒绝");
        waitShown(a, "被拒绝");
        MyAppointmentActivity visitor = visits(3, 2, false);
        assertTrue(shown(visitor), shown(visitor).contains("被拒绝"));
    }

    @Test
    public void theLandlordAcceptsFromTheDetail() {
        MyAppointmentActivity a = visits(2, 1, false);
        row(list(a), 1).findViewById(R.id.item_appoint).performClick();
        AppointDetailActivity detail = next(a, AppointDetailActivity.class);
        assertTrue(shown(detail), shown(detail).contains("王五") && shown(detail).contains("13900000003"));
        click(detail, R.id.appoint_detail_accept);
        // Accepting from the detail starts a new MyAppointmentActivity instead of returning, so
        // the new one is built from that intent.
        MyAppointmentActivity reopened = waitNext(detail, MyAppointmentActivity.class);
        waitShown(reopened, "已接受");
    }

    @Test
    public void aReplyForTheTabLeftDoesNotFillTheTabShown() throws Exception {
        login(3);
        // Replies wait on this latch, so the history tab is selected before any list arrives.
        CountDownLatch gate = holdRequests();
        MyAppointmentActivity a = start(MyAppointmentActivity.class, new Intent().putExtra("kind", 2));
        click(a, R.id.rb_appointmented_history);
        answerHeld(gate);
        assertEquals("暂无数据", toast());
        // The empty history reply must not leave the other tab's 中关村开放工位 row on screen.
        assertFalse(shown(a).contains("中关村开放工位"));
        click(a, R.id.rb_appointmented);
        waitShown(a, "中关村开放工位");
    }
}
