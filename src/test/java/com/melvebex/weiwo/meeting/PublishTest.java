/*
 * Tests publishing and editing a meeting room. The first test ticks open days, fills the text
 * fields, picks city and district with city(), replays a place as LocationActivity's
 * current_location result, picks a facility and a gallery photo, and submits. It then finds the
 * room first in the list and in its details under id 9. The second test checks the form's refusals
 * in the order they come, and the third reopens a landlord's unbooked room from my meetings,
 * raises its price and checks the new price in its details.
 */
package com.melvebex.weiwo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.LocationActivity;
import com.melvebex.weiwo.activity.personal.MyMettingActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomListActivity;
import com.melvebex.weiwo.activity.servicereservation.IssueAssemblyRoomActivity;
import com.melvebex.weiwo.activity.servicereservation.IssueAssemblyRoomSucceedActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Publishing a meeting room and editing one of one's own. */
public class PublishTest extends MeetingTestBase {

    /**
     * Sets the text directly on the EditText; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the city picker and picks row i of the list it loads. */
    private static void city(IssueAssemblyRoomActivity p, int field, int i) {
        // After the pick, it waits until tv_address_building_room has text, so the choice is
        // applied before the next field is used.
        p.findViewById(field).performClick();
        waitFor(() -> ((ListView) popup().findViewById(R.id.lv_pop_city)).getAdapter() != null);
        pick(R.id.lv_pop_city, i);
        waitFor(() -> ((TextView) p.findViewById(R.id.tv_address_building_room)).length() > 0);
    }

    private static IssueAssemblyRoomSucceedActivity submit(IssueAssemblyRoomActivity p) {
        p.findViewById(R.id.tv_issue_assembly_room_bottom).performClick();
        return start(IssueAssemblyRoomSucceedActivity.class, started(p, IssueAssemblyRoomSucceedActivity.class));
    }

    @Test
    public void aPublishedRoomIsConfirmedAndThenListed() throws Exception {
        loginIn(1);
        IssueAssemblyRoomActivity p = start(IssueAssemblyRoomActivity.class, new Intent().putExtra("title", "发布会议室"));
        // Monday and Wednesday are ticked as the bookable days.
        p.findViewById(R.id.tv_issue_assembly_mon).performClick();
        p.findViewById(R.id.tv_issue_assembly_wednes).performClick();
        type(p, R.id.et_issue_assem_name, "创客空间洽谈室");
        type(p, R.id.et_issue_assem_size, "12");
        type(p, R.id.et_issue_assem_price, "60");
        type(p, R.id.et_issue_assem_desc, "明亮安静，配白板。");
        city(p, R.id.tv_address_city_room, 0);
        city(p, R.id.tv_address_district_room, 1);
        p.findViewById(R.id.et_issue_assem_addres).performClick();
        // The place comes back as three strings, the first of them the street that the room's
        // details later show.
        shadowOf(p).receiveResult(started(p, LocationActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("current_location", new String[]{"中关村大街27号", "39.9834", "116.3164"}));
        GridView facilities = p.findViewById(R.id.gv_issue_assembly_equipment);
        waitFor(() -> facilities.getAdapter() != null);
        // Facility row 3 is chosen once the grid has loaded.
        facilities.performItemClick(null, 3, 3);

        // The picked photo is a copy of the app's asset andes1.png, overwritten on each run.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        try (InputStream in = p.getAssets().open("andes1.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ((GridView) p.findViewById(R.id.ll_assembly_image_list)).performItemClick(null, 0, 0);
        popup().findViewById(R.id.picture_factory).performClick();
        // The gallery request must be an ACTION_GET_CONTENT intent, and the photo's file Uri is
        // replayed to it as the result.
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        IssueAssemblyRoomSucceedActivity done = submit(p);
        String shown = shown(done);
        assertTrue(shown, shown.contains("发布成功") && shown.contains("创客空间洽谈室") && shown.contains("12人") && shown.contains("60元/小时"));
        AssemblyRoomListActivity list = start(AssemblyRoomListActivity.class, new Intent());
        // The new room appears first in the list, and its details under id 9 show capacity 12 and
        // the picked street.
        waitFor(() -> rooms(list).startsWith("创客空间洽谈室\n"));
        AssemblyRoomInfoActivity info = start(AssemblyRoomInfoActivity.class, new Intent().putExtra("id", "9").putExtra("title", "创客空间洽谈室"));
        waitShown(info, "可容纳人数：12");
        assertTrue(shown(info).contains("中关村大街27号"));
    }

    @Test
    public void theFormIsCheckedBeforePublishing() {
        loginIn(1);
        IssueAssemblyRoomActivity p = start(IssueAssemblyRoomActivity.class, new Intent().putExtra("title", "发布会议室"));
        p.findViewById(R.id.tv_issue_assembly_room_bottom).performClick();
        // Open days are checked first, then the title; a price of "0" is refused, and the place
        // search needs a city.
        assertEquals("请选择可预约时间", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.tv_issue_assembly_sun).performClick();
        p.findViewById(R.id.tv_issue_assembly_room_bottom).performClick();
        assertEquals("请填写会议室标题", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_issue_assem_name, "小会议室");
        type(p, R.id.et_issue_assem_size, "6");
        type(p, R.id.et_issue_assem_price, "0");
        p.findViewById(R.id.tv_issue_assembly_room_bottom).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.et_issue_assem_addres).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLandlordEditsAnUnbookedRoom() {
        loginIn(2);
        MyMettingActivity mine = start(MyMettingActivity.class, new Intent().putExtra("kind", 2));
        // The landlord's screen is ready once 已结算 shows, and the history tab then lists 朝阳公园会议中心
        // first.
        waitShown(mine, "已结算");
        mine.findViewById(R.id.rb_history).performClick();
        waitShown(mine, "朝阳公园会议中心");
        ((ListView) mine.findViewById(R.id.list_my_metting)).getChildAt(0).findViewById(R.id.item_appoint).performClick();
        IssueAssemblyRoomActivity p = start(IssueAssemblyRoomActivity.class, started(mine, IssueAssemblyRoomActivity.class));
        // Editing waits for the room's stored price of 100 to load before the test replaces it.
        waitFor(() -> "100".equals(((EditText) p.findViewById(R.id.et_issue_assem_price)).getText().toString()));
        assertEquals("朝阳公园会议中心", ((EditText) p.findViewById(R.id.et_issue_assem_name)).getText().toString());
        type(p, R.id.et_issue_assem_price, "120");
        city(p, R.id.tv_address_city_room, 0);
        // Submitting an edit shows 修改成功, and the details of room 6 then show 120元/小时.
        assertTrue(shown(submit(p)).contains("修改成功"));
        AssemblyRoomInfoActivity info = start(AssemblyRoomInfoActivity.class, new Intent().putExtra("id", "6").putExtra("title", "朝阳公园会议中心"));
        waitShown(info, "120元/小时");
    }
}
