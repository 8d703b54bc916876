/*
 * Tests booking time slots of a meeting room. slots() takes user 1 from a room's details through
 * the booker form to the slots screen, which is built with a controller held in booking so that
 * leave() can destroy it after each test, or before a second booking in the same test. slot and
 * time fill one row: the day comes from a replayed SelectDateActivity result, and each hour from
 * the time picker dialog. The first test books two slots, applies a voucher and goes to payment,
 * then checks my meetings, the vouchers left, a time-filtered room list and a clashing booking.
 * The second test checks the booker's and the slots' refusals.
 */
package com.melvebex.weiwo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.SelectDateActivity;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.UseDiscountActivity;
import com.melvebex.weiwo.activity.personal.MyMettingActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomListActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomSubscribeNotarizeActivity;
import com.melvebex.weiwo.activity.servicereservation.WhitPersonalInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;

/** Booking time slots of a room with a voucher, then payment; the checks on the way. */
public class BookingTest extends MeetingTestBase {

    /**
     * Set by slots and read by leave, so that the screen's static list adapter is released with
     * it.
     */
    private ActivityController<AssemblyRoomSubscribeNotarizeActivity> booking;

    /** As 张三, from room id's details through the booker's name and phone to the slots screen. */
    private AssemblyRoomSubscribeNotarizeActivity slots(String id, String title) {
        loginIn(1);
        AssemblyRoomInfoActivity info = start(AssemblyRoomInfoActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
        // Waits until the details have loaded (可容纳人数 shows) so that submit acts on a loaded room.
        waitShown(info, "可容纳人数");
        info.findViewById(R.id.tv_assembly_room_submit).performClick();
        WhitPersonalInfoActivity who = start(WhitPersonalInfoActivity.class, started(info, WhitPersonalInfoActivity.class));
        ((EditText) who.findViewById(R.id.et_whit_personal_name)).setText("张三");
        ((EditText) who.findViewById(R.id.et_whit_personal_phone)).setText("13800000001");
        who.findViewById(R.id.tv_assembly_room_whit_personal_info).performClick();
        // Destroys the slots screen from any earlier call, since the first test books twice and
        // needs a fresh list.
        leave();
        // Built through a controller instead of start so it can later be paused, stopped and
        // destroyed.
        booking = Robolectric.buildActivity(AssemblyRoomSubscribeNotarizeActivity.class, started(who, AssemblyRoomSubscribeNotarizeActivity.class)).setup();
        return booking.get();
    }

    // the slots screen keeps its list adapter in a static field until it is destroyed
    @After
    public void leave() {
        // booking is null in tests that never reach the slots screen.
        if (booking != null) booking.pause().stop().destroy();
    }

    /** Sets slot row i to day, from..to o'clock. */
    private static View slot(AssemblyRoomSubscribeNotarizeActivity b, int i, String day, int from, int to) {
        // Idling the main looper lets the list lay out its rows first; getChildAt returns null for
        // an index with no child.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) b.findViewById(R.id.nl_add_subscribe_time)).getChildAt(i);
        row.findViewById(R.id.rl_assembly_room_subscribe_date).performClick();
        // The day comes back in the selectday extra, in the format that next produces, as
        // SelectDateActivity would return it.
        shadowOf(b).receiveResult(started(b, SelectDateActivity.class), 0, new Intent().putExtra("selectday", day));
        time(row.findViewById(R.id.tv_add_ass_subscribe_startTime), from);
        time(row.findViewById(R.id.tv_add_ass_subscribe_endTime), to);
        return row;
    }

    /**
     * Opens the field's time dialog, sets hour:00 and confirms; idling afterwards lets the row and
     * the totals update before they are read.
     */
    private static void time(View field, int hour) {
        field.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) shadowOf(d).getView()).setHour(hour);
        ((TimePicker) shadowOf(d).getView()).setMinute(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void slotsBookedWithAVoucherGoToPaymentAndShowAsBookedAndTaken() {
        // monday is kept because the list filter and the clashing booking reuse the same day.
        String monday = next(DayOfWeek.MONDAY);
        AssemblyRoomSubscribeNotarizeActivity b = slots("3", "中关村创业大厦路演厅");
        // 10 to 12 o'clock gives an interval of 2小时.
        assertEquals("2小时", text(slot(b, 0, monday, 10, 12), R.id.tv_add_ass_subscribe_interval));
        // Adds a second slot row before it is filled.
        b.findViewById(R.id.iv_add_assembly_room_subscribe_time).performClick();
        slot(b, 1, next(DayOfWeek.TUESDAY), 14, 15);
        // Two hours on Monday plus one on Tuesday come to 450.0元 in all.
        assertEquals("450.0元", text(b.getWindow().getDecorView(), R.id.tv_assembly_room_all_price));

        b.findViewById(R.id.rl_assembly_room_select_discount).performClick();
        Intent pick = started(b, UseDiscountActivity.class);
        UseDiscountActivity vouchers = start(UseDiscountActivity.class, pick);
        ListView offered = vouchers.findViewById(R.id.lv_use_select_discount);
        // Exactly two vouchers are offered for this order.
        waitFor(() -> offered.getAdapter() != null && offered.getAdapter().getCount() == 2);
        // the ¥50 voucher, soonest to expire, is listed first
        offered.getAdapter().getView(0, null, offered).findViewById(R.id.iv_select_discount).performClick();
        vouchers.findViewById(R.id.tv_confirm).performClick();
        // The voucher screen's result is replayed under the intent that requested it.
        shadowOf(b).receiveResult(pick, 0, shadowOf(vouchers).getResultIntent());
        // The discount is 45.0元, and 450.0 − 45.0 leaves 405.0元 to pay.
        assertEquals("45.0元", text(b.getWindow().getDecorView(), R.id.tv_assembly_room_sub_notarize_discount));
        assertEquals("405.0元", text(b.getWindow().getDecorView(), R.id.tv_assembly_room_sub_notarize_practical_pay));
        b.findViewById(R.id.tv_assembly_room_pay).performClick();
        Intent pay = started(b, PayWayActivity.class);
        // The payment screen receives the amount with two decimals.
        assertEquals("405.00", pay.getStringExtra("payablemoney"));

        MyMettingActivity mine = start(MyMettingActivity.class, new Intent().putExtra("kind", 1));
        waitShown(mine, "中关村创业大厦路演厅");
        assertTrue(shown(mine).contains("费用￥405.00"));
        // Only one of the two vouchers is left after it was used.
        ListView left = start(UseDiscountActivity.class, new Intent()).findViewById(R.id.lv_use_select_discount);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        AssemblyRoomListActivity list = start(AssemblyRoomListActivity.class, new Intent());
        waitShown(list, "朝阳公园会议中心");
        // Filtered to Monday with start row 1 and length row 0, the list still shows 中关村会议室A but
        // leaves out the booked road-show hall.
        timeWindow(list, monday, 1, 0);
        waitShown(list, "中关村会议室A");
        assertFalse(shown(list).contains("路演厅"));

        // A second booking from 11 to 13 on the same Monday overlaps 10 to 12 and is refused when
        // paying.
        b = slots("3", "中关村创业大厦路演厅");
        slot(b, 0, monday, 11, 13);
        b.findViewById(R.id.tv_assembly_room_pay).performClick();
        waitToast("该时段已被预约");
    }

    @Test
    public void theBookerAndTheSlotsAreChecked() {
        loginIn(1);
        WhitPersonalInfoActivity who = start(WhitPersonalInfoActivity.class, new Intent().putExtra("title", "国贸大厦12层大会议室").putExtra("hid", "1"));
        who.findViewById(R.id.tv_assembly_room_whit_personal_info).performClick();
        // An empty name is refused first.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) who.findViewById(R.id.et_whit_personal_name)).setText("张三");
        ((EditText) who.findViewById(R.id.et_whit_personal_phone)).setText("12345");
        who.findViewById(R.id.tv_assembly_room_whit_personal_info).performClick();
        assertEquals("请输入正确格式的联系方式", ShadowToast.getTextOfLatestToast());

        AssemblyRoomSubscribeNotarizeActivity b = slots("1", "国贸大厦12层大会议室");
        // With no slot set, both paying and choosing a voucher are refused, each with its own
        // message.
        b.findViewById(R.id.tv_assembly_room_pay).performClick();
        assertEquals("请选择正确时间", ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.rl_assembly_room_select_discount).performClick();
        assertEquals("请先选择正确的时间", ShadowToast.getTextOfLatestToast());
        View row = slot(b, 0, next(DayOfWeek.SUNDAY), 10, 11);
        // Moving the end to 9, before the 10 o'clock start, is refused and the end stays at
        // 11点00分.
        time(row.findViewById(R.id.tv_add_ass_subscribe_endTime), 9);
        assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("11点00分", text(row, R.id.tv_add_ass_subscribe_endTime));
        // A Sunday slot passes the time checks but is refused on paying, and no fee is shown.
        b.findViewById(R.id.tv_assembly_room_pay).performClick();
        waitToast("该会议室周日不开放");
        assertFalse(shown(b).contains("费用"));
    }
}
