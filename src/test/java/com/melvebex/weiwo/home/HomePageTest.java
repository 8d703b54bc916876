/*
 * Tests MainActivity's home page and CityChooseActivity, with Beijing preset in preferences by
 * HomeTestBase before each test. home starts MainActivity and waits for a given listing title, so
 * callers can read the shown text at once. Banners are tapped with touch, a down and up event, and
 * currentBanner takes the first child of the pager container's first child. A city picked in the
 * popup changes the listings and is still in force for the next MainActivity.
 */
package com.melvebex.weiwo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.CityChooseActivity;
import com.melvebex.weiwo.activity.community.EventDetaildeActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.AvailabilityListActivity;

import org.junit.Test;

/** The home page (HomeFragment) and choosing the current city. */
public class HomePageTest extends HomeTestBase {

    private MainActivity home(String expect) {
        MainActivity m = start(MainActivity.class, new Intent());
        waitFor(() -> shown(m).contains(expect));
        return m;
    }

    @Test
    public void showsTheCitysListingsAndABannerOpensItsListing() {
        // Only Beijing listings show, and the banner's current page opens listing 1.
        MainActivity m = home("国贸CBD精装独立办公室");
        String s = shown(m);
        assertTrue(s, s.contains("热推房源") && s.contains("热销房源") && s.contains("中关村开放工位") && s.contains("东直门共享办公空间"));
        assertFalse(s, s.contains("天津金融中心整层办公"));
        touch(currentBanner(m));
        Intent info = next(m);
        assertEquals(AvailabilityInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra("id"));
        AvailabilityInfoActivity a = start(AvailabilityInfoActivity.class, info);
        waitFor(() -> "国贸CBD精装独立办公室".contentEquals(((TextView) a.findViewById(R.id.Tv_title_center_title)).getText()));
        // The policy image opens EventDetaildeActivity for event 44.
        m.findViewById(R.id.iv_goverment).performClick();
        Intent event = next(m);
        assertEquals(EventDetaildeActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("44", event.getStringExtra("act_id"));
    }

    @Test
    public void aChosenCityIsKeptAndTheListsFollowIt() {
        MainActivity m = home("国贸CBD精装独立办公室");
        m.findViewById(R.id.tv_home_title_city).performClick();
        ListView cities = popup().findViewById(R.id.lv_pop_city);
        // Popup position 1 is 天津市, as the title later shows. Tianjin listings replace the Beijing
        // ones, and the banner then opens listing 4.
        cities.performItemClick(null, 1, 0);
        waitFor(() -> shown(m).contains("天津金融中心整层办公"));
        assertFalse(shown(m).contains("国贸CBD精装独立办公室"));
        touch(currentBanner(m));
        assertEquals("4", next(m).getStringExtra("id"));

        // A new MainActivity starts on Tianjin, so the choice outlives the activity.
        MainActivity again = home("天津金融中心整层办公");
        assertEquals("天津市", ((android.widget.TextView) again.findViewById(R.id.tv_home_title_city)).getText().toString().trim());
        // The search list follows the chosen city too, leaving no 国贸 listing.
        again.findViewById(R.id.ll_home_seek_availabilit).performClick();
        AvailabilityListActivity list = start(AvailabilityListActivity.class, next(again));
        waitFor(() -> shown(list).contains("南开科技园小型办公室"));
        assertFalse(shown(list).contains("国贸"));
    }

    @Test
    public void cityChooserReturnsTheCurrentOrAPickedCity() {
        CityChooseActivity c = start(CityChooseActivity.class, new Intent());
        waitFor(() -> shown(c).contains("邯郸市"));
        // The current-location view returns the preset 北京市 in the current_location extra.
        click(c.findViewById(R.id.tv_city_choose_current), "北京市");
        assertEquals("北京市", shadowOf(c).getResultIntent().getStringExtra("current_location"));
        CityChooseActivity c2 = start(CityChooseActivity.class, new Intent());
        waitFor(() -> shown(c2).contains("邯郸市"));
        ((ListView) c2.findViewById(R.id.lv_city_choose)).performItemClick(null, 2, 0);
        // List position 2 is 邯郸市, returned with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(c2).getResultCode());
        assertEquals("邯郸市", shadowOf(c2).getResultIntent().getStringExtra("current_location"));
    }

    /**
     * Relies on the page sitting two levels below ll_viewpager_container, so wrapping the pager in
     * another layout breaks this lookup.
     */
    private static View currentBanner(MainActivity m) {
        ViewGroup container = m.findViewById(R.id.ll_viewpager_container);
        return ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }
}
