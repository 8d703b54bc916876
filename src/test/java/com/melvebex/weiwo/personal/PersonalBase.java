package com.melvebex.weiwo.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;

import com.melvebex.weiwo.AppTestBase;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Logs in a seed user, reads and clicks what any window shows, and follows the screens one starts. */
abstract class PersonalBase extends AppTestBase {
    static void waitShown(String text) {
        waitFor(() -> shown().contains(text));
    }

    /** Clicks the view showing this text in the topmost window that has one. */
    static void click(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            roots.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                found.get(found.size() - 1).performClick();
                return;
            }
        }
        throw new AssertionError("no view showing " + text);
    }

    /** Taps the row of the list that shows this text. */
    static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Waits until from starts an activity of class cls, then runs it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
