/*
 * Runs the splash first on an empty preferences store and then with isFirst already false, and
 * checks which activity the splash starts and what it leaves in the preferences. The city comes
 * from the system property weiwo.location.city. The second test sets that property and
 * clearLocation removes it after each test, so it cannot carry over into later tests in the same
 * JVM.
 */
package com.melvebex.weiwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melvebex.weiwo.activity.start.GuideActivity;
import com.melvebex.weiwo.activity.start.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, guide on a first run, then the main screen with the located city's listings. */
public class StartTest extends AppTestBase {

    @After
    public void clearLocation() {
        System.clearProperty("weiwo.location.city");
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMainScreen() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        waitFor(() -> StartApp.splashAdvanced(welcome));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = start(GuideActivity.class, next);
        ViewPager pager = guide.findViewById(R.id.splash_vp);
        // Index 2 is taken as the last guide page, as StartApp does with count - 1; a click on
        // that page starts MainActivity and stores isFirst as false.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = pager.getChildAt(pager.getChildCount() - 1);
        last.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so the assert passes only if the guide actually wrote false.
        assertFalse(prefs().getBoolean("isFirst", true));
    }

    @Test
    public void laterRunGoesStraightToTheLocatedCitysListings() {
        // Marks the guide as already seen, so the splash is expected to skip it.
        prefs().edit().putBoolean("isFirst", false).commit();
        System.setProperty("weiwo.location.city", "天津市");
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        waitFor(() -> StartApp.splashAdvanced(welcome));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash has stored the property's city under location_city before starting the main
        // screen.
        assertEquals("天津市", prefs().getString("location_city", ""));

        MainActivity main = start(MainActivity.class, next);
        // The list loads asynchronously, so the test waits for one Tianjin listing, then checks
        // that a second one is shown and a listing from another city is not.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("天津金融中心整层办公"));
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("南开科技园小型办公室"));
        assertFalse(shown, shown.contains("国贸CBD精装独立办公室"));
    }
}
