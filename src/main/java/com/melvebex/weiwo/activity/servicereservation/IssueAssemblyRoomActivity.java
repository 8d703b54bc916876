/*
 * Android screen for publishing a new meeting-room listing or editing an existing one, chosen by
 * the title extra. The user fills text fields, toggles weekday cells, marks equipment from a
 * server list, adds up to eight photos through a camera/gallery popup, and steps through a city,
 * district, street-area and building picker that reuses one popup ListView; cityRank tells the
 * shared click handler which level is showing. Server calls are started with execApi and their
 * results arrive in onResponsed, which branches on the ApiType. Photo state lives in the static
 * AddImageBean.imageList and imagePath, which the preview screen also touches, and the publish
 * button validates the form before sending one ISSUEASSEM request.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.PreviewImageActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.LocationActivity;
import com.melvebex.weiwo.adapter.AddImageAdapter;
import com.melvebex.weiwo.adapter.EquipmentListAdapter;
import com.melvebex.weiwo.adapter.PopListLouAdapter;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.AddImageBean;
import com.melvebex.weiwo.bean.AddImageItemBean;
import com.melvebex.weiwo.bean.AssemblyInfoBean;
import com.melvebex.weiwo.bean.AssemblyInfoBean.AssemblyInfoData;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.CityLouBean;
import com.melvebex.weiwo.bean.CityLouItemBean;
import com.melvebex.weiwo.bean.FacilitiesListBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.BaseTools;
import com.melvebex.weiwo.util.BitmapUtilsCompress;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.MyGridView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IssueAssemblyRoomActivity extends BaseActivity {

	/**
	 * The single ListView inside popup_view2, shared by all four address levels; its adapter is
	 * replaced each time a level is opened or its data arrives.
	 */
	private ListView cityListView;
	private PopListOneAdapter cityOneAdapter;
	private PopListLouAdapter cityLouAdapter;
	private View popup_view2;
	private PopupWindow mPopupWindow2;

	private Button picture_camera;
	private Button picture_factory;
	private Button picture_cancel;
	/**
	 * Non-null only while the camera/gallery popup is showing; getPopupWindowInstance opens it
	 * when null and dismisses and clears it otherwise.
	 */
	private PopupWindow mPopupWindow;
	private View popup_view;

	/**
	 * MediaStore entry created just before the camera is launched, used as the photo location when
	 * the camera result carries no data Uri.
	 */
	private static Uri photoUri;
	private TextView tv_issue_assembly_mon, tv_issue_assembly_tuse,
			tv_issue_assembly_wednes, tv_issue_assembly_thurs,
			tv_issue_assembly_fri, tv_issue_assembly_satur,
			tv_issue_assembly_sun;
	private MyGridView gv_issue_assembly_equipment;
	private EquipmentListAdapter eqAdapter;
	/**
	 * 底部 发布
	 */
	private TextView tv_issue_assembly_room_bottom;
	private AddImageAdapter addImageAdapter;
	private MyGridView img_container;
	/**
	 * Each flag is true while its weekday is not selected: the first tap adds the day code to
	 * weekList and sets the flag false, the next tap removes the code and sets it true again.
	 */
	private boolean isSun = true;
	private boolean isMon = true;
	private boolean isTuse = true;
	private boolean isWednes = true;
	private boolean isThurs = true;
	private boolean isFri = true;
	private boolean isSatur = true;
	private String title;
	/**
	 * 1 means publish and 2 means edit; OnActCreate sets it before initView reads it to pick the
	 * button text and whether to load existing data.
	 */
	private int type = -1;
	private String assemblyid;

	/**
	 * Day codes "1" (Monday) to "7" (Sunday) in the order they were tapped; in edit mode the
	 * server's list replaces it.
	 */
	private List<String> weekList = new ArrayList<String>();
	/**
	 * Ids of the selected equipment items as strings, toggled by the equipment grid and handed to
	 * eqAdapter for highlighting.
	 */
	private List<String> selectTionList = new ArrayList<String>();
	private List<FacilitiesListBean.FacilitiesItemBean> facList;
	/**
	 * Local JPEG paths produced in this screen from camera or gallery; it is static, and this
	 * class clears it only after a successful submit.
	 */
	public static List<String> imagePath = new ArrayList<String>();

	/**
	 * cityName1, cityName2 and cityName3 hold the chosen city, district and street-area names,
	 * while cityName holds the chosen building name.
	 */
	private String cityName, cityName1, cityName2, cityName3;
	TextView tv_address_city, tv_address_district, tv_address_street,
			tv_address_building_room;
	String addressStr;
	String descStr;
	String priceStr;
	String sizeStr;
	String nameStr;
	private EditText name, price, size, desc;
	private TextView address;//地址

	/**
	 * Which level the shared popup list shows: 1 city, 2 district, 3 street area, 4 building.
	 */
	private int cityRank = 1;
	/**
	 * Ids of the chosen city and district, sent as the parent id when the next level is requested.
	 */
	private String cityId1, cityId2;
	/**
	 * Latitude and longitude from the location picker result, sent unchanged with the submit
	 * request.
	 */
	private String hs_lat, hs_lnt;
	String buildingid;
	private String tipLocation;
	private List<CityItemBean> cityList = new ArrayList<CityItemBean>();

	List<String> image = new ArrayList<String>();

	/**
	 * Buildings of the current city from the CITYLISTLOULV response; the rank-4 list click indexes
	 * into this list, not cityList.
	 */
	private List<CityLouItemBean> cityLouListOne = new ArrayList<CityLouItemBean>();

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		title = getIntent().getStringExtra("title");
		assemblyid = getIntent().getStringExtra("id");

		// Any other title, null included, gives edit mode.
		if ("发布会议室".equals(title)) {
			type = 1;
		} else {
			type = 2;
		}
		setTtile(title);
		setLeftImageBack();
		initView();
	}

	private void initView() {

		// The photo list is static, so it is emptied before the add-image adapter is bound to that
		// same list object.
		AddImageBean.imageList.clear();
		eqAdapter = new EquipmentListAdapter(mContext);
		tv_issue_assembly_room_bottom = (TextView) findViewById(R.id.tv_issue_assembly_room_bottom);
		tv_address_city = (TextView) findViewById(R.id.tv_address_city_room);
		tv_address_district = (TextView) findViewById(R.id.tv_address_district_room);
		tv_address_street = (TextView) findViewById(R.id.tv_address_street_room);
		tv_address_building_room = (TextView) findViewById(R.id.tv_address_building_room);
		// The address popup view is inflated once here and shown again for every level.
		popup_view2 = LinearLayout.inflate(mContext, R.layout.pop_city_layout,
				null);
		cityListView = (ListView) popup_view2.findViewById(R.id.lv_pop_city);

		name = (EditText) findViewById(R.id.et_issue_assem_name);
		price = (EditText) findViewById(R.id.et_issue_assem_price);
		size = (EditText) findViewById(R.id.et_issue_assem_size);
		address = (TextView) findViewById(R.id.et_issue_assem_addres);
		desc = (EditText) findViewById(R.id.et_issue_assem_desc);
		gv_issue_assembly_equipment = (MyGridView) findViewById(R.id.gv_issue_assembly_equipment);
		tv_issue_assembly_sun = (TextView) findViewById(R.id.tv_issue_assembly_sun);
		tv_issue_assembly_mon = (TextView) findViewById(R.id.tv_issue_assembly_mon);
		tv_issue_assembly_tuse = (TextView) findViewById(R.id.tv_issue_assembly_tuse);
		tv_issue_assembly_wednes = (TextView) findViewById(R.id.tv_issue_assembly_wednes);
		tv_issue_assembly_thurs = (TextView) findViewById(R.id.tv_issue_assembly_thurs);
		tv_issue_assembly_fri = (TextView) findViewById(R.id.tv_issue_assembly_fri);
		tv_issue_assembly_satur = (TextView) findViewById(R.id.tv_issue_assembly_satur);
		img_container = (MyGridView) findViewById(R.id.ll_assembly_image_list);// 布局容器


		Resources res = getResources();
		tipLocation = res.getString(R.string.current_location);
		address.setHint(tipLocation);

		addImageAdapter = new AddImageAdapter(mContext);
		addImageAdapter.setImageList(AddImageBean.imageList);
		img_container.setAdapter(addImageAdapter);
		//去除点击item是默认的效果
		img_container.setSelector(new ColorDrawable(Color.TRANSPARENT));

		img_container.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int tion,
					long arg3) {

				// Below eight photos the grid shows one extra add cell after the photos; with
				// eight it shows only photos. For example with three photos, tapping position 3
				// gives 3 + 1 > 3 and toggles the camera popup, while positions 0 to 2 open the
				// preview.
				if (AddImageBean.imageList.size() != 8) {

					if (tion + 1 > AddImageBean.imageList.size()) {
						getPopupWindowInstance();
					} else {

						// 查看图片
						Intent intent = new Intent(mContext,
								PreviewImageActivity.class);
						// The preview screen reads these static fields, so they are set before it
						// is started; it answers on request code 104.
						PreviewImageActivity.imgeTion = tion;
						intent.putExtra("activtiTion", "1");
						PreviewImageActivity.picType = 1;
						PreviewImageActivity.aicTion = 2;
						// The preview gets the listing id when editing, or a fixed id string when
						// there is none.
						if (TextUtils.isEmpty(assemblyid)) {
							intent.putExtra("id", "-11111");
						} else {
							intent.putExtra("id", assemblyid);
						}
						startActivityForResult(intent, 104);
					}

				} else {

					// 查看图片
					Intent intent = new Intent(mContext,
							PreviewImageActivity.class);
					// With eight photos there is no add cell, so every tap opens the preview.
					PreviewImageActivity.imgeTion = tion;
					intent.putExtra("activtiTion", "1");
					PreviewImageActivity.aicTion = 2;
					startActivityForResult(intent, 104);

				}
			}
		});

		setViewClick(R.id.tv_issue_assembly_mon);
		setViewClick(R.id.tv_issue_assembly_tuse);
		setViewClick(R.id.tv_issue_assembly_wednes);
		setViewClick(R.id.tv_issue_assembly_thurs);
		setViewClick(R.id.tv_issue_assembly_fri);
		setViewClick(R.id.tv_issue_assembly_satur);
		setViewClick(R.id.tv_issue_assembly_sun);
		setViewClick(R.id.tv_issue_assembly_room_bottom);
		setViewClick(R.id.et_issue_assem_addres);
		setViewClick(R.id.tv_address_city_room);
		setViewClick(R.id.tv_address_district_room);
		setViewClick(R.id.tv_address_street_room);
		setViewClick(R.id.tv_address_building_room);
		setViewClick(R.id.metting_location);

		// 打开相机和图库
		popup_view = View.inflate(this, R.layout.camera_popupwindow, null);
		picture_cancel = (Button) popup_view.findViewById(R.id.picture_cancel);
		picture_cancel.setOnClickListener(this);
		picture_factory = (Button) popup_view.findViewById(R.id.picture_factory);
		picture_factory.setOnClickListener(this);
		picture_camera = (Button) popup_view.findViewById(R.id.picture_camera);
		picture_camera.setOnClickListener(this);

		// The equipment list is requested in both modes; in edit mode the saved listing is
		// requested too, and each response calls disMissDialog in onResponsed.
		requsetFacList();

		if (type == 1) {
			tv_issue_assembly_room_bottom.setText("发布");
		} else if (type == 2) {
			tv_issue_assembly_room_bottom.setText("修改");
			// The description field is hidden in edit mode, but the ASSEMINFO response still fills
			// it, so the description check on submit can pass.
			desc.setVisibility(View.GONE);
			assemblyRoomInfo(assemblyid);
		}


		showProgressDialog();



		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long arg3) {

				if (cityRank == 1) {

					// Choosing a different city clears the district and street area, since those
					// belong to the old city. Reselecting the same city keeps them.
					if (!TextUtils.equals(cityName1, cityList.get(position).getCname())) {
						cityName2 = "";
						cityId2 = null;
						tv_address_district.setText("");
						cityName3 = "";
						tv_address_street.setText("");
					}
					cityName1 = cityList.get(position).getCname();
					tv_address_city.setText(cityList.get(position).getCname());
					cityId1 = cityList.get(position).getId();
					// Loads the new city's buildings; that response also selects the first
					// building by default.
					requestCityLou(cityId1);
					mPopupWindow2.dismiss();
				} else if (cityRank == 2) {
					cityName2 = cityList.get(position).getCname();
					tv_address_district
							.setText(cityList.get(position).getCname());
					cityId2 = cityList.get(position).getId();
					mPopupWindow2.dismiss();
				} else if (cityRank == 3) {
					cityName3 = cityList.get(position).getCname();
					tv_address_street
							.setText(cityList.get(position).getCname());
					mPopupWindow2.dismiss();
				} else if (cityRank == 4) {

					cityName = cityLouListOne.get(position).getBuildingname();
					buildingid = cityLouListOne.get(position).getId();
					tv_address_building_room
							.setText(cityLouListOne.get(position)
									.getBuildingname());
					mPopupWindow2.dismiss();
				}
			}
		});

		gv_issue_assembly_equipment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// The equipment adapter is attached only when the FACLIST response arrives, so
				// facList is set before any item can be tapped. A tap toggles the id in or out of
				// the selection.
				String id = facList.get(i).getId();
				if(selectTionList.contains(""+id)){
					selectTionList.remove(""+id);
				}else{
					selectTionList.add(""+id);
				}
				eqAdapter.setSelectTionList(selectTionList);
				eqAdapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
			// Sunday is code "7" and Monday to Saturday are "1" to "6"; setWeek uses the same
			// mapping.
			case R.id.tv_issue_assembly_sun:
				if (isSun) {
					weekList.add("7");
					isSun = false;
					tv_issue_assembly_sun.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_yes));
					tv_issue_assembly_sun
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_yes));
				} else {
					weekList.remove("7");
					isSun = true;
					tv_issue_assembly_sun.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_no));
					tv_issue_assembly_sun
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_no));
				}
				break;
			case R.id.tv_issue_assembly_mon:
				if (isMon) {
					weekList.add("1");
					isMon = false;
					tv_issue_assembly_mon.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_yes));
					tv_issue_assembly_mon
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_yes));
				} else {
					weekList.remove("1");
					isMon = true;
					tv_issue_assembly_mon.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_no));
					tv_issue_assembly_mon
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_no));
				}
				break;
			case R.id.tv_issue_assembly_tuse:
				if (isTuse) {
					weekList.add("2");
					isTuse = false;
					tv_issue_assembly_tuse.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_yes));
					tv_issue_assembly_tuse
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_yes));
				} else {
					weekList.remove("2");
					isTuse = true;
					tv_issue_assembly_tuse.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_no));
					tv_issue_assembly_tuse
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_no));
				}
				break;
			case R.id.tv_issue_assembly_wednes:
				if (isWednes) {
					weekList.add("3");
					isWednes = false;
					tv_issue_assembly_wednes.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_yes));
					tv_issue_assembly_wednes
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_yes));
				} else {
					weekList.remove("3");
					isWednes = true;
					tv_issue_assembly_wednes.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_no));
					tv_issue_assembly_wednes
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_no));
				}
				break;
			case R.id.tv_issue_assembly_thurs:
				if (isThurs) {
					weekList.add("4");
					isThurs = false;
					tv_issue_assembly_thurs.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_yes));
					tv_issue_assembly_thurs
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_yes));
				} else {
					weekList.remove("4");
					isThurs = true;
					tv_issue_assembly_thurs.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_no));
					tv_issue_assembly_thurs
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_no));
				}
				break;
			case R.id.tv_issue_assembly_fri:
				if (isFri) {
					weekList.add("5");
					isFri = false;
					tv_issue_assembly_fri.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_yes));
					tv_issue_assembly_fri
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_yes));
				} else {
					weekList.remove("5");
					isFri = true;
					tv_issue_assembly_fri.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_no));
					tv_issue_assembly_fri
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_no));
				}
				break;
			case R.id.tv_issue_assembly_satur:
				if (isSatur) {
					weekList.add("6");
					isSatur = false;
					tv_issue_assembly_satur.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_yes));
					tv_issue_assembly_satur
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_yes));
				} else {
					weekList.remove("6");
					isSatur = true;
					tv_issue_assembly_satur.setBackgroundColor(getResources()
							.getColor(R.color.bg_issue_assembly_select_no));
					tv_issue_assembly_satur
							.setTextColor(getResources()
									.getColor(R.color.tv_issue_assembly_select_no));
				}
				break;
			case R.id.tv_issue_assembly_room_bottom:
				nameStr = name.getText().toString();
				priceStr = price.getText().toString();
				sizeStr = size.getText().toString();
				descStr = desc.getText().toString();
				addressStr = address.getText().toString();

				// Checks run in a fixed order and stop at the first failure: weekdays, title,
				// capacity, price, address, description, photos, city, district, then building.
				// The street area is not required.
				if (weekList == null || weekList.size() == 0) {
					ShowToast("请选择可预约时间");
					return;
				} else if (TextUtils.isEmpty(nameStr)) {
					ShowToast("请填写会议室标题");
					return;
				} else if (TextUtils.isEmpty(sizeStr)) {
					ShowToast("请输入可容纳人数");
					return;
				} else if (TextUtils.isEmpty(priceStr) || "0".equals(priceStr)) {
					ShowToast("请输入价格");
					return;
				} else if (TextUtils.isEmpty(addressStr)) {
					ShowToast("请选择会议室地址");
					return;
				} else if (TextUtils.isEmpty(descStr)) {
					ShowToast("请填写会议室描述");
					return;
				} else if (AddImageBean.imageList == null
						|| AddImageBean.imageList.size() == 0) {
					ShowToast("请上传房源图片！");
					return;
				} else if (TextUtils.isEmpty(cityName1)) {
					ShowToast("请选择城市");
					return;
				} else if (TextUtils.isEmpty(cityName2)) {
					ShowToast("请选择区");
					return;
				} else if (TextUtils.isEmpty(cityName)) {
					ShowToast("请选择楼宇");
					return;
				} else {
					submintAssembly();
				}

				break;
			case R.id.et_issue_assem_addres:
				// The map picker needs a chosen city, whose name is passed to it; its result comes
				// back with request code 103.
				if (TextUtils.isEmpty(cityName1)) {
					ShowToast("请选择城市");
				} else {
					ToolUtil.hideSoftInput(this);
					Intent intentLocation = new Intent(mContext, LocationActivity.class);
					intentLocation.putExtra("city", cityName1);
					startActivityForResult(intentLocation, 103);
				}
				break;

			case R.id.picture_camera:// 相机
				// An empty MediaStore image titled with the current time is inserted first and
				// passed as EXTRA_OUTPUT, so the photo has a known Uri even if the result intent
				// carries none.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				String photoName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
						.format(new Date());
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, photoName);
				photoUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, 102);
				// The popup is open when this button is tapped, so this call closes it.
				getPopupWindowInstance();
				break;
			case R.id.picture_factory:// 图库

				// Closes the popup before the gallery picker opens; the result comes back with
				// request code 101.
				getPopupWindowInstance();

				Intent intent2 = new Intent();
				intent2.setType("image/*");
				intent2.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent2, 101);
				break;
			case R.id.picture_cancel:// 取消

				getPopupWindowInstance();
				break;
			case R.id.metting_location:  //会议室位置标注
				// The location-marking screen shares request code 103 with the map picker, so both
				// results are handled by the same branch.
				Intent intent1 = new Intent();
				intent1.setClass(mContext, DetailAddressActivity.class);
				intent1.putExtra("isdao", true);
				startActivityForResult(intent1, 103);
				break;
			case R.id.tv_address_city_room:// 城市
				// The old adapter is removed before the request, so the previous level's rows
				// cannot be tapped while the new level loads; cityRank is set before the response
				// arrives so the click handler reads the right list.
				cityOneAdapter = null;
				cityListView.setAdapter(null);
				cityRank = 1;
				requestCity("1");
				creatPopWindow(view, popup_view2, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				break;
			case R.id.tv_address_district_room:// 区

				// A district list needs the chosen city id; street areas likewise need the
				// district id.
				if (!TextUtils.isEmpty(cityId1)) {
					cityOneAdapter = null;
					cityListView.setAdapter(null);
					cityRank = 2;
					requestCity(cityId1);
					creatPopWindow(view, popup_view2,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				} else {
					ShowToast("请选择城市");
				}
				break;
			case R.id.tv_address_street_room:// 商圈

				if (!TextUtils.isEmpty(cityId2)) {
					cityOneAdapter = null;

					cityListView.setAdapter(null);
					cityRank = 3;
					requestCity(cityId2);
					creatPopWindow(view, popup_view2,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				} else {
					ShowToast("请选择区");
				}
				break;

			case R.id.tv_address_building_room:// 楼宇
				// Buildings are listed per city, so only cityId1 is required, not a district.
				if (!TextUtils.isEmpty(cityId1)) {

					cityOneAdapter = null;
					cityListView.setAdapter(null);
					cityRank = 4;
					requestCityLou(cityId1);
					creatPopWindow(view, popup_view2,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				} else {
					ShowToast("请选择城市");
				}
				break;
		}
	}

	private void requestCityLou(String cityId) {

		// Both null and empty ids are refused with a prompt before any request is sent.
		if (cityId == null || cityId.equals("")) {
			ShowToast("请选择城市");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("upid", "1");
		params.put("cityid", cityId);
		this.execApi(ApiType.CITYLISTLOULV, params);
	}
	@Override
	public void onResponsed(Request request) {
		// Every response closes the progress dialog first, whichever API it belongs to.
		disMissDialog();
		if (request.getApi().equals(ApiType.FACLIST)) {
			FacilitiesListBean facB = (FacilitiesListBean) request.getData();
			facList = facB.getData();
			eqAdapter.setFacList(facList);
			gv_issue_assembly_equipment.setAdapter(eqAdapter);
			//去除点击item是默认的效果
			gv_issue_assembly_equipment.setSelector(new ColorDrawable(Color.TRANSPARENT));
		} else if (request.getApi().equals(ApiType.ISSUEASSEM)) {
			// After a successful publish or edit the entered values go to the success screen, the
			// shared photo lists are emptied so no later screen starts with them, and this screen
			// finishes.
			Intent intent = new Intent();
			intent.setClass(mContext, IssueAssemblyRoomSucceedActivity.class);
			intent.putExtra("title", nameStr);
			intent.putExtra("size", sizeStr);
			intent.putExtra("price", priceStr);
			intent.putExtra("address", addressStr);
			intent.putExtra("releaseTime", DateTimeUtils.getTodayDate());
			if (type == 1) {
				intent.putExtra("titles", "发布成功");
			} else if (type == 2) {
				intent.putExtra("titles", "修改成功");
			}
			imagePath.clear();
			AddImageBean.imageList.clear();
			startActivity(intent);
			finish();
		}else if (ApiType.CITYLIST.equals(request.getApi())) {

			CityBean cityBean = (CityBean) request.getData();
			cityList = cityBean.getData();

			// A fresh PopListOneAdapter is built on each response, so the list never shows rows
			// from an earlier level.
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

				// An empty level leaves the popup blank and clears the street-area name, so a city
				// or district with no children submits an empty last part of the area.
				cityOneAdapter = null;
				cityListView.setAdapter(null);

				cityName3 = "";
				tv_address_street.setText("");

			}
		} else if (ApiType.ASSEMINFO.equals(request.getApi())) {

			AssemblyInfoBean assemBean = (AssemblyInfoBean) request.getData();
			AssemblyInfoData assemData = assemBean.getData();

			// The saved address holds up to three names (city, district, street area); cityRank
			// ends at the deepest level present. The ids are not restored, so the user must choose
			// a city again before opening the district or building picker, and the building check
			// on submit needs that choice.
			List<String> list = assemData.getAddress();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {

					if (i == 0) {
						cityName1 = list.get(i);
						tv_address_city.setText(list.get(i));
						cityRank = 1;
					} else if (i == 1) {
						cityName2 = list.get(i);
						tv_address_district.setText(list.get(i));
						cityRank = 2;
					} else if (i == 2) {
						cityName3 = list.get(i);
						tv_address_street.setText(list.get(i));
						cityRank = 3;
					}
				}
			}

			// The name field is filled from the title extra, not from the response data.
			name.setText(title);
			size.setText(assemData.getContain_num());
			desc.setText(assemData.getDesc());
			address.setText(assemData.getArea());
			price.setText(assemData.getPrice());

			// The server's day list replaces weekList, and setWeek below marks those cells as
			// selected so a later tap removes the code.
			weekList = assemData.getAppointment_date();
			selectTionList = assemData.getFacilities();

			// eqAdapter exists from initView, so the saved selection applies whether this response
			// arrives before or after the equipment list.
			eqAdapter.setSelectTionList(selectTionList);
			eqAdapter.notifyDataSetChanged();

			AddImageBean.imageList.clear();
			// Saved photos are added with the flag true, no bitmap and the server's path; they
			// never enter imagePath, so submit does not upload them again.
			for (int i = 0; i < assemData.getImages().size(); i++) {
				AddImageBean.imageList.add(new AddImageItemBean(true, null,
						assemData.getImages().get(i)));
			}
			// Grid cells are the photo count plus one add cell, capped at 8: three photos give 4
			// cells, eight give 8.
			addImageAdapter.setCount(Math.min(AddImageBean.imageList.size() + 1, 8));
			addImageAdapter.setImageList(AddImageBean.imageList);
			addImageAdapter.notifyDataSetChanged();

			setWeek(assemData.getAppointment_date());

		} else if (request.getApi().equals(ApiType.CITYLISTLOULV)) {
			CityLouBean bean = (CityLouBean) request.getData();
			cityLouListOne = bean.getData();
			cityLouAdapter = new PopListLouAdapter(mContext, 0);
			cityLouAdapter.setCityList(cityLouListOne);

			// The first building is chosen by default, so choosing a city also fills buildingid
			// and the building name; an empty list leaves the earlier building unchanged.
			if (cityLouListOne.size() > 0) {
				buildingid = cityLouListOne.get(0).getId();
				tv_address_building_room.setText(cityLouListOne.get(0)
						.getBuildingname());

				cityName = cityLouListOne.get(0).getBuildingname();
			}

			// The building adapter is attached even when the popup was already dismissed after a
			// city pick, so the next opening of any level first clears it.
			cityListView.setAdapter(cityLouAdapter);

		}
	}


	/**
	 * Marks each listed day code as selected by setting its flag false and colouring its cell;
	 * codes outside "1" to "7" are ignored, and days not listed are left as they are.
	 */
	private void setWeek(List<String> list) {

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals("1")) {
				isMon = false;
				tv_issue_assembly_mon.setBackgroundColor(getResources()
						.getColor(R.color.bg_issue_assembly_select_yes));
				tv_issue_assembly_mon
						.setTextColor(getResources()
								.getColor(R.color.tv_issue_assembly_select_yes));
			} else if (list.get(i).equals("2")) {
				isTuse = false;
				tv_issue_assembly_tuse.setBackgroundColor(getResources()
						.getColor(R.color.bg_issue_assembly_select_yes));
				tv_issue_assembly_tuse
						.setTextColor(getResources()
								.getColor(R.color.tv_issue_assembly_select_yes));
			} else if (list.get(i).equals("3")) {
				isWednes = false;
				tv_issue_assembly_wednes.setBackgroundColor(getResources()
						.getColor(R.color.bg_issue_assembly_select_yes));
				tv_issue_assembly_wednes
						.setTextColor(getResources()
								.getColor(R.color.tv_issue_assembly_select_yes));
			} else if (list.get(i).equals("4")) {
				isThurs = false;
				tv_issue_assembly_thurs.setBackgroundColor(getResources()
						.getColor(R.color.bg_issue_assembly_select_yes));
				tv_issue_assembly_thurs
						.setTextColor(getResources()
								.getColor(R.color.tv_issue_assembly_select_yes));
			} else if (list.get(i).equals("5")) {
				isFri = false;
				tv_issue_assembly_fri.setBackgroundColor(getResources()
						.getColor(R.color.bg_issue_assembly_select_yes));
				tv_issue_assembly_fri
						.setTextColor(getResources()
								.getColor(R.color.tv_issue_assembly_select_yes));
			} else if (list.get(i).equals("6")) {
				isSatur = false;
				tv_issue_assembly_satur.setBackgroundColor(getResources()
						.getColor(R.color.bg_issue_assembly_select_yes));
				tv_issue_assembly_satur
						.setTextColor(getResources()
								.getColor(R.color.tv_issue_assembly_select_yes));
			} else if (list.get(i).equals("7")) {
				isSun = false;
				tv_issue_assembly_sun.setBackgroundColor(getResources()
						.getColor(R.color.bg_issue_assembly_select_yes));
				tv_issue_assembly_sun
						.setTextColor(getResources()
								.getColor(R.color.tv_issue_assembly_select_yes));
			}
		}
	}
	/**
	 * 获取设备列表
	 */
	private void requsetFacList() {
		RequestParams params = new RequestParams();
		this.execApi(ApiType.FACLIST, params);
	}

	/**
	 * Builds the submit request from the strings captured by the validation step, so it must run
	 * only after that step has filled them.
	 */
	private void submintAssembly() {

		showProgressDialog("加载中");

		// Codes are joined with commas in tap order: tapping Wednesday then Monday gives "3,1".
		// The facility ids below are joined the same way.
		String app = "";
		for (int i = 0; i < weekList.size(); i++) {
			if (weekList.size() - 1 == i) {
				app = app + weekList.get(i);
			} else {
				app = app + weekList.get(i) + ",";
			}
		}
		String select = "";
		for (int i = 0; i < selectTionList.size(); i++) {
			if (selectTionList.size() - 1 == i) {
				select = select + selectTionList.get(i);
			} else {
				select = select + selectTionList.get(i) + ",";
			}
		}
		RequestParams params = new RequestParams();

		// The id is sent only when editing, so a publish request carries no id.
		if (assemblyid != null && !assemblyid.equals("")) {
			params.put("id", assemblyid);
		}
		params.put("desc", descStr);
		params.put("uid", sp.getString("user_id", ""));
		params.put("token", sp.getString("user_token", ""));
		params.put("title", nameStr);
		params.put("contain_num", sizeStr);
		params.put("price", priceStr);
		// The three names are joined by single spaces. For example, "A", "B", "C" gives "A B C".
		// With no street area the last part is empty.
		params.put("area", cityName1 + " " + cityName2 + " " + (cityName3 == null ? "" : cityName3));
		params.put("keyword_area", addressStr);
		params.put("appointment_date", app);
		params.put("facilities", select);
		params.put("hs_lnt", hs_lnt);
		params.put("hs_lat", hs_lat);
		params.put("buildingid", buildingid);

		// Only local photos still in the shared list are uploaded, each once, as image[0],
		// image[1] and so on. For example imagePath [a, b, c] with the list holding b, c and a
		// saved server photo yields image[0]=b and image[1]=c.
		if (imagePath != null && imagePath.size() > 0) {

			List<String> newImage = new ArrayList<String>();

			for (int i = 0; i < imagePath.size(); i++) {

				for (int j = 0; j < AddImageBean.imageList.size(); j++) {

					Log.e("image", AddImageBean.imageList.get(j).getPath());

					if (imagePath.get(i).equals(
							AddImageBean.imageList.get(j).getPath())
							&& !newImage.contains(imagePath.get(i))) {
						newImage.add(imagePath.get(i));
					}
				}
			}

			for (int i = 0; i < newImage.size(); i++) {
				params.putFile("image[" + i + "]", newImage.get(i));
			}

			// With files to upload the request is sent with the FILE method; otherwise the plain
			// ISSUEASSEM request carries only the text fields.
			this.execApi(ApiType.ISSUEASSEM.setMethod(ApiType.RequestMethod.FILE), params);
		} else {

			this.execApi(ApiType.ISSUEASSEM, params);
		}
	}

	/**
	 * Any address popup already showing is dismissed before a new one is anchored to the tapped
	 * view, so only one is open at a time.
	 */
	public void creatPopWindow(View view, View popView, int width, int high) {
		if (mPopupWindow2 != null) {
			mPopupWindow2.dismiss();
			mPopupWindow2 = null;
			mPopupWindow2 = PopupWindowUtils.showMapTitlePopupWindow(popView,
					width, high, view, mContext, 0, 0);
		} else {
			mPopupWindow2 = PopupWindowUtils.showMapTitlePopupWindow(popView,
					width, high, view, mContext, 0, 0);
		}
	}

	private void requestCity(String upid) {

		RequestParams params = new RequestParams();
		// The value "1" is sent as upid for the top city level; district and street area use the
		// parent's id.
		params.put("upid", upid);
		this.execApi(ApiType.CITYLIST, params);
	}



	/**
	 * Acts as a toggle: the same call opens the camera popup when none is showing and closes it
	 * otherwise.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else {
			int layoutId = R.layout.activity_issue_availability;
			mPopupWindow = PopupWindowUtils.showCamerPopupWindow(popup_view,
					layoutId, this);
		}
	}

	/**
	 * 默认编辑状态查询会议室信息
	 *
	 *
	 * @param facilities_hid
	 */
	private void assemblyRoomInfo(String facilities_hid) {
		// The listing id is sent as hid together with type 1; the result fills the form in the
		// ASSEMINFO branch of onResponsed.
		RequestParams params = new RequestParams();
		params.put("hid", facilities_hid);
		params.put("type", 1);
		this.execApi(ApiType.ASSEMINFO, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The downscaled bitmap is written as JPEG at quality 100 to a new cache file for gallery
		// picks and over the photo for the camera, so the later upload sends the smaller image. If
		// the picture cannot be decoded or opening the file fails, nothing is added.
		if (requestCode == 101 && resultCode == RESULT_OK) {// 图库
			// The content Uri from the gallery is resolved to a file path before the bitmap is
			// decoded.
			String path = BaseTools.getImageAbsolutePath(this, data.getData());
			Bitmap  bitmap = BitmapUtilsCompress.getSmallBitmap(path);
			if (bitmap == null) {
				return;
			}
			// The cache file is named by the current time in milliseconds.
			path = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(path));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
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

			imagePath.add(path);

			Uri uri = Uri.fromFile(new File(path));
			AddImageBean.imageList.add(new AddImageItemBean(false, bitmap, path));

			// Same count rule as elsewhere: photos plus one add cell, but exactly 8 once there are
			// eight photos.
			if (AddImageBean.imageList.size() != 8) {
				addImageAdapter.setCount(AddImageBean.imageList.size() + 1);
			} else {
				addImageAdapter.setCount(8);
			}
			addImageAdapter.setImageList(AddImageBean.imageList);
			addImageAdapter.notifyDataSetChanged();

		} else if (requestCode == 102 && resultCode == RESULT_OK) {// 相机
			// The Uri returned in the result is preferred, and photoUri is used only when the
			// result has none.
			Uri uri = null;
			if (null != data && null != data.getData()) {
				uri = data.getData();
			}
			// 未返回数据时使用拍照前生成的地址
			if (null == uri && null != photoUri) {
				uri = photoUri;
			}
			String path = BaseTools.getImageAbsolutePath(this, uri);
			Bitmap bitmap = BitmapUtilsCompress.getSmallBitmap(path);
			if (bitmap == null) {
				return;
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(path));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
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

			imagePath.add(path);
			AddImageBean.imageList.add(new AddImageItemBean(false, bitmap, path));

			if (AddImageBean.imageList.size() != 8) {
				addImageAdapter.setCount(AddImageBean.imageList.size() + 1);
			} else {
				addImageAdapter.setCount(8);
			}
			addImageAdapter.setImageList(AddImageBean.imageList);
			addImageAdapter.notifyDataSetChanged();
		} else if (requestCode == 103 && resultCode == RESULT_OK) {
			// The location result is an array of address text, latitude and longitude at indexes
			// 0, 1 and 2; without extras only the hint is restored.
			Bundle extras = data.getExtras();
			if (extras != null) {
				String[] locationString = extras
						.getStringArray("current_location");
				if (locationString != null) {
					address.setText(locationString[0]);
					hs_lat = locationString[1];
					hs_lnt = locationString[2];
				}
			} else {
				address.setHint(tipLocation);
			}
		} else if (requestCode == 103 && resultCode == 0) {
			if (data != null) {
				String locationString = data
						.getStringExtra("current_location");
				if (locationString != null) {
					address.setText(locationString);
				}
			}
		} else if (requestCode == 104 && resultCode == 100) {
			addImageAdapter.setImageList(AddImageBean.imageList);
			addImageAdapter.setCount(Math.min(AddImageBean.imageList.size() + 1, 8));
			addImageAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public int getLayout() {
		return R.layout.activity_issue_assembly_room;
	}

}
