/*
 * Shows four panorama thumbnails decoded from bundled asset images and opens a panorama viewer for
 * the one that is tapped. initView fills listvr with asset names in the same order as the four
 * ImageViews, decodes each asset into a bitmap for its view, and registers the views for clicks.
 * OnViewClick maps the clicked view's id to the matching list index. It passes that name to
 * SimpleVrPanoramaActivity through that class's static fileUri field, then starts it.
 */
package com.melvebex.weiwo.vr;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示全景图缩略图，点击后打开全景图。
 */

public class VrSimpleActivity extends BaseActivity {

    private ImageView vriv1;
    private ImageView vriv2;
    private ImageView vriv3;
    private ImageView vriv4;
    AssetManager assetManager=null;

    /**
     * Holds asset names at indexes 0 to 3, paired with vriv1 to vriv4; OnViewClick reads them by
     * these fixed indexes.
     */
    private List<String> listvr;

    /**
     * The decoded thumbnails stay referenced by the activity for as long as it lives.
     */
    Bitmap bmp1;
    Bitmap bmp2;
    Bitmap bmp3;
    Bitmap bmp4;

    @Override
    public int getLayout() {
        return R.layout.vrlinearlayout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Loads the thumbnails, sets the title and back button, and registers the four image ids for
     * clicks, in that order.
     */
    private void initView() {
        listvr = new ArrayList<>();
        listvr.add("andes3.png");
        listvr.add("andes4.png");
        listvr.add("andes2.png");
        vriv1 = (ImageView) findViewById(R.id.vrimageView);
        vriv2 = (ImageView) findViewById(R.id.vrimageView2);
        vriv3 = (ImageView) findViewById(R.id.vrimageView3);
        vriv4 = (ImageView) findViewById(R.id.vrimageView4);
        // Added after the view lookups but still the fourth entry, index 3, so it pairs with
        // vriv4.
        listvr.add("andes1.png");
        assetManager = this.getAssets();
        // All four decodes share one try block, so an exception on any asset stops the assets
        // after it from loading; the exception is discarded and the title and click setup below
        // still run.
        try {
            InputStream is_1=this.getAssets().open("andes3.png");
            Drawable drawable=Drawable.createFromStream(is_1, null);
            // The cast expects the decoded PNG to come back as a BitmapDrawable, whose bitmap is
            // set on the view directly.
            bmp1=((BitmapDrawable)drawable).getBitmap();

            is_1.close();
            vriv1.setImageBitmap(bmp1);

            InputStream is_2=this.getAssets().open("andes4.png");

            Drawable drawable2=Drawable.createFromStream(is_2, null);
            bmp2=((BitmapDrawable)drawable2).getBitmap();

            is_2.close();
            vriv2.setImageBitmap(bmp2);

            InputStream is_3=this.getAssets().open("andes2.png");
            Drawable drawable3=Drawable.createFromStream(is_3, null);
            bmp3=((BitmapDrawable)drawable3).getBitmap();

            is_3.close();
            vriv3.setImageBitmap(bmp3);

            InputStream is_4=this.getAssets().open("andes1.png");
            Drawable drawable4=Drawable.createFromStream(is_4, null);
            bmp4=((BitmapDrawable)drawable4).getBitmap();

            is_4.close();
            vriv4.setImageBitmap(bmp4);
        } catch (Exception e) {}

        setTtile("VR视图");
        setLeftImageBack();
        // Each id registered here is one of the ids matched in OnViewClick.
        setViewClick(R.id.vrimageView);
        setViewClick(R.id.vrimageView2);
        setViewClick(R.id.vrimageView3);
        setViewClick(R.id.vrimageView4);
    }


    @Override
    public void OnViewClick(View v) {
        // The intent carries no extras; the chosen name travels through the static field, so each
        // case sets fileUri before calling startActivity.
        Intent intent = new Intent(mContext, SimpleVrPanoramaActivity.class);
        switch (v.getId()){
            case R.id.vrimageView:
                // For example, tapping vrimageView sets fileUri to "andes3.png", the first list
                // entry.
                SimpleVrPanoramaActivity.fileUri=(String) listvr.get(0);
                startActivity(intent);
                break;
            case R.id.vrimageView2:
                SimpleVrPanoramaActivity.fileUri=(String) listvr.get(1);
                startActivity(intent);
                break;
            case R.id.vrimageView3:
                SimpleVrPanoramaActivity.fileUri=(String) listvr.get(2);
                startActivity(intent);
                break;
            case R.id.vrimageView4:
                SimpleVrPanoramaActivity.fileUri=(String) listvr.get(3);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResponsed(Request request) {
        // The dialog is dismissed for every response; only an APPLYSERVICE response shows the
        // toast and closes this screen.
        disMissDialog();
        if(request.getApi().equals(ApiType.APPLYSERVICE)){
            ShowToast("申请成功");
            finish();
        }
    }
}
