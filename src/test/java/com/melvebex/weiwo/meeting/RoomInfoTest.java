/*
 * Drives the room-detail screen, started either directly through open or by running the intent
 * that the room list itself fires. Each test then reads the window text, individual views or
 * Robolectric shadows to check what the screen produced. Favouriting and sharing go through the
 * title-bar popup, which popup(a) opens before fetching it. Login state comes from loginIn and the
 * stored token. One test removes user_token partway through so the same seed user is treated as a
 * guest.
 */
package com.melvebex.weiwo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomListActivity;
import com.melvebex.weiwo.activity.servicereservation.DetailAddressActivity;
import com.melvebex.weiwo.adapter.EquipmentListAdapter;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** A room's details, opened from the list; favouriting, sharing and navigating from there. */
public class RoomInfoTest extends MeetingTestBase {

    /**
     * Passes the id and title extras the screen reads, then blocks until the capacity label is on
     * screen, so callers can use its views at once.
     */
    private static AssemblyRoomInfoActivity open(String id, String title) {
        AssemblyRoomInfoActivity a = start(AssemblyRoomInfoActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
        waitShown(a, "可容纳人数");
        return a;
    }

    /** The collect/share popup under the title bar's right image. */
    private static View popup(AssemblyRoomInfoActivity a) {
        // The click has to come first, because it is what shows the popup that popup() then
        // returns.
        a.findViewById(R.id.Iv_title_right_image).performClick();
        return popup();
    }

    @Test
    public void aRoomFromTheListShowsItsDetails() {
        loginIn(1);
        AssemblyRoomListActivity list = start(AssemblyRoomListActivity.class, new Intent());
        waitShown(list, "东直门多功能会议室");
        ListView rows = list.findViewById(R.id.Lv_assemnly_room_list);
        // Clicks position and id 1 without passing a row view, which still runs the list's
        // item-click listener. The assertions below show that this lands on the Dongzhimen room.
        rows.performItemClick(null, 1, 1);
        // The test reruns the intent the list tried to start, rather than building its own, so the
        // extras it checks are the ones the list's own code put in.
        AssemblyRoomInfoActivity a = start(AssemblyRoomInfoActivity.class, started(list, AssemblyRoomInfoActivity.class));
        waitShown(a, "可容纳人数：20");
        String shown = shown(a);
        assertTrue(shown, shown.contains("东直门多功能会议室") && shown.contains("60元/小时") && shown.contains("北京市东城区东直门南大街5号")
                && shown.contains("投影仪") && shown.contains("最短预约时间：1小时"));
        // Slot 2 must carry the "selected" background colour. Slot 1 must have a different colour,
        // so open slots are marked one by one.
        int open = ((ColorDrawable) a.findViewById(R.id.tv_assem_info_time_2).getBackground()).getColor();
        assertEquals(a.getResources().getColor(R.color.bg_issue_assembly_select_yes), open);
        assertTrue(((ColorDrawable) a.findViewById(R.id.tv_assem_info_time_1).getBackground()).getColor() != open);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_assem_info_pic_list).getVisibility());
        // The description is handed to a WebView as data. The shadow records the last
        // loadDataWithBaseURL call, so this checks the HTML passed in, not what was rendered.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.tv_assem_info_describe)).getLastLoadDataWithBaseURL().data.contains("多功能厅"));
    }

    @Test
    public void aRoomsFacilitiesAreMarked() {
        AssemblyRoomInfoActivity a = open("2", "国贸小型洽谈室");
        GridView grid = a.findViewById(R.id.gv_assembly_equipment_list);
        // Waits for an adapter to be attached before casting, because it can appear after the
        // capacity label.
        waitFor(() -> grid.getAdapter() != null);
        // Room 2's facility ids, in order, are 1 and 2.
        assertEquals(Arrays.asList("1", "2"), ((EquipmentListAdapter) grid.getAdapter()).getSelectTionList());
    }

    @Test
    public void favouritingARoomIsConfirmedOnceOnly() {
        loginIn(1);
        AssemblyRoomInfoActivity a = open("5", "东直门多功能会议室");
        popup(a).findViewById(R.id.act_collect).performClick();
        waitFor(() -> Util.dialog.isShowing() && texts(Util.dialog.getWindow().getDecorView()).contains("收藏成功"));
        // Dismissing the first dialog means the second wait can only pass on the new "already
        // favourited" text.
        answer("知道了");
        popup(a).findViewById(R.id.act_collect).performClick();
        waitFor(() -> Util.dialog.isShowing() && texts(Util.dialog.getWindow().getDecorView()).contains("您已经收藏过了"));
    }

    @Test
    public void ownRoomsAndGuestsCannotFavourite() {
        // User 2 owns room 3, so both favouriting and booking it are refused with a toast.
        loginIn(2);
        AssemblyRoomInfoActivity own = open("3", "中关村创业大厦路演厅");
        popup(own).findViewById(R.id.act_collect).performClick();
        assertEquals("不能收藏自己的会议室", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.tv_assembly_room_submit).performClick();
        assertEquals("不能预约自己的会议室", ShadowToast.getTextOfLatestToast());
        loginIn(1);
        // Dropping only the token makes the next screen treat user 1 as a guest. commit writes
        // synchronously, so the change is in place before open runs.
        prefs().edit().remove("user_token").commit();
        AssemblyRoomInfoActivity guest = open("3", "中关村创业大厦路演厅");
        popup(guest).findViewById(R.id.act_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        guest.findViewById(R.id.tv_assembly_room_submit).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingToWeChatSaysWeChatIsMissing() throws Exception {
        AssemblyRoomInfoActivity a = open("3", "中关村创业大厦路演厅");
        // share_url is private and is read by reflection. It is the API host plus
        // share/assem.html?id= and the room id, here 3.
        Field link = AssemblyRoomInfoActivity.class.getDeclaredField("share_url");
        link.setAccessible(true);
        assertEquals(ApiType.host + "share/assem.html?id=3", link.get(a));
        popup(a).findViewById(R.id.act_share).performClick();
        click(popup(), "分享给微信好友");
        // With no WeChat client on the device, choosing a WeChat friend yields the not-installed
        // toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMapOffersNavigationThatNeedsTheBaiduApp() {
        AssemblyRoomInfoActivity a = open("5", "东直门多功能会议室");
        a.findViewById(R.id.iv_look_position).performClick();
        // The position icon starts the map screen with the room's latitude as a string extra,
        // 39.9410 for room 5.
        Intent map = started(a, DetailAddressActivity.class);
        assertEquals("39.9410", map.getStringExtra("lat"));
        DetailAddressActivity d = start(DetailAddressActivity.class, map);
        click(d.getWindow().getDecorView(), "导航");
        // With no Baidu Maps app installed, tapping navigate raises an alert offering to install
        // it.
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
