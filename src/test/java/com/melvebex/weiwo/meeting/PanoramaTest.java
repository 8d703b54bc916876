/*
 * Checks that each way into the panorama view ends with a drawn image. showsPanorama starts
 * SimpleVrPanoramaActivity from the captured intent and waits until the first child of pano_view
 * has a drawable. The tests enter from the meeting tab's panorama tile, from a room's first
 * picture and from a thumbnail on VrSimpleActivity.
 */
package com.melvebex.weiwo.meeting;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.vr.SimpleVrPanoramaActivity;
import com.melvebex.weiwo.vr.VrSimpleActivity;

import org.junit.Test;

/** Panoramas from the meeting tab and from the thumbnails page, shown in the panorama view. */
public class PanoramaTest extends MeetingTestBase {

    private static void showsPanorama(Intent i) {
        SimpleVrPanoramaActivity a = start(SimpleVrPanoramaActivity.class, i);
        ViewGroup pano = a.findViewById(R.id.pano_view);
        // Polls because the drawable may be set only after start returns.
        waitFor(() -> ((ImageView) pano.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void theMeetingTabOpensAPanorama() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_service_reservation_rl).performClick();
        // The tile exists only once the tab's content is in place, so the test waits for it before
        // clicking.
        waitFor(() -> main.findViewById(R.id.metting_closeview) != null);
        main.findViewById(R.id.metting_closeview).performClick();
        showsPanorama(started(main, SimpleVrPanoramaActivity.class));
    }

    @Test
    public void aRoomsVrPictureComesFromTheMediaHost() {
        AssemblyRoomInfoActivity a = start(AssemblyRoomInfoActivity.class, new Intent().putExtra("id", "2").putExtra("title", "国贸小型洽谈室"));
        waitShown(a, "可容纳人数");
        a.findViewById(R.id.iv_assem_info_pic1).performClick();
        Intent vr = started(a, SimpleVrPanoramaActivity.class);
        // The picture is handed over through the static vrbitmap field, which is already set when
        // the intent is captured.
        assertNotNull(SimpleVrPanoramaActivity.vrbitmap);
        showsPanorama(vr);
    }

    @Test
    public void aThumbnailOpensItsPanorama() {
        VrSimpleActivity thumbs = start(VrSimpleActivity.class, new Intent());
        thumbs.findViewById(R.id.vrimageView3).performClick();
        showsPanorama(started(thumbs, SimpleVrPanoramaActivity.class));
    }
}
