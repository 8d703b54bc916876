package com.melvebex.weiwo.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvebex.weiwo.AppTestBase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the listings tests: log in as a seed user, click a shown text, read toasts and dialogs. */
abstract class HomeTestBase extends AppTestBase {

    @org.junit.Before
    public void inBeijing() {
        prefs().edit().putString("location_city", "北京市").putString("cityid", "110000").commit();
    }

    /** Clicks the shown view whose text is t under root; fails when there is none. */
    static void click(View root, String t) {
        View v = find(root, t);
        if (v == null) throw new AssertionError("no " + t + " in\n" + texts(root));
        v.performClick();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String toastAfter(Runnable r) {
        ShadowToast.reset();
        r.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of all rows of the list, shown or not. */
    static String listed(android.widget.ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) sb.append(texts(lv.getAdapter().getView(i, null, lv)));
        return sb.toString();
    }

    /** A tap as the banners read it: down and up at once. */
    static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
