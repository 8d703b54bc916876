/*
 * Tests finding meeting rooms: the meeting tab on the main screen, the room list's district,
 * distance, capacity, price, time and keyword filters, and the queue offered when nothing is
 * found. list() logs in user 1 and waits for the default order, which begins with 朝阳公园会议中心 then
 * 东直门多功能会议室, so each filter starts from a known list. After each step waitRooms compares the whole
 * ordered title list, and search runs a keyword from the title bar.
 */
package com.melvebex.weiwo.meeting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomListActivity;
import com.melvebex.weiwo.adapter.PopListCityAdapter;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;

/** Finding a meeting room: the meeting tab, the list's filters and search, and the queue when none fits. */
public class FindTest extends MeetingTestBase {

    /** The list as the meeting tab opens it, in 北京市, located near 天安门 (the location stand-in's default). */
    private static AssemblyRoomListActivity list() {
        loginIn(1);
        AssemblyRoomListActivity list = start(AssemblyRoomListActivity.class, new Intent());
        // Waiting on the first two titles shows the list has loaded in its default order before
        // any filter is applied.
        waitFor(() -> rooms(list).startsWith("朝阳公园会议中心\n东直门多功能会议室\n"));
        return list;
    }

    private static void search(AssemblyRoomListActivity list, String words) {
        ((EditText) list.findViewById(R.id.et_title_search)).setText(words);
        // The search is run by tapping the title bar's right-hand text.
        list.findViewById(R.id.Tv_title_right_text).performClick();
    }

    @Test
    public void theMeetingTabShowsRoomsAndLeadsToThem() {
        // Without a login: hot room 1 opens the details of room id 6, the search entry opens the
        // room list, and publishing asks for a login first.
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_service_reservation_rl).performClick();
        waitShown(main, "朝阳公园会议中心");
        main.findViewById(R.id.metting_hots1).performClick();
        assertEquals("6", started(main, AssemblyRoomInfoActivity.class).getStringExtra("id"));
        main.findViewById(R.id.ll_metting_search).performClick();
        started(main, AssemblyRoomListActivity.class);
        main.findViewById(R.id.ll_metting_posted).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMeetingTabListsTheChosenCitysRooms() {
        loginIn(1);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_service_reservation_rl).performClick();
        waitShown(main, "朝阳公园会议中心");
        GridView grid = main.findViewById(R.id.metting_gv);
        // Beijing fills the grid with six rooms.
        assertEquals(6, grid.getAdapter().getCount());
        // Picking row 1 of the city popup leaves a single room, so the second hot slot shows 暂无.
        click(main.getWindow().getDecorView(), "北京市");
        pick(R.id.lv_pop_city, 1); // 天津市
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("天津金融中心会议室", ((TextView) main.findViewById(R.id.metting_hots1)).getText().toString());
        assertEquals("暂无", ((TextView) main.findViewById(R.id.metting_hots2)).getText().toString());
    }

    @Test
    public void roomsAreFoundByDistrictCapacityAndKeyword() {
        AssemblyRoomListActivity list = list();
        list.findViewById(R.id.tv_assembly_screen_distance).performClick();
        // The first list of the distance popup must be loaded before its row 2 is picked.
        waitFor(() -> ((ListView) popup().findViewById(R.id.lv_pop_time)).getAdapter() != null);
        pick(R.id.lv_pop_time, 2);
        // The second list is picked only once its adapter has become a PopListCityAdapter.
        waitFor(() -> ((ListView) popup().findViewById(R.id.lv_pop_time_quantum)).getAdapter() instanceof PopListCityAdapter);
        pick(R.id.lv_pop_time_quantum, 0);
        // The district filter leaves two rooms, capacity row 6 leaves one, and a keyword search
        // for 国贸 then gives two 国贸 rooms.
        waitRooms(list, "中关村会议室A", "中关村创业大厦路演厅");
        list.findViewById(R.id.tv_assembly_screen_size).performClick();
        pick(R.id.lv_pop_view_one, 6);
        waitRooms(list, "中关村创业大厦路演厅");
        search(list, "国贸");
        waitRooms(list, "国贸小型洽谈室", "国贸大厦12层大会议室");
    }

    @Test
    public void distancePriceAndOpenDaysNarrowTheList() {
        AssemblyRoomListActivity list = list();
        list.findViewById(R.id.tv_assembly_screen_distance).performClick();
        // Here row 2 of the second list is picked without choosing in the first, which leaves
        // three rooms.
        pick(R.id.lv_pop_time_quantum, 2);
        waitRooms(list, "东直门多功能会议室", "国贸小型洽谈室", "国贸大厦12层大会议室");
        list.findViewById(R.id.tv_assembly_screen_price).performClick();
        // Price row 3 drops 国贸小型洽谈室, and a Saturday window with length row 1 keeps only 东直门多功能会议室.
        pick(R.id.lv_pop_view_one, 3);
        waitRooms(list, "东直门多功能会议室", "国贸大厦12层大会议室");
        timeWindow(list, next(DayOfWeek.SATURDAY), 0, 1);
        waitRooms(list, "东直门多功能会议室");
    }

    @Test
    public void withNoRoomFoundTheUserJoinsTheQueue() {
        AssemblyRoomListActivity list = list();
        search(list, "没有这样的会议室");
        // A search with no result shows the queue button, and confirming in the app's dialog joins
        // the queue.
        waitFor(() -> list.findViewById(R.id.tv_assembly_queue).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.tv_assembly_queue).performClick();
        answer("确定");
        waitToast("加入排队成功");
    }
}
