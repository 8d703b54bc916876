/*
 * Pages a fixed array of pre-built views in a ViewPager. Each page is added to the container when
 * instantiated and removed when destroyed, while the array keeps it for reuse.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class FragmentPersonCenterAdapter extends PagerAdapter {
    private View[] views;
    private Context context;

    public FragmentPersonCenterAdapter(Context context, View[] views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws if the view still has a parent. The error is only logged under the tag
        // e_pager, and the same view is still returned as the page key.
        try {
            container.addView(views[position]);
        } catch (Exception e) {
            Log.e("e_pager", e.toString());
        }
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
