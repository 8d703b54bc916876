/*
 * Follows the app's start-up path screen by screen. It launches the splash and moves its clock on
 * until the splash starts another activity, then builds that activity from the started intent.
 * When the guide pager appears it steps through it, and on the main screen it clicks each bottom
 * tab in turn. At every stop show first runs the paused main looper for about 1.5 s of wall time,
 * so replies and posted work reach the view tree before the capture.
 */
package com.melvebex.weiwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melvebex.weiwo.activity.start.GuideActivity;
import com.melvebex.weiwo.activity.start.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README: mvn -Pstart test): runs the app from its launcher activity in Robolectric against the API
 * stand-in, and for each screen reached prints its name and texts and saves target/screens/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity welcome = start(WelcomeActivity.class, new Intent());
        show(welcome, "WelcomeActivity");
        // waitFor retries splashAdvanced, and each try moves the paused clock 200 ms forward, so
        // no real waiting is needed.
        waitFor(() -> splashAdvanced(welcome));
        Activity next = follow(welcome);
        // The guide is started only on a first run (see StartTest); on later runs the splash goes
        // straight to the main screen.
        if (next instanceof GuideActivity) {
            show(next, "GuideActivity");
            ViewPager pager = next.findViewById(R.id.splash_vp);
            // Jumps to the last page without animation; the idle then lets the pager create and
            // lay out that page, so its view exists below.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The last child is taken as the last page, and clicking it is what starts the
            // following screen.
            View page = pager.getChildAt(pager.getChildCount() - 1);
            page.performClick();
            next = follow(next);
        }
        show(next, next.getClass().getSimpleName());
        // tabs and names are parallel arrays: the view id at index i is clicked and that screen is
        // saved under names[i].
        int[] tabs = {R.id.Iv_community_rl, R.id.Iv_service_reservation_rl, R.id.Iv_personal_center_rl, R.id.home_one_opt_rl};
        String[] names = {"MainActivity-community", "MainActivity-services", "MainActivity-personal", "MainActivity-home"};
        for (int i = 0; i < tabs.length; i++) {
            next.findViewById(tabs[i]).performClick();
            show(next, names[i]);
        }
    }

    /** The splash waits 3 s after the city list: lets the clock run on until it starts the next screen. */
    static boolean splashAdvanced(Activity welcome) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(welcome).peekNextStartedActivity() != null;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, and the same intent is handed to
     * start, so its extras reach the new activity; a missing intent or an unknown class fails the
     * test.
     */
    private static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the screen load from the stand-in, then prints it and saves a PNG of it. */
    private static void show(Activity activity, String name) throws Exception {
        // With the looper paused, posted work runs only inside idleFor; the real sleep between
        // idles gives background threads time to post their results first.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name);
        System.out.println(texts(root));
        // Before any layout pass the decor view can measure 0×0, and createBitmap rejects zero
        // sizes, so 480×800 is used in that case.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
