/*
 * Tests searching and filtering the listing list by driving the real screens under Robolectric.
 * Each test starts an activity from an Intent, taps views by id or by shown text, and waits for
 * rows or toasts to appear, because lists fill in asynchronously. The tests share two pieces of
 * state: the static ApiType.page_num and the location system properties. restore() resets both
 * after every test so that one test's page size or located place never reaches the next. list()
 * and rows() reduce each check to whether a listing title is present in the list's text.
 */
package com.melvebex.weiwo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.SearchActivity;
import com.melvebex.weiwo.activity.home.AvailabilityListActivity;
import com.melvebex.weiwo.activity.start.WelcomeActivity;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.After;
import org.junit.Test;

/** Searching, browsing, filtering and paging the city's listings, and the waiting queue. */
public class ListingSearchTest extends HomeTestBase {

    @After
    public void restore() {
        // The paging test lowers this static page size to "2", and a static keeps its value
        // between tests in the same JVM.
        ApiType.page_num = "10";
        // These properties are set only by the nearby test, to give it a located place.
        System.clearProperty("weiwo.location.lat");
        System.clearProperty("weiwo.location.lng");
    }

    /**
     * Starts the list with the given extras and returns it only after the expected title is shown,
     * so the caller's assertions run against loaded rows.
     */
    private AvailabilityListActivity list(Intent i, String expect) {
        AvailabilityListActivity a = start(AvailabilityListActivity.class, i);
        waitFor(() -> rows(a).contains(expect));
        return a;
    }

    @Test
    public void aHotWordSearchesTheListings() {
        SearchActivity s = start(SearchActivity.class, new Intent());
        waitFor(() -> shown(s).contains("热门搜索："));
        // Tapping the hot word copies it into the search box, which the next line checks.
        click(s.findViewById(R.id.vg_search), "中关村");
        assertEquals("中关村", ((EditText) s.findViewById(R.id.et_title_search)).getText().toString());
        s.findViewById(R.id.Tv_title_right_text).performClick();
        // The intent that SearchActivity starts carries the query as "searchStr", and it is reused
        // as is to open the list.
        Intent i = next(s);
        assertEquals("中关村", i.getStringExtra("searchStr"));
        AvailabilityListActivity l = list(i, "中关村开放工位");
        // The query must also exclude listings that do not match it.
        assertFalse(rows(l).contains("国贸"));
    }

    @Test
    public void anEmptySearchIsRefusedOnTheScreen() {
        SearchActivity s = start(SearchActivity.class, new Intent());
        // An empty query is stopped on the screen, so no next screen is started.
        assertEquals("请输入搜索内容", toastAfter(() -> s.findViewById(R.id.Tv_title_right_text).performClick()));
        assertNull(next(s));
    }

    @Test
    public void theStationShortcutAndTheMoreFiltersNarrowTheList() {
        // station_num 3 lets in the 东直门 and 国贸 listings but not the 中关村 one.
        AvailabilityListActivity l = list(new Intent().putExtra("station_num", 3), "东直门共享办公空间");
        assertTrue(rows(l).contains("国贸CBD精装独立办公室"));
        assertFalse(rows(l).contains("中关村开放工位"));
        l.findViewById(R.id.tv_availability_screeen_more).performClick();
        ((GridView) l.findViewById(R.id.gv_more_area)).performItemClick(null, 4, 0); // 150平米以上
        l.findViewById(R.id.tv_confirm).performClick();
        // Confirming reloads the list asynchronously, so the test waits for the removed listing to
        // disappear before asserting.
        waitFor(() -> !rows(l).contains("国贸"));
        assertTrue(rows(l).contains("东直门共享办公空间"));
        ((GridView) l.findViewById(R.id.gv_more_area)).performItemClick(null, 0, 0);
        ((GridView) l.findViewById(R.id.gv_more_price)).performItemClick(null, 1, 0); // 0-5万/月
        l.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !rows(l).contains("东直门共享办公空间"));
        assertTrue(rows(l).contains("国贸CBD精装独立办公室"));
    }

    @Test
    public void listingsPageAndADistrictStartsAgainFromTheFirstPage() {
        // With two rows per page, the first page holds 国贸 but not 东直门, so paging is visible in the
        // rows.
        ApiType.page_num = "2";
        AvailabilityListActivity l = list(new Intent(), "国贸CBD精装独立办公室");
        assertFalse(rows(l).contains("东直门"));
        AbPullToRefreshView pull = l.findViewById(R.id.pulltorefresh);
        // Calls the footer handler directly, as pulling up would, to load page 2.
        l.onFooterLoad(pull);
        waitFor(() -> rows(l).contains("东直门共享办公空间"));
        // A third page has nothing left, so the list answers with a toast.
        assertEquals("没有更多数据了", toastAfter(() -> l.onFooterLoad(pull)));
        wholeDistrict(l, 2); // 海淀区
        waitFor(() -> !rows(l).contains("国贸"));
        // Exactly one row proves that the district choice started again from page 1 instead of
        // adding to the two pages already loaded.
        assertEquals(1, ((ListView) l.findViewById(R.id.Lv_availability_lists)).getAdapter().getCount());
        assertTrue(rows(l).contains("中关村开放工位"));
    }

    @Test
    public void nearbyKeepsToTheDistanceFromTheLocatedPlace() {
        System.setProperty("weiwo.location.lat", "39.9100");
        System.setProperty("weiwo.location.lng", "116.4600");
        // Launching the welcome screen records the located place from the properties above into
        // preferences, and the next line waits for that.
        WelcomeActivity w = start(WelcomeActivity.class, new Intent());
        waitFor(() -> !prefs().getString("location_latitude", "").isEmpty());
        AvailabilityListActivity l = list(new Intent(), "东直门共享办公空间");
        l.findViewById(R.id.tv_availability_screen_distance).performClick();
        ListView districts = popup().findViewById(R.id.lv_pop_time);
        waitFor(() -> districts.getAdapter() != null);
        districts.performItemClick(null, 0, 0); // 附近
        ((ListView) popup().findViewById(R.id.lv_pop_time_quantum)).performItemClick(null, 0, 0); // 1千米
        // The test expects 东直门 to lie outside 1 km of 39.91/116.46 while 国贸 lies inside.
        waitFor(() -> !rows(l).contains("东直门共享办公空间"));
        assertTrue(rows(l).contains("国贸CBD精装独立办公室"));
    }

    @Test
    public void nearbyDropsTheDistrictPickedBefore() {
        AvailabilityListActivity l = list(new Intent(), "东直门共享办公空间");
        wholeDistrict(l, 1); // 朝阳区
        waitFor(() -> !rows(l).contains("东直门"));
        l.findViewById(R.id.tv_availability_screen_distance).performClick();
        ((ListView) popup().findViewById(R.id.lv_pop_time)).performItemClick(null, 0, 0); // 附近
        ((ListView) popup().findViewById(R.id.lv_pop_time_quantum)).performItemClick(null, 4, 0); // 全城
        // 中关村 belongs to 海淀区, so seeing it next to 东直门 shows that the 朝阳区 choice made earlier was
        // dropped.
        waitFor(() -> rows(l).contains("东直门共享办公空间") && rows(l).contains("中关村开放工位"));
    }

    @Test
    public void nothingMatchingOffersTheQueueWhichTakesAWishOnce() {
        // Nothing matches 望京, so the list offers the waiting queue instead of rows.
        AvailabilityListActivity l = start(AvailabilityListActivity.class, new Intent().putExtra("searchStr", "望京"));
        waitFor(() -> l.findViewById(R.id.tv_availability_queue).isShown());
        l.findViewById(R.id.tv_availability_queue).performClick();
        assertEquals("加入排队成功", toastAfter(() -> click(dialog(), "确定")));
        l.findViewById(R.id.tv_availability_queue).performClick();
        // A second join by the same user is refused with a message that the user is already
        // waiting.
        assertEquals("您已在排队中，请耐心等待", toastAfter(() -> click(dialog(), "确定")));
    }

    /** Picks district row (1 朝阳区, 2 海淀区, 3 东城区) and 全部 in the area pop-up. */
    private static void wholeDistrict(AvailabilityListActivity l, int row) {
        l.findViewById(R.id.tv_availability_screen_distance).performClick();
        ListView districts = popup().findViewById(R.id.lv_pop_time);
        // A count of 4 (附近 plus three districts) means the district rows have loaded, so clicking
        // by position reaches the intended row.
        waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 4);
        districts.performItemClick(null, row, 0);
        ListView sub = popup().findViewById(R.id.lv_pop_time_quantum);
        // The sub-list fills in only after a district is chosen, and its row 0 is 全部.
        waitFor(() -> sub.getAdapter() != null);
        sub.performItemClick(null, 0, 0);
    }

    private static String rows(AvailabilityListActivity a) {
        return listed(a.findViewById(R.id.Lv_availability_lists));
    }
}
