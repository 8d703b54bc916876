package com.melvebex.weiwo.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.AppTestBase;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.SelectDateActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomListActivity;
import com.melvebex.weiwo.bean.AssemblyListDataBean;
import com.melvebex.weiwo.net.util.Util;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.TimeZone;

/** Logging in as a seed user, and finding what a screen or dialog shows. */
abstract class MeetingTestBase extends AppTestBase {
    private final TimeZone zone = TimeZone.getDefault();

    // the stand-in reads a booking's weekday in China's time, where the phone is
    @Before
    public void chinaTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void localTime() {
        TimeZone.setDefault(zone);
    }

    /** Logs in (users 1 and 2) with Beijing as the chosen city. */
    static void loginIn(int id) {
        login(id);
        prefs().edit().putString("location_city", "北京市").putString("cityid", "110000").commit();
    }

    /** The next such weekday after today, as SelectDateActivity returns a day ("2026年1月5日"). */
    static String next(DayOfWeek day) {
        LocalDate d = LocalDate.now().with(TemporalAdjusters.next(day));
        return d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void waitShown(Activity a, String text) {
        try {
            waitFor(() -> shown(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in\n" + shown(a) + ShadowToast.getTextOfLatestToast());
        }
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity a started last, checked to be of that class, to be built next. */
    static Intent started(Activity a, Class<?> cls) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        if (!cls.getName().equals(i.getComponent().getClassName())) throw new AssertionError("started " + i.getComponent());
        return i;
    }

    /** Taps row position of the list listId in the last popup. */
    static void pick(int listId, int position) {
        ((ListView) popup().findViewById(listId)).performItemClick(null, position, position);
    }

    /** The titles of the rooms the list shows, each followed by a newline; "" while it shows none. */
    static String rooms(AssemblyRoomListActivity list) {
        ListAdapter rows = ((ListView) list.findViewById(R.id.Lv_assemnly_room_list)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; rows != null && list.findViewById(R.id.tv_assembly_queue).getVisibility() != View.VISIBLE && i < rows.getCount(); i++) {
            sb.append(((AssemblyListDataBean.AssemblyItemBean) rows.getItem(i)).getTitle()).append('\n');
        }
        return sb.toString();
    }

    static void waitRooms(AssemblyRoomListActivity list, String... titles) {
        String want = titles.length == 0 ? "" : String.join("\n", titles) + "\n";
        try {
            waitFor(() -> rooms(list).equals(want));
        } catch (AssertionError e) {
            throw new AssertionError("rooms:\n" + rooms(list));
        }
    }

    /** Filters the room list by day, start row (9点起 = 0) and length row (1小时 = 0). */
    static void timeWindow(AssemblyRoomListActivity list, String day, int start, int hours) {
        list.findViewById(R.id.tv_assembly_screen_time).performClick();
        popup().findViewById(R.id.rl_pop_view_date).performClick();
        shadowOf(list).receiveResult(started(list, SelectDateActivity.class), 0, new Intent().putExtra("selectday", day));
        pick(R.id.lv_pop_time, start);
        pick(R.id.lv_pop_time_quantum, hours);
    }

    /** Clicks the button labelled text in the app's last message dialog. */
    static void answer(String text) {
        Dialog d = Util.dialog;
        click(d.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        v.performClick();
    }

}
