/*
 * Offers a choice between personal and enterprise details through a looping two-image Gallery,
 * then forwards house and lease data to the matching details screen. OnActCreate must call
 * initView before initListener, because the listener is attached to mGallery, and initData then
 * fills the adapter and the fields. The house fields come from intent extras when booking, or from
 * the INDEXHOUSEINFO response when a non-empty "xuzu" extra marks a renewal. perfectPay is written
 * by the gallery's selection listener and read by the click on tv_perfect_msg_pay, which picks the
 * next activity and passes every field on in one Bundle.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Context;
import android.content.Intent;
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
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.IndexHouseInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 完善信息画面
 */
public class PerfectMsgPayActivity extends BaseActivity {
	private ImageAdapter imageAdapter;

	private Gallery mGallery;
	private int mGalleryWidth;
	private int mGalleryHeight;
    private String station_num;
	private String acreage;
	private String image;
	private String title;
	private String n_price;
	private String deposit;
	private String personphone;
	private String house_type;
	private String desc;
	private String short_lease;
	private String userpic;
	private String hid;
	private String time;
	private String m_price;
	private String short_lease_unit;
	/**
	 * 1 means personal and 2 means enterprise. The default of 0 falls into the enterprise branch
	 * of OnViewClick until a selection event arrives.
	 */
	private int perfectPay;
	/**
	 * Holds two drawable ids; an adapter position maps to index position % 2, so index 0 is the
	 * personal image and index 1 the enterprise image.
	 */
	private ArrayList<Integer> imgList = new ArrayList<Integer>();

	/**
	 * A non-empty value is the house id to renew: it triggers requestHouseInfo and becomes hid
	 * once the response arrives.
	 */
	private String xuzu;
	private boolean isxuzu;//续租的话,要特殊标记一下值
	private List<List<String>> rent_discount;

	private String recommend;
	private IndexHouseInfoBean.IndexHouseInfoData data;
	
	@Override
	public int getLayout() {
		return R.layout.activity_perfect_msg_pay;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("完善信息");
		setLeftImageBack();
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mGallery = (Gallery) findViewById(R.id.gl_perfect_msg_pay);
		
	}

	private void initListener() {
		setViewClick(R.id.tv_perfect_msg_pay);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Even positions select personal and odd ones select enterprise; for example,
				// position 6 gives 6 % 2 = 0, so perfectPay = 1.
				if (position % imgList.size() == 0) {
					perfectPay = 1;
				} else {
					perfectPay = 2;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	private void initData() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Screen size drives the item sizes that getView computes, so it must be read before the
		// adapter is set.
		mGalleryWidth = wm.getDefaultDisplay().getWidth();
		mGalleryHeight = wm.getDefaultDisplay().getHeight();
		mGallery.setSpacing(15);
		mGallery.setUnselectedAlpha(0.5f);
		
		imgList.add(R.mipmap.perfect_msg_1);
		imgList.add(R.mipmap.perfect_msg_2);
		
		// The try block is required because the ImageAdapter constructor declares the checked
		// IllegalAccessException.
		try {
			imageAdapter = new ImageAdapter(this);
			mGallery.setAdapter(imageAdapter);
			// Starting near the middle of the list, on an odd position, preselects the enterprise
			// image.
			mGallery.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % imgList.size() + 1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		Intent intent = getIntent();
		xuzu = intent.getStringExtra("xuzu");
		time = intent.getStringExtra("time");
		isxuzu = intent.getBooleanExtra("isxuzu", false);
		
		// A null or empty "xuzu" means a booking, so every house field is read straight from this
		// intent.
		if(xuzu != null && !xuzu.equals("")){
			//进行续租时,请求网络
			requestHouseInfo();
		}else{
			//进行预约时，直接填数据
			image = intent.getStringExtra("image");
			title = intent.getStringExtra("title");
			n_price = intent.getStringExtra("n_price");
			personphone = intent.getStringExtra("personphone");
			acreage = intent.getStringExtra("acreage");
			station_num = intent.getStringExtra("station_num");
			deposit = intent.getStringExtra("deposit");
			house_type = intent.getStringExtra("house_type");
			desc = intent.getStringExtra("desc");
			short_lease = intent.getStringExtra("short_lease");
			userpic = intent.getStringExtra("userpic");
			hid = intent.getStringExtra("hid");
			short_lease_unit = intent.getStringExtra("short_lease_unit");
			m_price = intent.getStringExtra("m_price");
			recommend = intent.getStringExtra("recommend");
			// The cast is unchecked; the extra arrives as whatever Serializable the caller put.
			rent_discount = (List<List<String>>) intent.getSerializableExtra("rent_discount");
		}
	}

	@Override
	public void OnViewClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.tv_perfect_msg_pay:
				if (perfectPay == 1) {
					//个人
					intent.setClass(mContext, PerfectPersonalInfoActivity.class);
				} else {
					//企业
					intent.setClass(mContext, PerfectEnterpriseInfoActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("image", image);
				bundle.putString("title", title);
				bundle.putString("n_price", n_price);
				bundle.putString("personphone", personphone);
				bundle.putString("acreage", acreage);
				bundle.putString("station_num", station_num);
				bundle.putString("deposit", deposit);
				bundle.putString("house_type", house_type);
				bundle.putString("desc", desc);
				bundle.putString("short_lease", short_lease);
				bundle.putString("short_lease_unit", short_lease_unit);
				bundle.putString("userpic", userpic);
				bundle.putString("hid", hid);
				bundle.putString("m_price", m_price);
				// List is not Serializable as a type, so the cast is needed; the value itself came
				// from a Serializable extra or the response bean.
				bundle.putSerializable("rent_discount", (Serializable) rent_discount);
				bundle.putString("time", time);
				// isxuzu and time are read in both paths of initData, so they are forwarded
				// whether or not house info was fetched.
				bundle.putBoolean("isxuzu", isxuzu);
				bundle.putString("recommend", recommend);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}
	/**
	 * 图片列表的适配器
	 *
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) throws IllegalArgumentException, IllegalAccessException {
			mContext = c;
			obtainStyledAttributes(R.styleable.Gallery1).recycle();
		}

		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE lets the gallery scroll seemingly without end, since
			// every position wraps onto the two images by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed index 0 or 1, not the drawable id.
			int localImage = position % imgList.size();
			return localImage;
		}

		// 位置
		int selectItem;

		// 当前需要改变的位置
		public long getItemId(int position) {
			// This has a side effect: the gallery's selected position, when it differs from
			// selectItem, becomes selectItem and triggers notifyDataSetChanged.
			if (position == mGallery.getSelectedItemPosition() && position != selectItem){
				selectItem = position;
				changeImage();
			}
			return position % imgList.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(mContext);
			
			iv.setImageResource(imgList.get(position % imgList.size()));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// The selected item gets half the width and a third of the height, the others a third
			// and a sixth; on a 1080x1920 screen that is 540x640 against 360x320.
			if (position == this.selectItem) {
				iv.setLayoutParams(new Gallery.LayoutParams(mGalleryWidth/2, mGalleryHeight/3));
			} else {
				iv.setLayoutParams(new Gallery.LayoutParams(mGalleryWidth/3, mGalleryHeight/6));
			}
			
			return iv;
		}

		// 改变图片
		public void changeImage() {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(imgList.get(selectItem % imgList.size()));
			iv.setLayoutParams(new Gallery.LayoutParams(mGalleryWidth/3, mGalleryHeight/6));
			// notifyDataSetChanged makes the gallery rebuild its views, so getView gives the new
			// selectItem the larger size.
			notifyDataSetChanged();
		}

	}
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// Only the house-info response is handled; other APIs only close the dialog.
		if(request.getApi().equals(ApiType.INDEXHOUSEINFO)){
			IndexHouseInfoBean bean = (IndexHouseInfoBean) request.getData();
			data = bean.data;
			image = data.image;
			title = data.title;
			n_price = data.price;
			personphone = data.personphone;
			acreage = data.acreage;
			station_num = data.station_num;
			deposit = data.deposit;
			house_type = data.house_type;
			desc = data.desc;
			short_lease = data.short_lease;
			short_lease_unit = data.short_lease_unit;
			userpic = data.userpic;
			// hid takes the renewal id itself, the same value sent as "id" in requestHouseInfo,
			// rather than a field of the response.
			hid = xuzu;
			m_price = data.m_price;
			rent_discount = data.rent_discount;
			recommend = data.recommend;
		}
	}

	@Override
	public void onResponsedError(Request request) {
		disMissDialog();
		// The relogin check runs for any API, before the house-info parse error is considered.
		if ("relogin".equals(request.getData().getErrno())) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		} else if(request.getApi().equals(ApiType.INDEXHOUSEINFO) && "parse_data_failed".equals(request.getData().getErrno())) {
			ShowToast("房源信息解析数据失败");
		}
	}
	private void requestHouseInfo() {
		// The progress dialog is closed by onResponsed or onResponsedError, whichever one answers.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", xuzu);
		params.put("uid", getUserId_2());
		execApi(ApiType.INDEXHOUSEINFO, params);
	}
}
