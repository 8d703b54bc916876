/*
 * Shows a three-page swipeable intro of full-screen images before the main screen. initData builds
 * the ImageView list first, because the adapter and page listener set up in initView both read it,
 * and the adapter serves those same views as pages. Once the last page is selected, a click on its
 * image opens MainActivity, sets the "isFirst" preference to false so later launches skip this
 * screen, and finishes.
 */
package com.melvebex.weiwo.activity.start;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {



	/**
	 * Page views in display order, created once and reused by the adapter, so each page's
	 * ImageView is added to and removed from the pager rather than rebuilt.
	 */
	private List<ImageView> splash_iv_list;

	private Intent intent;
	ApplicationInfo appInfo;
	private ViewPager splash_vp;
	@Override
	public int getLayout() {
		return R.layout.activity_splash;
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {


		default:
			break;
		}
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initData();
		initView();
		initState(getResources().getColor(R.color.mainqianhui));
	}

	
	private void initData(){//数据初始化
		splash_iv_list = new ArrayList<ImageView>();
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.mipmap.loading_1);

		ImageView imageView1 = new ImageView(this);
		imageView1.setBackgroundResource(R.mipmap.loading_2);

		ImageView imageView2 = new ImageView(this);
		imageView2.setBackgroundResource(R.mipmap.loading_3);

		splash_iv_list.add(imageView);
		splash_iv_list.add(imageView1);
		splash_iv_list.add(imageView2);
	}

	private void initView(){//控件初始化
		splash_vp = (ViewPager) findViewById(R.id.splash_vp);
		splash_vp.setAdapter(new MyPagerAdapter());

		splash_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(final int position) {
				// The click listener is attached only when the last page is selected, so no image
				// reacts to taps before that page is reached; selecting it again just replaces the
				// listener.
				if (position == splash_iv_list.size() - 1) {//最后一个位置
					splash_iv_list.get(position).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							intent = new Intent(GuideActivity.this, MainActivity.class);
							startActivity(intent);
							sp.putBool("isFirst",false);
							finish();
						}
					});
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	@Override
	public void onResponsed(Request request) {
	}

	class MyPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return splash_iv_list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view itself and returns it as the page key, so isViewFromObject
			// can match by identity and destroyItem can cast it back to a View.
			container.addView(splash_iv_list.get(position));
			return splash_iv_list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
