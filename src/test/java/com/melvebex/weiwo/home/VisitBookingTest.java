/*
 * Tests booking a visit to listing 1, from its detail page through the form to the success screen
 * and both appointment lists. form() opens the detail page, waits for the price, taps the booking
 * button and starts the form with the intent that was started. The date comes back from
 * SelectDateActivity through receiveResult, and the time comes from a TimePicker dialog. login(1)
 * and login(2) switch between the booker and the landlord. Other tests check the form's refusal
 * messages, a repeat booking, a landlord booking their own listing, and the year-and-month headers
 * of the date picker.
 */
package com.melvebex.weiwo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.SelectDateActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.AvailabilitySubscribeActivity;
import com.melvebex.weiwo.activity.home.AvailabilitySubscribeSucceedActivity;
import com.melvebex.weiwo.activity.personal.MyAppointmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Booking a visit to a listing on a picked date and time. */
public class VisitBookingTest extends HomeTestBase {

    private AvailabilitySubscribeActivity form() {
        AvailabilityInfoActivity a = start(AvailabilityInfoActivity.class, new Intent().putExtra("id", "1").putExtra("title", "国贸"));
        // The price shows only after the detail reply has arrived, and the booking button needs
        // the loaded listing.
        waitFor(() -> shown(a).contains("¥36000元/月"));
        a.findViewById(R.id.tv_availability_info_subscribe).performClick();
        return start(AvailabilitySubscribeActivity.class, next(a));
    }

    @Test
    public void aVisitOnAPickedDayAndTimeReachesBothAppointmentLists() {
        login(1);
        AvailabilitySubscribeActivity f = form();
        ((EditText) f.findViewById(R.id.et_name)).setText("张三");
        f.findViewById(R.id.rl_date).performClick();
        Intent pick = next(f);
        // The picker is built with window focus, and idling 200 ms lets its posted layout work run
        // before "明天" is looked up by text.
        SelectDateActivity d = Robolectric.buildActivity(SelectDateActivity.class, pick).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(d.getWindow().getDecorView(), "明天");
        // Hands the picker's result code and intent back to the form, as the platform would on
        // return.
        shadowOf(f).receiveResult(pick, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        Calendar t = Calendar.getInstance();
        t.add(Calendar.DATE, 1);
        // Calendar months count from zero, so +1 is needed: for example month value 0 gives "1月".
        // The form's date shows the same year年month月day日 pattern.
        String day = t.get(Calendar.YEAR) + "年" + (t.get(Calendar.MONTH) + 1) + "月" + t.get(Calendar.DATE) + "日";
        assertEquals(day, ((TextView) f.findViewById(R.id.tv_date)).getText().toString());
        f.findViewById(R.id.rl_time).performClick();
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's TimePicker is nested inside its decor view, so the helper below searches
        // for it by type.
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(10);
        picker.setMinute(30);
        // The positive button writes the picked time to the form as "10点30分", which the success
        // screen repeats.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        f.findViewById(R.id.btn_availability_sub_submit).performClick();
        // Submission is asynchronous, so the test waits for the success screen to be started.
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        AvailabilitySubscribeSucceedActivity ok = start(AvailabilitySubscribeSucceedActivity.class, next(f));
        String s = shown(ok);
        // The success screen must echo the picked day and time, the booking count, the listing's
        // title and size, and a contact number.
        assertTrue(s, s.contains(day) && s.contains("10点30分") && s.contains("当前已有1人预约") && s.contains("国贸CBD精装独立办公室")
                && s.contains("20个工位/120平米") && s.contains("13800000002"));

        // kind 2 lists the booker's own appointments, and kind 1 below lists those made on the
        // landlord's listings, which are still "未接受".
        MyAppointmentActivity mine = start(MyAppointmentActivity.class, new Intent().putExtra("kind", 2));
        waitFor(() -> listed(mine.findViewById(R.id.list_my_appoint)).contains("国贸CBD精装独立办公室"));
        login(2);
        MyAppointmentActivity landlord = start(MyAppointmentActivity.class, new Intent().putExtra("kind", 1));
        waitFor(() -> listed(landlord.findViewById(R.id.list_my_appoint)).contains("未接受"));
    }

    @Test
    public void theFormAndTheStandInRefuseBadBookings() {
        login(1);
        AvailabilitySubscribeActivity f = form();
        View submit = f.findViewById(R.id.btn_availability_sub_submit);
        // Checks run in order: name first, then the phone format, then whether the time has
        // passed.
        assertEquals("请输入姓名", toastAfter(submit::performClick));
        ((EditText) f.findViewById(R.id.et_name)).setText("张三");
        ((EditText) f.findViewById(R.id.et_tel)).setText("12345");
        assertEquals("请输入正确格式的联系方式", toastAfter(submit::performClick));
        ((EditText) f.findViewById(R.id.et_tel)).setText("13800000001");
        ((TextView) f.findViewById(R.id.tv_time)).setText("00点00分");
        assertEquals("预约时间已过，请重新选择", toastAfter(submit::performClick));
        ((TextView) f.findViewById(R.id.tv_time)).setText("23点59分");
        // "23点59分" passes the checks, and the booking is stored.
        submit.performClick();
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        AvailabilitySubscribeActivity again = form();
        ((EditText) again.findViewById(R.id.et_name)).setText("张三");
        ((TextView) again.findViewById(R.id.tv_time)).setText("23点59分");
        // A second booking of the same listing by the same user is refused.
        assertEquals("您已预约过该房源，请等待房东确认", toastAfter(again.findViewById(R.id.btn_availability_sub_submit)::performClick));
    }

    @Test
    public void theLandlordCannotBookOwnListing() {
        // User 2 is the landlord of listing 1, so booking is refused before the form opens.
        login(2);
        AvailabilityInfoActivity a = start(AvailabilityInfoActivity.class, new Intent().putExtra("id", "1").putExtra("title", "国贸"));
        waitFor(() -> shown(a).contains("¥36000元/月"));
        assertEquals("房东不能预约自己发布的房源", toastAfter(a.findViewById(R.id.tv_availability_info_subscribe)::performClick));
    }

    @Test
    public void theDatePickerLabelsEachMonthWithItsYear() {
        Activity d = start(SelectDateActivity.class, new Intent().putExtra("dateType", 1));
        List<String> heads = new ArrayList<>();
        collect(d.getWindow().getDecorView(), heads);
        Calendar c = Calendar.getInstance();
        // Counting starts at the first of the current month, so the expected headers are
        // consecutive months. For example, 12月 must be followed by 1月 of the next year.
        c.set(Calendar.DATE, 1);
        for (String h : heads) {
            assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", h);
            c.add(Calendar.MONTH, 1);
        }
        // At least a year of months must be shown.
        assertTrue(heads.size() >= 12);
    }

    /**
     * Depth-first walk that collects the header texts in view order, which is the order the loop
     * above compares them in.
     */
    private static void collect(View v, List<String> heads) {
        if (v.getId() == R.id.tv_year_month) heads.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), heads);
    }

    /**
     * Returns the first view of the type in depth-first order, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }
}
