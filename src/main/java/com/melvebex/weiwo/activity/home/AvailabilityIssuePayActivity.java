/*
 * Lets the user pick one of two publishing modes by swiping a Gallery that appears endless, then
 * opens IssueAvailabilityActivity with the choice as the issuepay extra. ImageAdapter reports
 * Integer.MAX_VALUE items and maps each position onto the two images with modulo. The selection
 * listener turns the position into "1" or "2". The adapter enlarges the selected item by
 * refreshing whenever the gallery's selection changes. A static field exposes the live instance.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

import java.util.ArrayList;

/**
 * 选择发布
 */
public class AvailabilityIssuePayActivity extends BaseActivity { 
    private Gallery mGallery;
	private ImageAdapter imageAdapter;
	private ArrayList<Integer> imgList = new ArrayList<Integer>();
	private int mGalleryWidth;
	private int mGalleryHeight;
	/**
	 * Points at the live instance from OnActCreate until onDestroy clears it.
	 */
	public static AvailabilityIssuePayActivity activity;
	/**
	 * Stays empty until the selection listener first runs.
	 */
	private String issuePay="";

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
		activity = this;
        setTtile("发布方式");
        setLeftImageBack();
        initView();
    }

    private void initView() {
		mGallery = (Gallery) findViewById(R.id.gl_issue_availability_pay);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Screen size in pixels drives item sizes in getView: on a 1080×1920 screen the selected
		// image is 540×640 and the others are 360×320.
		mGalleryWidth = wm.getDefaultDisplay().getWidth();
		mGalleryHeight = wm.getDefaultDisplay().getHeight();
		mGallery.setSpacing(15);
		mGallery.setUnselectedAlpha(.5f);
		imgList.add(R.mipmap.issuse_availability_pay_1);
		imgList.add(R.mipmap.issuse_availability_pay_2);

		try {
			imageAdapter = new ImageAdapter(this);
			// With two images the selection below is 1073741823 - 1 + 1 = 1073741823, an odd
			// position, so image index 1 is chosen with about a billion positions on each side.
			mGallery.setAdapter(imageAdapter);
			// Starts near the middle of the list, on the second image.
			mGallery.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % imgList.size() + 1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Even positions map to the first image and mode "1", odd ones to the second image
				// and mode "2".
				if (position % imgList.size() == 0) {
					issuePay="1";
				} else {
					issuePay="2";
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        setViewClick(R.id.tv_issue_availability_pay);
	}

    @Override
    public void OnViewClick(View v) {
		Intent intent = new Intent();
        if (v.getId() == R.id.tv_issue_availability_pay) {
            intent.setClass(mContext, IssueAvailabilityActivity.class);
            intent.putExtra("issuepay", issuePay);
            startActivity(intent);
        }
	}
    @Override
    public int getLayout() {
        return R.layout.activity_issue_availability_pay;
    }

    @Override
    public void onResponsed(Request request) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this instance, so destroying an older instance does
        // not drop a newer one.
        if (activity == this) {
            activity = null;
        }
    }

	private class ImageAdapter extends BaseAdapter {
		/**
		 * Position currently drawn at the larger size; starts at 0.
		 */
		int selectItem;

		public ImageAdapter(Context c) throws IllegalArgumentException, IllegalAccessException {
			mContext = c;
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			a.recycle();
		}

		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position % imgList.size();
		}

		public long getItemId(int position) {
			// Gallery calls this during layout. The gallery's selected position, when it differs from
			// selectItem, is stored in selectItem and triggers a data refresh.
			if (position == mGallery.getSelectedItemPosition() && position != selectItem) {
				selectItem = position;
				changeImage();
			}
			return position % imgList.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(imgList.get(position % imgList.size()));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (position == selectItem) {
				imageView.setLayoutParams(new Gallery.LayoutParams(mGalleryWidth / 2, mGalleryHeight / 3));
			} else {
				imageView.setLayoutParams(new Gallery.LayoutParams(mGalleryWidth / 3, mGalleryHeight / 6));
			}
			return imageView;
		}

		public void changeImage() {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(imgList.get(selectItem % imgList.size()));
			imageView.setLayoutParams(new Gallery.LayoutParams(mGalleryWidth / 3, mGalleryHeight / 6));
			// Makes the Gallery request views again, so getView applies the large size to the new
			// selectItem.
			notifyDataSetChanged();
		}

		private Context mContext;
	}

}
