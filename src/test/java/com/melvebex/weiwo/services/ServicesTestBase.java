package com.melvebex.weiwo.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.melvebex.weiwo.AppTestBase;
import com.melvebex.weiwo.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Helpers of the services tests: log in, follow screens, read lists, dialogs and toasts. */
abstract class ServicesTestBase extends AppTestBase {

    // spinners select as on a device (the shadow's default calls the listener at once, even on an empty list)
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Waits for the next screen a started (permission requests skipped) and checks its class. */
    static Intent next(Activity a, Class<?> cls) {
        Intent[] in = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            while (i != null && i.getComponent() == null) i = shadowOf(a).getNextStartedActivity();
            in[0] = i;
            return i != null;
        });
        assertEquals(cls.getName(), in[0].getComponent().getClassName());
        return in[0];
    }

    /** Lets requests in flight answer and the screens lay out. */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list's rows, laid out. */
    static ListView laidOut(ListView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 480, 2000);
        return lv;
    }

    static String toastAfter(Runnable r) {
        ShadowToast.reset();
        r.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the app's message dialog saying msg. */
    static Dialog message(String msg) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(msg));
        return ShadowDialog.getLatestDialog();
    }

    static void ok(Dialog d) {
        d.findViewById(R.id.dialog_charging_ok).performClick();
    }

    private static List<?> windows() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            return (List<?>) f.get(WindowManagerGlobal.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a window (a popup over the screen, say) shows text. */
    static boolean windowShows(String text) {
        for (Object root : windows()) if (texts((View) root).contains(text)) return true;
        return false;
    }

    /** Taps the view id in the newest window that has it. */
    static void tapInWindows(int id) {
        List<?> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = ((View) roots.get(i)).findViewById(id);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** Picks a photo from the gallery in the open picture popup. */
    static void pickPhoto(Activity a) throws Exception {
        tapInWindows(R.id.picture_factory);
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
}
