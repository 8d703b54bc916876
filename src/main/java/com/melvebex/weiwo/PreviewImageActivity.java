/*
 * Pages through AddImageBean.imageList at full size, one ImageView per page. Each page shows the
 * item's in-memory bitmap when it has one, and otherwise loads ApiType.imgUrl plus the item's path
 * through ImageLoader. The static imgeTion must be set before the activity starts; it picks the
 * first page after being clamped into the list's range. The title reads "current/total" and is
 * refreshed by showIndex on every page change and after every deletion.
 */
package com.melvebex.weiwo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvebex.weiwo.bean.AddImageBean;
import com.melvebex.weiwo.bean.AddImageItemBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-size preview of the images picked in a publish screen (AddImageBean.imageList), with
 * delete. Deleting edits that list in place and sets result 100, so the editor re-reads it.
 */
public class PreviewImageActivity extends BaseActivity {
    /** Index of the image tapped in the editor's grid. */
    public static int imgeTion;
    /** Editor that opened the preview: 1 office listing, 2 meeting room. */
    public static int aicTion;
    /** 1: images of a listing being published. */
    public static int picType;

    private ViewPager pager;
    /**
     * Kept in a field because the delete handler has to call notifyDataSetChanged on it.
     */
    private PagerAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setLeftImageBack();
        setRightText("删除");
        setViewClick(R.id.Tv_title_right_text);
        pager = (ViewPager) findViewById(R.id.vp_preview_image);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return AddImageBean.imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PreviewImageActivity.this);
                AddImageItemBean item = AddImageBean.imageList.get(position);
                Bitmap bitmap = item.getBitmap();
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else {
                    // A missing bitmap means the image is already on the server, so its stored
                    // path is loaded relative to the image host.
                    ImageLoader.getInstance().displayImage(ApiType.imgUrl + item.getPath(), iv);
                }
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as gone makes the pager destroy and rebuild each page after
                // notifyDataSetChanged. The default return keeps old pages, so a deleted image
                // would stay on screen.
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // An empty list closes the activity before the clamp below, where size() - 1 would be -1.
        if (AddImageBean.imageList.isEmpty()) {
            finish();
            return;
        }
        // For example, imgeTion 5 with 3 images gives min(max(5, 0), 2) = 2, the last image; an
        // imgeTion of -1 gives 0.
        pager.setCurrentItem(Math.min(Math.max(imgeTion, 0), AddImageBean.imageList.size() - 1));
        showIndex();
    }

    private void showIndex() {
        // With current item 0 and 3 images, this shows "1/3".
        setTtile((pager.getCurrentItem() + 1) + "/" + AddImageBean.imageList.size());
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.Tv_title_right_text) {
            Util.createBigDialog("确定要删除这张图片吗？", "取消", "删除", this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes whichever image is on screen when the user confirms the dialog. The
                    // result is set before the possible finish, so the editor is told even when
                    // the last image is deleted.
                    AddImageBean.imageList.remove(pager.getCurrentItem());
                    setResult(100);
                    // With no images left there is nothing to page through, so the activity
                    // closes.
                    if (AddImageBean.imageList.isEmpty()) {
                        finish();
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    // The title reads getCurrentItem after the rebuild, so it reflects the page
                    // the pager landed on and the new total.
                    showIndex();
                }
            });
        }
    }

    @Override
    public void onResponsed(Request request) {
    }
}
