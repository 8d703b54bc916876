/*
 * Runs the screen for publishing or editing a workspace listing: it collects text fields, lease
 * and payment steppers, facilities, discount rows, an address picked level by level from a popup
 * list, and up to eight photos, then validates them and posts one release request. OnActCreate
 * runs initView, initListener and initData in that order, and initData needs the image adapter
 * that initListener creates. Network calls go out through execApi and all come back to
 * onResponsed, which branches on the ApiType. Photo results come back through onActivityResult.
 * Photos live in the static AddImageBean.imageList and imageListPath, which this screen clears on
 * start and after a successful submit.
 */
package com.melvebex.weiwo.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.PreviewImageActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.DetailAddressActivity;
import com.melvebex.weiwo.adapter.AddImageAdapter;
import com.melvebex.weiwo.adapter.AvailabilityDiscountAdapter;
import com.melvebex.weiwo.adapter.EquipmentListAdapter;
import com.melvebex.weiwo.adapter.PopListLouAdapter;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.AddImageBean;
import com.melvebex.weiwo.bean.AddImageItemBean;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.CityLouBean;
import com.melvebex.weiwo.bean.CityLouItemBean;
import com.melvebex.weiwo.bean.FacilitiesListBean;
import com.melvebex.weiwo.bean.IndexHouseInfoBean;
import com.melvebex.weiwo.bean.IndexReleaseHouseBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.BaseTools;
import com.melvebex.weiwo.util.BitmapUtilsCompress;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.MyGridView;
import com.melvebex.weiwo.view.NoScrollListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布空闲
 *
 */
public class IssueAvailabilityActivity extends BaseActivity {

	/**
	 * Only one input in each pair is read. Station1 goes with et_station_num_one and Station2 with
	 * stationNumET; area1 goes with acreageET and area2 with et_acreage_one. The visible row
	 * decides which input is used, both when the form is filled in initData and when it is read in
	 * requestReleaseHouse.
	 */
	private EditText et_acreage_one, et_station_num_one, stationNumET; // 面积,工位
	private EditText titleET; // 标题
	private EditText lessorET; // 出租方
	private ListView cityListView;
	private MyGridView img_container; // 用于显示图片
	private ToggleButton isRegTB; // 是否可注册
	/**
	 * Visibility is set once in initData from the "issuepay" extra and later read back to choose
	 * the source inputs. For any other issuepay value the rows keep the visibility the layout
	 * gives them.
	 */
	private TableRow Station1, Station2, area1, area2; // 面积,工位
	private TextView zuET, payET; // 租期,付款
	private EditText priceEZ; // 租期,付款周价格
	private EditText priceEY; // 租期,付款月价格
	private EditText depositET, acreageET;// 押金,面积
	private TextView submitTV;
	private EditText descET; // 描述
	private EditText tagET1, tagET2, tagET3, tagET4; // 标签
	private TextView zuZhou, zuYue; // 周,月
	private TextView price1, price2, priceY, priceZ; // 可以点击时的颜色
	/**
	 * issuePay is sent unchanged as house_type; station_num holds the station count read on
	 * submit, so the success screen can receive it.
	 */
	private String station_num, issuePay = ""; // 接收intent传过来的数据
	private MyGridView myGv;
	private EquipmentListAdapter eqAdapter;
	private AddImageAdapter addImageAdapter; // 上传图片的适配器
	/**
	 * This is the MediaStore row created before the camera starts. Result 102 falls back to it
	 * when the camera returns no data URI. Because it is static, every instance of this screen
	 * shares it.
	 */
	private static Uri photoUri;
	/**
	 * Holds the local paths of photos added on this screen, gallery and camera alike. On submit,
	 * only paths that also still appear in AddImageBean.imageList are uploaded. The list is
	 * cleared after a successful release.
	 */
	public static List<String> imageListPath = new ArrayList<String>(); // 存放用户选择本地图片的路径

	TextView tv_address_city, tv_address_district, tv_address_street,
			tv_address_loulv;
	/**
	 * Tells the shared cityListView click handler which level is being picked: 1 city, 2 district,
	 * 3 street, 4 building. Each address click sets it before the list is requested.
	 */
	private int cityRank = 1;// 城市等级
	/**
	 * cityId1 is the parent id for the district list and the city id for the building list;
	 * cityId2 is the parent id for the street list. Edit mode does not restore either one from the
	 * intent.
	 */
	private String cityId1, cityId2;// 城市 ID
	/**
	 * cityName1 to cityName3 are joined with spaces into the "area" parameter. cityName is the
	 * chosen building name, which submit requires, and buildingid is its id.
	 */
	private String cityName1, cityName2, cityName3, cityName, buildingid;// 城市
	private String title; // 标题
	private String price; // 周价格
	private String m_price; // 月价格
	private String acreage; // 面积
	private String area; // 地址
	private PopupWindow mPopupWindow2;
	private View popup_view2;
	private NoScrollListView disLv;
	/**
	 * Assigned from getBooleanExtra with a false default, so it is never null after initData.
	 */
	private Boolean isModifyHouse;// 是否是修改房屋
	private IndexHouseInfoBean.IndexHouseInfoData houseData; // 接收传过来的数据

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		setTtile("发布房源");
		initView();
		initListener();
		initData();
	}

	private void initView() {
		// Drops images a previous instance left in the shared static list. imageListPath is not
		// cleared here; submit only uploads its paths that also appear in imageList.
		AddImageBean.imageList.clear();
		disLv = (NoScrollListView) findViewById(R.id.lv_availability_discount_list);
		et_acreage_one = (EditText) findViewById(R.id.et_acreage_one);
		et_station_num_one = (EditText) findViewById(R.id.et_station_num_one);
		titleET = (EditText) findViewById(R.id.et_title);
		lessorET = (EditText) findViewById(R.id.et_lessor);
		Station1 = (TableRow) findViewById(R.id.tr_issue_availability_station_1);
		Station2 = (TableRow) findViewById(R.id.tr_issue_availability_station_2);
		area1 = (TableRow) findViewById(R.id.tr_issue_availability_area_1);
		area2 = (TableRow) findViewById(R.id.tr_issue_availability_area_2);
		img_container = (MyGridView) findViewById(R.id.ll_avail_image_list);
		// Inflated without a parent. Its cityListView is reused for every address level and for
		// buildings; only the adapter is swapped.
		popup_view2 = LinearLayout.inflate(mContext, R.layout.pop_city_layout,
				null);
		cityListView = (ListView) popup_view2.findViewById(R.id.lv_pop_city);
		myGv = (MyGridView) findViewById(R.id.gv_issue_availability_equipment);
		price1 = (TextView) findViewById(R.id.tv_price_1);
		price2 = (TextView) findViewById(R.id.tv_price_2);
		priceZ = (TextView) findViewById(R.id.tv_price_zhou);
		priceY = (TextView) findViewById(R.id.tv_price_yue);
		priceEY = (EditText) findViewById(R.id.et_price_yue);
		priceEZ = (EditText) findViewById(R.id.et_price_zhou);
		tv_address_city = (TextView) findViewById(R.id.tv_address_city);
		tv_address_district = (TextView) findViewById(R.id.tv_address_district);
		tv_address_street = (TextView) findViewById(R.id.tv_address_street);
		tv_address_loulv = (TextView) findViewById(R.id.tv_address_loulv);
		stationNumET = (EditText) findViewById(R.id.et_station_num);
		depositET = (EditText) findViewById(R.id.et_deposit);
		addressTV = (TextView) findViewById(R.id.tv_address);
		acreageET = (EditText) findViewById(R.id.et_acreage);
		// Kept so that location results with no address can put the hint back.
		tipLocation = getResources().getString(R.string.address_hint);
		addressTV.setHint(tipLocation);
		zuET = (TextView) findViewById(R.id.tv_zu);
		zuYue = (TextView) findViewById(R.id.tv_zu_yue);
		zuZhou = (TextView) findViewById(R.id.tv_zu_zhou);
		payET = (TextView) findViewById(R.id.tv_pay);
		isRegTB = (ToggleButton) findViewById(R.id.tb_is_reg);
		// Runs before initData, so is_reg starts at 0 with the toggle checked, and initData may
		// then change it.
		setTb();
		descET = (EditText) findViewById(R.id.et_desc);
		tagET1 = (EditText) findViewById(R.id.et_tag1);
		tagET2 = (EditText) findViewById(R.id.et_tag2);
		tagET3 = (EditText) findViewById(R.id.et_tag3);
		tagET4 = (EditText) findViewById(R.id.et_tag4);
		submitTV = (TextView) findViewById(R.id.tv_issue_availability_submit);
		// Camera chooser popup. Its three buttons report to this activity, and OnViewClick handles
		// them by id.
		popup_view = LayoutInflater.from(this).inflate(
				R.layout.camera_popupwindow, null);
		Button bt_cancel = (Button) popup_view.findViewById(R.id.picture_cancel);
		Button bt_factory = (Button) popup_view.findViewById(R.id.picture_factory);
		Button bt_camera = (Button) popup_view.findViewById(R.id.picture_camera);
		bt_cancel.setOnClickListener(this);
		bt_factory.setOnClickListener(this);
		bt_camera.setOnClickListener(this);
		// The facilities grid is built only when the FACLIST response reaches onResponsed.
		requsetFacList();
	}

	/**
	 * Both branches end in the same show call. Any open address popup is dismissed first, so at
	 * most one is held in mPopupWindow2, anchored at view with zero offsets.
	 */
	public void creatPopWindow(View view, View popview, int with, int height) {
		if (mPopupWindow2 != null) {
			mPopupWindow2.dismiss();
			mPopupWindow2 = null;
			mPopupWindow2 = PopupWindowUtils.showMapTitlePopupWindow(popview,
					with, height, view, mContext, 0, 0);
		} else {
			mPopupWindow2 = PopupWindowUtils.showMapTitlePopupWindow(popview,
					with, height, view, mContext, 0, 0);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// "1" shows Station2 and area1 and hides Station1 and area2. "2" shows Station1 and hides
		// Station2 and area1, and leaves area2 as the layout sets it.
		issuePay = intent.getStringExtra("issuepay"); // 空闲(全租赁)
		if ("1".equals(issuePay)) {
			Station1.setVisibility(View.GONE);
			Station2.setVisibility(View.VISIBLE);
			area1.setVisibility(View.VISIBLE);
			area2.setVisibility(View.GONE);
		} else if ("2".equals(issuePay)) { // 短租
			Station1.setVisibility(View.VISIBLE);
			Station2.setVisibility(View.GONE);
			area1.setVisibility(View.GONE);
		}

		// Optional. Supplies the address parts here, the preview id, and fallback coordinates on
		// submit.
		houseData = (IndexHouseInfoBean.IndexHouseInfoData) intent.getSerializableExtra("availData");
		isModifyHouse = intent.getBooleanExtra("isModifyHouse", false);// 是否是修改房屋

		if (isModifyHouse) { // 修改房屋
			id = intent.getStringExtra("id");
			titleET.setText(intent.getStringExtra("title"));
			lessorET.setText(intent.getStringExtra("lessor"));
			
			submitTV.setText("修改"); // 修改
			descET.setVisibility(View.GONE); // 修改时不显示
			
			// Fills whichever station input is visible, the same choice requestReleaseHouse makes
			// when reading it back.
			if (Station2.getVisibility() == View.VISIBLE // 工位
					) {
				stationNumET.setText(intent.getStringExtra("station_num"));
			} else if (Station1.getVisibility() == View.VISIBLE) {
				et_station_num_one.setText(intent.getStringExtra("station_num")); 
			}

			// The first three entries fill city, district and street in order, and any further
			// entries are ignored. cityRank ends at the last level filled; for example, two
			// entries leave cityRank at 2.
			if (houseData != null) { // 地址
				List<String> address = houseData.address;
				if (address != null) {
					for (int i = 0; i < address.size(); i++) {
						if (i == 0) {
							cityName1 = address.get(i);
							tv_address_city.setText(address.get(i));
							cityRank = 1;
						} else if (i == 1) {
							cityName2 = address.get(i);
							tv_address_district.setText(address.get(i));
							cityRank = 2;
						} else if (i == 2) {
							cityName3 = address.get(i);
							tv_address_street.setText(address.get(i));
							cityRank = 3;
						}
					}
				}
			}

			// When a weekly price exists, the form switches to the weekly unit with the same
			// colours the week button sets. A trailing ".00" is removed, so "1200.00" becomes
			// "1200". The "1" written into zuET is overwritten later by short_lease.
			String price = intent.getStringExtra("price");
			if (price != null) {
				zuET.setText("1");
				short_lease_unit = 1;
				zuYue.setTextColor(getResources().getColor(R.color.list_title));
				zuZhou.setTextColor(getResources().getColor(R.color.yue_yes));

				price2.setTextColor(getResources().getColor(R.color.price_yes));
				priceY.setTextColor(getResources().getColor(R.color.price_yes));
				price1.setTextColor(getResources().getColor(R.color.price_yes));
				priceZ.setTextColor(getResources().getColor(R.color.price_yes));
				priceEY.setTextColor(getResources().getColor(R.color.price_yes));
				priceEZ.setTextColor(getResources().getColor(R.color.price_yes));
				priceEZ.setEnabled(true);
				if (price.endsWith(".00")) {
					price = price.replace(".00", "");
				}
			}
			priceEZ.setText(price);

			// Same ".00" stripping as the weekly price; "3500.00" shows as "3500".
			String m_price = intent.getStringExtra("m_price");
			if (m_price != null && m_price.endsWith(".00")) {
				m_price = m_price.replace(".00", ""); 
			}
			priceEY.setText(m_price);
			
			if (area2.getVisibility() == View.VISIBLE) { // 面积
				et_acreage_one.setText(intent.getStringExtra("acreage"));
			} else if (area1.getVisibility() == View.VISIBLE) {
				acreageET.setText(intent.getStringExtra("acreage"));
			}
			
			// The deposit gets the same stripping: "500.00" becomes "500".
			depositET.setText(intent.getStringExtra("deposit").replace(".00",
					""));

			addressTV.setText(intent.getStringExtra("area")); // 地址
			
			zuET.setText(intent.getStringExtra("short_lease"));  // 短租期
			payET.setText(intent.getStringExtra("pay_cycle")); // 付款周期

			// Replaces the selection list with the saved facility ids. The grid's click handler
			// reads this field when it runs, so it picks up the replaced list.
			selectTionList = (List<String>) intent.getSerializableExtra("facilities");

			// Each entry is a two-string list. Rows added with the plus button start as ["1",
			// "9.5"]. The adapter is built here with true, and with false when the plus button
			// creates it.
			List<List<String>> rent_discount = (List<List<String>>) intent.getSerializableExtra("rent_discount");
			if (rent_discount != null) {
				disList = rent_discount;
			}
			if (rent_discount != null) {
				if (adapter == null) {
					adapter = new AvailabilityDiscountAdapter(mContext, disList,true,deleteListener);
					disLv.setAdapter(adapter);
				} else {
					adapter.update(rent_discount);
				}
			}

			// "0" checks the toggle and anything else unchecks it. The change listener from setTb
			// keeps is_reg in step: checked gives 0 and unchecked gives 1. If the toggle is
			// already checked, no event fires, but is_reg is already 0.
			String is_reg = intent.getStringExtra("is_reg");
			if ("0".equals(is_reg)) {
				isRegTB.setChecked(true);
			} else {
				isRegTB.setChecked(false);
			}

			// Preloaded so that the panorama dialog opens with the saved address.
			full_view = intent.getStringExtra("full_view");

			descET.setText(intent.getStringExtra("desc"));

			// Saved images are added as items built with true and no bitmap, holding the remote
			// path. They are not added to imageListPath, so they are never uploaded again as
			// files. The cell count is the images plus one add cell, capped at 8: 3 images give 4
			// cells, and 8 images give 8.
			List<String> images = (List<String>) intent.getSerializableExtra("images");
			if (images != null && images.size() > 0) {
				for (int i = 0; i < images.size(); i++) {
					AddImageItemBean model = new AddImageItemBean(true, null,
							images.get(i));
					AddImageBean.imageList.add(model);
				}
				addImageAdapter.setImageList(AddImageBean.imageList);
				img_container.setAdapter(addImageAdapter);
				addImageAdapter.setCount(Math.min(AddImageBean.imageList.size() + 1, 8));
			}

			// Lists of one to four tags fill that many tag fields in order.
			List<String> tags = (List<String>) intent.getSerializableExtra("tags");
			int tagsLen = 0;
			if (tags != null && tags.size() > 0) {
				tagsLen = tags.size();
				if (1 == tagsLen) {
					tagET1.setText(tags.get(0));
				} else if (2 == tagsLen) {
					tagET1.setText(tags.get(0));
					tagET2.setText(tags.get(1));
				} else if (3 == tagsLen) {
					tagET1.setText(tags.get(0));
					tagET2.setText(tags.get(1));
					tagET3.setText(tags.get(2));
				} else if (4 == tagsLen) {
					tagET1.setText(tags.get(0));
					tagET2.setText(tags.get(1));
					tagET3.setText(tags.get(2));
					tagET4.setText(tags.get(3));
				}
			}

		}
	}

	/**
	 * Asks for confirmation first. Only the confirm button removes the entry at position from
	 * disList, the list given to the adapter, and refreshes the rows.
	 */
	AvailabilityDiscountAdapter.DeleteDiscountListener deleteListener = new AvailabilityDiscountAdapter.DeleteDiscountListener() {

		@Override
		public void onClick(View view, final int position) {

			Util.createBigDialog("确定要删除吗？", "取消", "确定",
					IssueAvailabilityActivity.this,
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Util.dialog.dismiss();
							disList.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
		}
	};

	/**
	 * Each id registered here is handled in OnViewClick's switch.
	 */
	private void initListener() {
		setViewClick(R.id.tv_address);

		setViewClick(R.id.iv_zu_subtract);
		setViewClick(R.id.iv_zu_add);
		setViewClick(R.id.iv_pay_subtract);
		setViewClick(R.id.iv_pay_add);
		setViewClick(R.id.iv_add_avail_discount);
		setViewClick(R.id.tv_issue_availability_submit);

		setViewClick(R.id.tv_zu_yue);
		setViewClick(R.id.tv_zu_zhou);
		setViewClick(R.id.iv_quanjing);

		setViewClick(R.id.tv_address_city);
		setViewClick(R.id.tv_address_district);
		setViewClick(R.id.tv_address_street);
		setViewClick(R.id.tv_address_loulv);
		setViewClick(R.id.tv_location);

		// Created here rather than in initData, because initData uses it to show saved images in
		// edit mode.
		addImageAdapter = new AddImageAdapter(mContext);
		addImageAdapter.setImageList(AddImageBean.imageList);
		img_container.setAdapter(addImageAdapter);

		img_container.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉gridview条目点击时的背景颜色
		img_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Once eight images exist, every cell is ignored, preview included.
				if (AddImageBean.imageList.size() == 8) {
					return; // 最多上传八张图片
				}
				// A position past the last image is the trailing add cell, which opens the camera
				// chooser. Other cells open the preview with request code 104; results with code
				// 100 rebuild the grid in onActivityResult.
				if (position + 1 > AddImageBean.imageList.size()) { // 点击添加图片按钮
					getPopupWindowInstance();
				} else {
					// 跳转到大图浏览
					Intent intent = new Intent(mContext,
							PreviewImageActivity.class);
					PreviewImageActivity.imgeTion = position;
					PreviewImageActivity.aicTion = 1;
					PreviewImageActivity.picType = 1; // 发布房源图片
					if (houseData != null) {
						intent.putExtra("id", houseData.id);
					} else {
						intent.putExtra("id", "-11111");
					}
					intent.putExtra("activtiTion", "2"); // 标识符
					startActivityForResult(intent, 104);
				}
			}
		});

		// 周价格改变
		priceEZ.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 月价格改变
		priceEY.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 请求城市
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Picking a city also asks for that city's buildings. The response preselects the
				// first building, so the building field fills without opening its list.
				if (cityRank == 1) { // 一级地址
					cityName1 = cityList.get(position).getCname();
					tv_address_city.setText(cityList.get(position).getCname());
					cityId1 = cityList.get(position).getId();
					requestCityLou(cityId1); // 请求楼宇
					mPopupWindow2.dismiss();
				} else if (cityRank == 2) { // 二级地址
					cityName2 = cityList.get(position).getCname();
					tv_address_district
							.setText(cityList.get(position).getCname());
					cityId2 = cityList.get(position).getId();
					mPopupWindow2.dismiss();
				} else if (cityRank == 3) { // 三级地址
					cityName3 = cityList.get(position).getCname();
					tv_address_street.setText(cityList.get(position).getCname());
					mPopupWindow2.dismiss();
				} else if (cityRank == 4) {
					cityName = cityLouListOne.get(position).getBuildingname();
					buildingid = cityLouListOne.get(position).getId();
					tv_address_loulv.setText(cityLouListOne.get(position)
							.getBuildingname());
					mPopupWindow2.dismiss();
				}
			}

		});
	}

	/**
	 * The toggle maps to is_reg as checked 0 and unchecked 1, which is sent on submit as is_reg.
	 */
	private void setTb() {
		is_reg = 0;
		isRegTB.setChecked(true);

		isRegTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					is_reg = 0;
				} else {
					is_reg = 1;
				}
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// Adds a default discount pair and creates the adapter on first use; later additions go
		// through update with the same disList.
		case R.id.iv_add_avail_discount:
			List<String> list = new ArrayList<String>();
			list.add("1");
			list.add("9.5");
			disList.add(list);

			if (adapter == null) {
				adapter = new AvailabilityDiscountAdapter(mContext, disList,false,deleteListener);
				disLv.setAdapter(adapter);
			} else {
				adapter.update(disList);
			}
			break;
		case R.id.tv_issue_availability_submit: // 提交
			requestReleaseHouse();
			break;
		// Cannot go below 1.
		case R.id.iv_zu_subtract: // 租期减,修改数字
			num = Integer.valueOf(zuET.getText().toString().trim());
			if (num > 1) {
				num--;
				zuET.setText("" + num);
			}
			break;
		case R.id.iv_zu_add: // 租期加,修改数字
			num = Integer.valueOf(zuET.getText().toString().trim());
			// The upper limit depends on short_lease_unit: 3 for unit 1, which the week button
			// sets, and 24 for unit 2, which the month button sets. For example, at 3 under unit
			// 1, plus does nothing.
			if (short_lease_unit == 1) {
				if (num < 3) {
					num++;
					zuET.setText("" + num);
				}
			} else if (short_lease_unit == 2) {
				if (num < 24) {
					num++;
					zuET.setText("" + num);
				}
			}
			break;
		case R.id.iv_pay_subtract: // 付款周期减,修改数字
			// The payment cycle has the same floor of 1 and the same unit-based caps of 3 and 24
			// as the lease.
			num = Integer.valueOf(payET.getText().toString().trim());
			if (num > 1) {
				num--;
				payET.setText("" + num);
			}
			break;
		case R.id.iv_pay_add: // 付款周期加
			num = Integer.valueOf(payET.getText().toString().trim());
			if (short_lease_unit == 1) {
				if (num < 3) {
					num++;
					payET.setText("" + num);
				}
			} else if (short_lease_unit == 2) {
				if (num < 24) {
					num++;
					payET.setText("" + num);
				}
			}
			break;
		case R.id.tv_quanjing_ok:
			// Only non-empty text containing "http" closes the dialog; otherwise a toast appears
			// and the dialog stays open.
			full_view = et_quanjing_url.getText().toString().trim();
			if (!TextUtils.isEmpty(full_view)) {
				if (full_view.contains("http")) {
					dismissDialog();
				} else {
					ShowToast("请输入正确的地址");
				}
			} else {
				ShowToast("请填写地址");
			}
			break;
		case R.id.tv_quanjing_cancle:
			dismissDialog();
			break;
		case R.id.iv_quanjing:
			showQuanJing(full_view);
			break;
		case R.id.tv_zu_yue:
			// Resets the lease to 1 and sets unit 2. It greys and disables the weekly price input;
			// the monthly price stays active.
			zuET.setText("1");
			short_lease_unit = 2;
			zuYue.setTextColor(getResources().getColor(R.color.yue_yes));
			zuZhou.setTextColor(getResources().getColor(R.color.list_title));

			price2.setTextColor(getResources().getColor(R.color.price_yes));
			priceY.setTextColor(getResources().getColor(R.color.price_yes));
			price1.setTextColor(getResources().getColor(R.color.price_no));
			priceZ.setTextColor(getResources().getColor(R.color.price_no));
			priceEY.setTextColor(getResources().getColor(R.color.price_yes));
			priceEZ.setTextColor(getResources().getColor(R.color.price_no));
			priceEZ.setEnabled(false);
			break;
		case R.id.tv_zu_zhou:
			// Resets the lease to 1 and sets unit 1, with both price inputs active.
			zuET.setText("1");
			short_lease_unit = 1;
			zuYue.setTextColor(getResources().getColor(R.color.list_title));
			zuZhou.setTextColor(getResources().getColor(R.color.yue_yes));

			price2.setTextColor(getResources().getColor(R.color.price_yes));
			priceY.setTextColor(getResources().getColor(R.color.price_yes));
			price1.setTextColor(getResources().getColor(R.color.price_yes));
			priceZ.setTextColor(getResources().getColor(R.color.price_yes));
			priceEY.setTextColor(getResources().getColor(R.color.price_yes));
			priceEZ.setTextColor(getResources().getColor(R.color.price_yes));
			priceEZ.setEnabled(true);
			break;
		case R.id.picture_cancel:
			// getPopupWindowInstance toggles, so calling it while the chooser is open closes it.
			getPopupWindowInstance();
			break;
		case R.id.picture_factory: // 从相册中上传
			// Closes the chooser, then asks for any image content; the result arrives as request
			// 101.
			getPopupWindowInstance();
			Intent factoryIntent = new Intent();
			factoryIntent.setType("image/*");
			factoryIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(factoryIntent, 101);
			break;
		case R.id.picture_camera: // 拍照上传
			Intent camerIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 创建日期格式化对象
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			// 获取当前的时间和日期
			String current_LanguageTime = format.format(new Date());
			// 设置标题
			ContentValues values = new ContentValues();
			// Creates an empty MediaStore image row titled with the current time in the
			// yyyy_MM_dd_HH_mm_ss pattern. The camera writes into that row's URI, and the result
			// arrives as request 102.
			values.put(MediaStore.Images.Media.TITLE, current_LanguageTime);
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			// "output"，这个是指android.provider.mediastore类中的extra_output,这个参数不可更改
			// 第二个参数photoUri传入的是你需要保存的uri
			camerIntent.putExtra("output", photoUri);
			startActivityForResult(camerIntent, 102);
			getPopupWindowInstance();
			break;
		case R.id.tv_address_city: // 城市
			// Clearing the adapter empties the list until the CITYLIST response installs new rows.
			// Parent id "1" asks for the top level.
			cityOneAdapter = null;
			cityListView.setAdapter(cityOneAdapter);
			cityRank = 1;
			requestCity("1");
			creatPopWindow(v, popup_view2, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		case R.id.tv_address_district: // 区
			// A district needs a chosen city. Its list is requested with cityId1 as the parent id.
			if (!TextUtils.isEmpty(cityName1)) {
				cityOneAdapter = null;
				cityListView.setAdapter(cityOneAdapter);
				cityRank = 2;
				requestCity(cityId1);
				creatPopWindow(v, popup_view2,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				ShowToast("请选择城市");
			}
			break;
		case R.id.tv_address_street: // 街道
			// A street needs a chosen district; cityId2 is the parent id.
			if (!TextUtils.isEmpty(cityName2)) {
				cityOneAdapter = null;
				cityListView.setAdapter(cityOneAdapter);
				cityRank = 3;
				requestCity(cityId2);
				creatPopWindow(v, popup_view2,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				ShowToast("请选择区");
			}
			break;
		case R.id.tv_address_loulv:
			// Buildings need the city id. Their response also preselects the first building.
			if (!TextUtils.isEmpty(cityId1)) {
				cityOneAdapter = null;
				cityListView.setAdapter(cityOneAdapter);
				cityRank = 4;
				requestCityLou(cityId1);
				creatPopWindow(v, popup_view2,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				ShowToast("请选择城市");
			}
			break;
		case R.id.tv_location:
			// 跳转至详细地址
			Intent intent = new Intent();
			// tv_location and tv_address both use request code 103 and need a city name; only this
			// one passes "isdao". Both results go to the same 103 branches.
			intent.setClass(mContext, DetailAddressActivity.class);
			if (!TextUtils.isEmpty(cityName1)) {
				intent.putExtra("city", cityName1);
			} else {
				ShowToast("请选取城市");
				return;
			}
			intent.putExtra("isdao", true);
			startActivityForResult(intent, 103);
			break;
		case R.id.tv_address: // 地址
			Intent mIntent = new Intent(mContext, LocationActivity.class);
			if (!TextUtils.isEmpty(cityName1)) {
				mIntent.putExtra("city", cityName1);
			} else {
				ShowToast("请选取城市");
				return;
			}
			startActivityForResult(mIntent, 103);
			break;
		default:
			break;
		}
	}

	private void dismissDialog() {
		// Nulling the field means showQuanJing always builds a new dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private Dialog dialog;

	private void showQuanJing(String url) {
		View view = View.inflate(mContext, R.layout.dialog_quanjing, null);
		TextView ok = (TextView) view.findViewById(R.id.tv_quanjing_ok);
		TextView cancle = (TextView) view.findViewById(R.id.tv_quanjing_cancle);
		et_quanjing_url = (EditText) view.findViewById(R.id.et_quanjing_url);
		// The input is filled from the full_view field. The dialog is as wide as the window minus
		// 100 pixels.
		et_quanjing_url.setText(full_view);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.addContentView(
				view,
				new ViewGroup.LayoutParams(ToolUtil.getWindowsWidth(this) - 100,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	private void requsetFacList() {
		// The progress dialog opened here is dismissed at the start of onResponsed.
		showProgressDialog();
		RequestParams params = new RequestParams();
		execApi(ApiType.FACLIST, params);
	}

	private void requestReleaseHouse() {
		// Reads every field, keeps only non-empty tags in order, copies edited discount rows back
		// into disList, runs the checks in order, and posts only if all of them pass.
		title = titleET.getText().toString().trim();
		String lessor = lessorET.getText().toString().trim();
		price = priceEZ.getText().toString().trim();
		m_price = priceEY.getText().toString().trim();
		String deposit = depositET.getText().toString().trim();
		if (Station2.getVisibility() == View.VISIBLE) {
			station_num = stationNumET.getText().toString().trim();
		} else if (Station1.getVisibility() == View.VISIBLE) {
			station_num = et_station_num_one.getText().toString().trim();
		}
		if (area2.getVisibility() == View.VISIBLE) {
			acreage = et_acreage_one.getText().toString().trim();
		} else if (area1.getVisibility() == View.VISIBLE) {
			acreage = acreageET.getText().toString().trim();
		}
		area = addressTV.getText().toString().trim();
		String shortLease = zuET.getText().toString().trim();
		String payCycle = payET.getText().toString().trim();
		String desc = descET.getText().toString().trim();
		List<String> tagsList = new ArrayList<String>();
		String tag1 = tagET1.getText().toString().trim();
		String tag2 = tagET2.getText().toString().trim();
		String tag3 = tagET3.getText().toString().trim();
		String tag4 = tagET4.getText().toString().trim();
		if (!TextUtils.isEmpty(tag1)) {
			tagsList.add(tag1);
		}
		if (!TextUtils.isEmpty(tag2)) {
			tagsList.add(tag2);
		}
		if (!TextUtils.isEmpty(tag3)) {
			tagsList.add(tag3);
		}
		if (!TextUtils.isEmpty(tag4)) {
			tagsList.add(tag4);
		}

		// This assumes child i of disLv shows disList entry i. The second input goes to index 0
		// and the first to index 1: a row showing "9" and "2" becomes ["2", "9"].
		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				LinearLayout linearLayout = (LinearLayout) disLv.getChildAt(i);
				EditText month = (EditText) linearLayout
						.findViewById(R.id.et_discount1);
				EditText week = (EditText) linearLayout
						.findViewById(R.id.et_discount2);
				String str = month.getText().toString().trim();
				String str2 = week.getText().toString().trim();
				List<String> list = disList.get(i);
				list.set(0, str2);
				list.set(1, str);
				disList.set(i, list);
			}
		}
		// Only the first failed check shows a toast. The prices must be non-empty and not exactly
		// "0", and at least one image must be present.
		if ("".equals(title)) {
			ShowToast("请填写标题！");
		} else if (TextUtils.isEmpty(lessor)) {
			ShowToast("请填写出租方！");
		} else if (TextUtils.isEmpty(station_num)) {
			ShowToast("请填写工位数！");
		} else if (TextUtils.isEmpty(m_price) || "0".equals(m_price)) {
			ShowToast("请填写月价格！");
		} else if (TextUtils.isEmpty(price) || "0".equals(price)) {
			ShowToast("请填写周价格！");
		} else if (TextUtils.isEmpty(acreage)) {
			ShowToast("请填写面积！");
		} else if (TextUtils.isEmpty(deposit)) {
			ShowToast("请填写押金！");
		} else if (TextUtils.isEmpty(area)) {
			ShowToast("请选择地址！");
		} else if (TextUtils.isEmpty(cityName1)) {
			ShowToast("请选择城市");
		} else if (TextUtils.isEmpty(cityName2)) {
			ShowToast("请选择区");
		} else if (TextUtils.isEmpty(cityName)) {
			ShowToast("请选择楼宇");
		} else if (AddImageBean.imageList == null
				|| AddImageBean.imageList.size() == 0) {
			ShowToast("请上传房源图片！");
		} else {
			showProgressDialog();
			RequestParams params = new RequestParams();
			if (isModifyHouse) {
				// The id is added only when an existing listing is being edited.
				params.put("id", id);
			}

			params.put("desc", desc);
			params.put("uid", sp.getString("user_id", ""));
			params.put("token", sp.getString("user_token", ""));
			params.put("type", 1); // 1 发布空闲 2 预约
			params.put("house_type", issuePay); // 1.全租赁 2.短租
			params.put("title", title);
			params.put("lessor", lessor);
			params.put("price", price);
			params.put("m_price", m_price);
			params.put("station_num", station_num);
			params.put("acreage", acreage);
			params.put("deposit", deposit);
			params.put("keyword_area", area);
			// cityName3 is not checked above; an unset street area is sent as an empty last part.
			params.put("area", cityName1 + " " + cityName2 + " " + (cityName3 == null ? "" : cityName3));
			params.put("buildingid", buildingid);

			// Coordinates picked on this screen take precedence; otherwise the ones from houseData
			// are used. Both checks test hs_lat, so hs_lnt from this screen is sent only together
			// with hs_lat.
			if (!TextUtils.isEmpty(hs_lat)) {
				params.put("hs_lat", hs_lat);
			} else if (houseData != null) {
				params.put("hs_lat", houseData.hs_lat);
			}
			if (!TextUtils.isEmpty(hs_lat)) {
				params.put("hs_lnt", hs_lnt);
			} else if (houseData != null) {
				params.put("hs_lnt", houseData.hs_lnt);
			}
			params.put("short_lease", shortLease);
			params.put("short_lease_unit", short_lease_unit);
			params.put("pay_cycle", payCycle);
			params.put("pay_unit", "2");
			// Facilities and tags are joined with commas. Discounts use the list's toString, so
			// one default row is sent as "[[1, 9.5]]".
			params.put("facilities", list2String(selectTionList));
			params.put("rent_discount", disList.toString());
			params.put("is_reg", is_reg); // 0-支持 1-不
			params.put("full_view", full_view);
			params.put("tags", list2String(tagsList));
			// 上传文件
			if (AddImageBean.imageList != null
					&& AddImageBean.imageList.size() > 0) {
				// Keeps the order of imageListPath, skips paths no longer in imageList, and drops
				// duplicates. The files are sent as image[0], image[1], and so on.
				List<String> listPath = new ArrayList<String>();
				for (int i = 0; i < imageListPath.size(); i++) {
					for (int j = 0; j < AddImageBean.imageList.size(); j++) {
						Log.e("image", AddImageBean.imageList.get(j).getPath());
						if (imageListPath.get(i).equals(
								AddImageBean.imageList.get(j).getPath())
								&& !listPath.contains(imageListPath.get(i))) {
							listPath.add(imageListPath.get(i));
						}
					}
				}
				for (int j = 0; j < listPath.size(); j++) {
					params.putFile("image[" + j + "]", listPath.get(j));
				}
				execApi(ApiType.INDEXRELEASEHOUSE
						.setMethod(ApiType.RequestMethod.FILE), params);
			} else {
				execApi(ApiType.INDEXRELEASEHOUSE, params);
			}
		}
	}

	/**
	 * Joins with commas and drops the last one: ["a", "b"] gives "a,b", and an empty list gives
	 * "".
	 */
	private String list2String(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String string : list) {
			sb.append(string);
			sb.append(",");
		}
		String result = sb.toString();

		if (!TextUtils.isEmpty(result) && result.length() > 0) {
			return result.substring(0, result.length() - 1);
		} else {
			return "";
		}
	}

	/**
	 * A toggle: with no popup it shows the chooser, and otherwise it dismisses the chooser and
	 * forgets it.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return;
		} else {
			mPopupWindow = PopupWindowUtils.showCamerPopupWindow(popup_view,
					R.layout.activity_issue_availability, this);
		}
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// The facilities grid marks the ids in selectTionList. A click adds a facility's id as a
		// string, or removes it if present, then redraws.
		if (request.getApi().equals(ApiType.FACLIST)) {
			final List<FacilitiesListBean.FacilitiesItemBean> facList = ((FacilitiesListBean) request
					.getData()).getData();
			eqAdapter = new EquipmentListAdapter(mContext);
			eqAdapter.setFacList(facList);
			eqAdapter.setSelectTionList(selectTionList);
			myGv.setAdapter(eqAdapter);
			myGv.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉gridview条目点击时的背景颜色
			myGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String facId = facList.get(position).getId();
					if (selectTionList.contains("" + facId)) {
						selectTionList.remove("" + facId);
					} else {
						selectTionList.add("" + facId);
					}

					eqAdapter.setSelectTionList(selectTionList);
					eqAdapter.notifyDataSetChanged();
				}
			});
		} else if (request.getApi().equals(ApiType.INDEXRELEASEHOUSE)) {
			// Both outcomes clear the shared image lists, open the success screen and finish. Edit
			// passes type "1" with the existing id; a new listing passes type "2" with the hid
			// from the response.
			if (isModifyHouse) {
				imageListPath.clear();
				AddImageBean.imageList.clear();

				ShowToast("修改成功");

				Intent intent = new Intent(mContext,
						IssueAvailabilitySucceedActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("m_price", m_price);
				intent.putExtra("station_num", station_num);
				intent.putExtra("acreage", acreage);
				intent.putExtra("area", area);

				intent.putExtra("releaseTime", DateTimeUtils.getTodayDate());
				startActivity(intent);
			} else {
				imageListPath.clear();
				AddImageBean.imageList.clear();
				IndexReleaseHouseBean bean = (IndexReleaseHouseBean) request
						.getData();
				ShowToast(bean.getErrmsg());
				String hid = bean.getData().getHid();

				Intent intent = new Intent(mContext,
						IssueAvailabilitySucceedActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("id", hid);
				intent.putExtra("title", title);
				intent.putExtra("m_price", m_price);
				intent.putExtra("station_num", station_num);
				intent.putExtra("acreage", acreage);
				intent.putExtra("area", area);

				intent.putExtra("releaseTime", DateTimeUtils.getTodayDate());
				startActivity(intent);
				// The payment screen's static activity, while it lives, is finished too, so it is
				// removed from the back stack.
				if (AvailabilityIssuePayActivity.activity != null) {
					AvailabilityIssuePayActivity.activity.finish();
				}

			}
			finish();
		} else if (request.getApi().equals(ApiType.CITYLIST)) {
			// Both non-empty branches install a fresh adapter with the new rows. An empty result
			// clears the list and the street name, so a district with no streets leaves cityName3
			// blank.
			cityList = ((CityBean) request.getData()).getData();
			if (cityList != null && cityList.size() > 0) {
				if (cityOneAdapter == null) {
					cityOneAdapter = new PopListOneAdapter(mContext);
					cityOneAdapter.setCityList(cityList);
					cityListView.setAdapter(cityOneAdapter);
				} else {
					cityOneAdapter = null;
					cityOneAdapter = new PopListOneAdapter(mContext);
					cityOneAdapter.setCityList(cityList);
					cityListView.setAdapter(cityOneAdapter);
				}
			} else {
				cityOneAdapter = null;
				cityListView.setAdapter(cityOneAdapter);
				cityName3 = "";
				tv_address_street.setText("");
			}
		} else if (request.getApi().equals(ApiType.CITYLISTLOULV)) {
			// The building adapter replaces whatever the shared list showed, and the first
			// building becomes the default choice.
			cityLouListOne = ((CityLouBean) request.getData()).getData();
			cityLouAdapter = new PopListLouAdapter(mContext, 0);
			cityLouAdapter.setCityList(cityLouListOne);
			if (cityLouListOne.size() > 0) {
				buildingid = cityLouListOne.get(0).getId();
				tv_address_loulv
						.setText(cityLouListOne.get(0).getBuildingname());
				cityName = cityLouListOne.get(0).getBuildingname();
			}
			cityListView.setAdapter(cityLouAdapter);
		}
	}

	/**
	 * upid is the parent area's id; "1" requests the top level.
	 */
	private void requestCity(String cityid) {
		RequestParams params = new RequestParams();
		params.put("upid", cityid);
		execApi(ApiType.CITYLIST, params);
	}

	/**
	 * upid is always "1" here, and the city id goes in cityid. A null or empty id only shows a
	 * toast.
	 */
	private void requestCityLou(String cityid) {
		if (cityid != null && !cityid.equals("")) {
			RequestParams params = new RequestParams();
			params.put("upid", "1");
			params.put("cityid", cityid);

			execApi(ApiType.CITYLISTLOULV, params);
		} else {
			ShowToast("请选择城市");
		}
	}

	@SuppressWarnings("resource")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// 获取所选照片的真实路径
			String sourceFileName = BaseTools.getImageAbsolutePath(this,
					data.getData());
			// The downscaled bitmap is written to a new cache file as a JPEG at quality 100, so the
			// picked file is kept and the stored path points at the smaller image. If the stream
			// cannot be opened, the image is not added to the list.
			Bitmap smallBitmap = BitmapUtilsCompress
					.getSmallBitmap(sourceFileName);
			if (smallBitmap == null) {
				return;
			}
			sourceFileName = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();

			/* 将Bitmap转化成file */
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(
						sourceFileName));
				smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Uri uri = Uri.fromFile(new File(sourceFileName));
			// The compressed copy's path goes into both image lists. With fewer than eight images
			// an add cell follows, so 7 images give 8 cells; 8 images give 8 cells and no add
			// cell.
			imageListPath.add(sourceFileName);
			AddImageItemBean bean = new AddImageItemBean(false, smallBitmap,
					sourceFileName);
			AddImageBean.imageList.add(bean);
			if (AddImageBean.imageList.size() != 8) {
				addImageAdapter.setCount(AddImageBean.imageList.size() + 1);
			} else {
				addImageAdapter.setCount(8);
			}

			addImageAdapter.setImageList(AddImageBean.imageList);
			addImageAdapter.notifyDataSetChanged();
		} else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			// The camera may return no data URI; then the row created before launch in photoUri is
			// used.
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}
			if (uri == null) {
				if (photoUri != null) {
					uri = photoUri;
				}
			}
			// 获取所选照片的真实路径
			String sourceFileName = BaseTools.getImageAbsolutePath(this, uri);

			Bitmap smallBitmap = BitmapUtilsCompress
					.getSmallBitmap(sourceFileName);
			if (smallBitmap == null) {
				return;
			}
			// Unlike the gallery branch, the compressed JPEG is written back over the photo's own
			// path, and that path is stored.
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(
						sourceFileName));
				smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Log.v("TAG", sourceFileName);
			uri = Uri.fromFile(new File(sourceFileName));
			imageListPath.add(sourceFileName);
			AddImageItemBean bean = new AddImageItemBean(false, smallBitmap,
					sourceFileName);
			AddImageBean.imageList.add(bean);
			if (AddImageBean.imageList.size() != 8) {
				addImageAdapter.setCount(AddImageBean.imageList.size() + 1);
			} else {
				addImageAdapter.setCount(8);
			}
			addImageAdapter.setImageList(AddImageBean.imageList);
			addImageAdapter.notifyDataSetChanged();
		} else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
			// A successful location pick returns an array of address, latitude and longitude, in
			// that order. With no extras, the address shows the hint text.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String[] location = bundle.getStringArray("current_location");
				if (location != null) {
					addressTV.setText(location[0]);
					hs_lat = location[1];
					hs_lnt = location[2];
				}
			} else {
				addressTV.setText(tipLocation);
			}
		} else if (requestCode == 103 && resultCode == 0) {
			if (data != null) {
				String location = data.getStringExtra("current_location");
				if (TextUtils.isEmpty(location)) {
					addressTV.setHint(tipLocation);
				} else {
					addressTV.setText(location);
				}
			}
		} else if (requestCode == 104 && resultCode == 100) {
			addImageAdapter.setImageList(AddImageBean.imageList);
			// After the preview returns code 100, the grid is rebuilt from the shared static list
			// plus one add cell, eight cells at most.
			addImageAdapter.setCount(Math.min(AddImageBean.imageList.size() + 1, 8));
			addImageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_issue_availability;
	}

	private TextView addressTV;
	private String tipLocation;
	private String full_view;
	/**
	 * num is scratch space for the steppers. is_reg holds 0 or 1 as set by the toggle.
	 */
	private int num, is_reg;

	/**
	 * Set only by a successful 103 result. Until then, submit falls back to houseData.
	 */
	private String hs_lat;
	private String hs_lnt;

	private AvailabilityDiscountAdapter adapter;
	/**
	 * Facility ids kept as strings, matched with contains and remove.
	 */
	private List<String> selectTionList = new ArrayList<String>();
	/**
	 * Each element is a two-string discount row. Submit overwrites the rows from the visible
	 * inputs before sending.
	 */
	private List<List<String>> disList = new ArrayList<List<String>>();

	private PopupWindow mPopupWindow;
	private View popup_view;
	private List<CityItemBean> cityList = new ArrayList<CityItemBean>();
	private PopListOneAdapter cityOneAdapter;
	private PopListLouAdapter cityLouAdapter;
	private List<CityLouItemBean> cityLouListOne = new ArrayList<CityLouItemBean>();

	private EditText et_quanjing_url;
	private String id;
	/**
	 * Unit 1 matches the week button and 2 the month button. It sets the stepper caps and is sent
	 * as short_lease_unit.
	 */
	private int short_lease_unit = 1;

}
