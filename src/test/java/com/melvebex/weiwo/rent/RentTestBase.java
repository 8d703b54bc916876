package com.melvebex.weiwo.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.AppTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps through the renting screens: log in, click, follow the screen started, hand a result back. */
abstract class RentTestBase extends AppTestBase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void waitShown(Activity a, String text) {
        waitFor(() -> shown(a).contains(text));
    }

    /** The latest toast, without waiting. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The screen that a started: checks its class and builds it from the intent a gave. */
    static <T extends Activity> T next(Activity a, Class<T> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /** Like next, once a's request has been answered. */
    static <T extends Activity> T waitNext(Activity a, Class<T> cls) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a, cls);
    }

    /** Hands the result that child finished with back to parent, which started it for a result. */
    static void back(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Answers the screen that parent started for a result as that screen would. */
    static void answer(Activity parent, int resultCode, Intent data) {
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(), resultCode, data);
        idle();
    }

    /** Waits until the screen's progress dialog is gone: its request has been answered. */
    static void waitAnswered() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lays the list out and returns its row at position. */
    static View row(AdapterView<?> list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks the shown view under root whose text is text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue(text, v != null);
        v.performClick();
        idle();
    }

    static void clickDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        clickText(d.getWindow().getDecorView(), text);
    }

}
