package com.melvebex.weiwo.vr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

import java.io.InputStream;

/**
 * Shows a panorama in the VR panorama view: the bitmap a caller put in vrbitmap (used once), else
 * the asset named by fileUri.
 */
public class SimpleVrPanoramaActivity extends BaseActivity {
    /** Asset file name of the panorama, e.g. "andes1.png". */
    public static String fileUri;
    /** A downloaded panorama; taken before fileUri and cleared once shown. */
    public static Bitmap vrbitmap;

    private VrPanoramaView panoView;

    @Override
    public int getLayout() {
        return R.layout.activity_simple_vr_panorama;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTtile("VR视图");
        setLeftImageBack();
        panoView = (VrPanoramaView) findViewById(R.id.pano_view);
        final Bitmap given = vrbitmap;
        vrbitmap = null;
        if (given != null) {
            show(given);
            return;
        }
        final String asset = fileUri;
        if (asset == null) {
            ShowToast("没有VR视图");
            finish();
            return;
        }
        // Panoramas are large; decode off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = getAssets().open(asset)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            ShowToast("全景图加载失败");
                        } else {
                            show(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void show(Bitmap bitmap) {
        VrPanoramaView.Options options = new VrPanoramaView.Options();
        options.inputType = VrPanoramaView.Options.TYPE_MONO;
        panoView.loadImageFromBitmap(bitmap, options);
    }

    @Override
    protected void onPause() {
        panoView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        panoView.shutdown();
        super.onDestroy();
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onResponsed(Request request) {
    }
}
