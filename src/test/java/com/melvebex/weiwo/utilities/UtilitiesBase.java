package com.melvebex.weiwo.utilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.AppTestBase;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Logs in a seed user; reads and clicks views in any window (the screen, its dialogs and popups). A tall screen shows whole lists. */
@Config(qualifiers = "h1600dp")
abstract class UtilitiesBase extends AppTestBase {
    /** Waits until some window shows text and returns all that is shown. */
    static String shows(String text) {
        waitFor(() -> shown().contains(text));
        return shown();
    }

    /** The view with this id in the topmost window that has one. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        throw new AssertionError("no view " + id);
    }

    static void click(int id) {
        view(id).performClick();
    }

    static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits until a shown view shows this text, then clicks it. */
    static void click(String text) {
        waitFor(() -> !withText(text).isEmpty());
        withText(text).get(0).performClick();
    }

    private static List<View> withText(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews(), shown = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            roots.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) if (v.isShown()) shown.add(v);
        }
        return shown;
    }

}
