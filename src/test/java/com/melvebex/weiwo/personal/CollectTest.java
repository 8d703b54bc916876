/*
 * Checks the favourites screen's three tabs: offices, meeting rooms and events. The helpers from
 * PersonalBase read the window, tap rows and catch the activity each tap starts. One test holds
 * server replies so that the meeting-room tab is chosen while the office tab's load is still
 * pending. It then checks that the late office reply does not show up under the wrong tab, and
 * that it reappears when the office tab is selected again.
 */
package com.melvebex.weiwo.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.community.EventDetailActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.personal.MyCollectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** My favourites: offices, meeting rooms and events, each opening its detail. */
public class CollectTest extends PersonalBase {

    @Test
    public void browseMyFavouritesAndOpenThem() {
        login(1);
        MyCollectActivity a = start(MyCollectActivity.class, new Intent());
        ListView list = a.findViewById(R.id.list_my_collect);
        waitFor(() -> screen(a).contains("中关村开放工位"));
        assertTrue(screen(a).contains("900.00元/周"));
        clickRow(list, "中关村开放工位");
        // The office row passes its listing id as a string extra, and the favourited office has id
        // 2.
        assertEquals("2", next(a, AvailabilityInfoActivity.class).getIntent().getStringExtra("id"));
        // Each tab's list fills asynchronously, so the test waits for a known entry before
        // asserting.
        a.findViewById(R.id.rb_collect_metting).performClick();
        waitFor(() -> screen(a).contains("中关村创业大厦路演厅"));
        assertTrue(screen(a).contains("可容纳 50人"));
        a.findViewById(R.id.rb_collect_act).performClick();
        waitFor(() -> screen(a).contains("创业者交流沙龙"));
        clickRow(list, "创业者交流沙龙");
        EventDetailActivity e = next(a, EventDetailActivity.class);
        // Events pass their id under act_id rather than id.
        assertEquals("41", e.getIntent().getStringExtra("act_id"));
    }

    @Test
    public void aReplyForTheTabLeftStaysWithItsTab() throws Exception {
        login(3);
        // User 3 has no favourites in noFavouritesIsSaid, so favouriting office 2 here gives this
        // test one office entry.
        AvailabilityInfoActivity info = start(AvailabilityInfoActivity.class, new Intent().putExtra("id", "2").putExtra("title", "中关村开放工位"));
        // Waiting for the facilities grid to fill means the listing has loaded before its popup is
        // used.
        waitFor(() -> ((ViewGroup) info.findViewById(R.id.gv_facilities)).getChildCount() > 0);
        info.findViewById(R.id.Iv_title_right_image).performClick();
        popup().findViewById(R.id.act_collect).performClick();
        waitShown("收藏成功");
        // From here replies are held, so the office tab's first load is still outstanding when the
        // meeting tab is chosen. answerHeld then releases them.
        CountDownLatch gate = holdRequests();
        MyCollectActivity a = start(MyCollectActivity.class, new Intent());
        a.findViewById(R.id.rb_collect_metting).performClick();
        answerHeld(gate);
        // The meeting tab is empty for user 3, and the office reply that arrived late must not be
        // drawn into it.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertFalse(screen(a).contains("中关村开放工位"));
        a.findViewById(R.id.rb_collect_house).performClick();
        waitFor(() -> screen(a).contains("中关村开放工位"));
    }

    @Test
    public void noFavouritesIsSaid() {
        login(3);
        start(MyCollectActivity.class, new Intent());
        // The empty-list toast may come after start returns, so the test polls for it.
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
