/*
 * Read-only gallery over AddImageBean.imageList2, whose entries are server paths loaded by
 * ImageLoader under ApiType.imgUrl. It opens on the page given by the static imgeTion, clamped
 * into range. The title shows "n/total" and is refreshed on each page selection. Unlike the
 * editor's preview, it has no delete action and sets no result.
 */
package com.melvebex.weiwo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvebex.weiwo.bean.AddImageBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Swipeable full-size gallery of a listing's server images (AddImageBean.imageList2). */
public class PreviewImageActivity2 extends BaseActivity {
    /** Index of the image to show first. */
    public static int imgeTion;
    /** Screen that opened the gallery: 1 meeting room, 2 office listing. */
    public static int aicTion;

    private ViewPager pager;

    @Override
    public int getLayout() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setLeftImageBack();
        pager = (ViewPager) findViewById(R.id.vp_preview_image);
        // The adapter keeps the default getItemPosition and is not held in a field, because
        // nothing in this activity changes the list while it is open.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return AddImageBean.imageList2.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PreviewImageActivity2.this);
                // Each entry is a path string appended straight to the image host.
                ImageLoader.getInstance().displayImage(ApiType.imgUrl + AddImageBean.imageList2.get(position), iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // An empty list closes the gallery before the clamp, which would otherwise compute an
        // index of -1.
        if (AddImageBean.imageList2.isEmpty()) {
            finish();
            return;
        }
        // For example, imgeTion 7 with 4 images gives page 3, and the title shows "4/4".
        pager.setCurrentItem(Math.min(Math.max(imgeTion, 0), AddImageBean.imageList2.size() - 1));
        showIndex();
    }

    private void showIndex() {
        setTtile((pager.getCurrentItem() + 1) + "/" + AddImageBean.imageList2.size());
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onResponsed(Request request) {
    }
}
