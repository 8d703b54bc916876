package com.melvebex.weiwo.community;

import android.content.Context;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.melvebex.weiwo.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Logs in a seed user and reaches views in any window: the screen, its popups and dialogs. */
abstract class CommunityBase extends AppTestBase {
    /** The view with this id in the topmost window that has one. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) return (T) v;
        }
        throw new AssertionError("no view " + id);
    }

    static void click(int id) {
        view(id).performClick();
    }

    /** Clicks the view showing this text in the topmost window that has one. */
    static void click(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            roots.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                found.get(0).performClick();
                return;
            }
        }
        throw new AssertionError("no view showing " + text);
    }
}
