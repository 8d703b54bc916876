/*
 * Checks the two full-screen image previews. Tapping a listing's carousel opens
 * PreviewImageActivity2 at the tapped photo. Tapping a picked photo in the publish form opens
 * PreviewImageActivity, where deleting it shrinks both the preview and the form's grid. carousel
 * finds the carousel pager by walking the view tree. title takes the first line of a screen's
 * text, where the previews show their position as current/total.
 */
package com.melvebex.weiwo.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.melvebex.weiwo.PreviewImageActivity;
import com.melvebex.weiwo.PreviewImageActivity2;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.IssueAvailabilityActivity;
import com.melvebex.widget.CarouselDiagramViewPager2;

import org.junit.Test;

/** Full-screen previews: a listing's photos from its carousel, and a picked photo in the publish form, deleted there. */
public class PreviewTest extends PersonalBase {

    static CarouselDiagramViewPager2 carousel(View v) {
        // Depth-first search that returns the first carousel found, or null when none is attached
        // yet. The wait in the first test polls on that null.
        if (v instanceof CarouselDiagramViewPager2) return (CarouselDiagramViewPager2) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CarouselDiagramViewPager2 c = carousel(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    static String title(Activity a) {
        return screen(a).split("\n")[0];
    }

    @Test
    public void aListingsPhotosOpenFullScreenAtTheOneTapped() {
        AvailabilityInfoActivity a = start(AvailabilityInfoActivity.class, new Intent().putExtra("id", "1").putExtra("title", "国贸CBD精装独立办公室"));
        waitFor(() -> carousel(a.getWindow().getDecorView()) != null);
        View page = carousel(a.getWindow().getDecorView()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A DOWN then UP at the same point and time makes a tap, sent straight to the first page
        // view.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        PreviewImageActivity2 p = next(a, PreviewImageActivity2.class);
        // The listing has 2 photos and the first was tapped, giving 1/2. Moving the pager to index
        // 1 updates the title to 2/2.
        assertEquals("1/2", title(p));
        ((ViewPager) p.findViewById(R.id.vp_preview_image)).setCurrentItem(1);
        assertEquals("2/2", title(p));
    }

    @Test
    public void aPickedPhotoCanBeDeletedFromItsPreview() throws Exception {
        login(2);
        IssueAvailabilityActivity a = start(IssueAvailabilityActivity.class, new Intent().putExtra("issuepay", "1"));
        GridView grid = a.findViewById(R.id.ll_avail_image_list);
        for (String name : new String[]{"a.png", "b.png"}) {
            // The last cell is the add cell. Each pass taps it, chooses the gallery, and answers
            // the started picker with a generated PNG.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            click("从相册选择");
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, ProfileTest.photo(name));
        }
        // Two photos plus the add cell make 3 cells.
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 1 is the second photo, so the preview opens at 2/2.
        grid.performItemClick(null, 1, 1);
        PreviewImageActivity p = next(a, PreviewImageActivity.class);
        assertEquals("2/2", title(p));
        p.findViewById(R.id.Tv_title_right_text).performClick();
        waitShown("确定要删除这张图片吗？");
        click("删除");
        assertEquals("1/1", title(p));
        // Robolectric does not deliver the preview's result by itself, so it is passed back by
        // hand. The form then drops the deleted photo, leaving one photo and the add cell.
        shadowOf(a).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), null);
        assertEquals(2, grid.getAdapter().getCount());
    }
}
