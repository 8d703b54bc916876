/*
 * Shows a Baidu map in one of two modes, chosen by the boolean intent extra isdao. When isdao is
 * false, the map marks and centers on the lat and lnt extras and hides the search bar, and the
 * right title button starts Baidu Map navigation from the device location to that point. When
 * isdao is true, the user searches places by keyword in the city extra and taps a result marker to
 * pick its address; the right button then returns that address to the caller and closes the
 * screen. The map view is told of each pause, resume and destroy.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.map.util.LocationUtil;
import com.melvebex.weiwo.protocol.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细地址
 */
public class DetailAddressActivity extends BaseActivity {

	/**
	 * Recreated by every myLocationData call; startNavi takes its start point from it, and the
	 * confirm action falls back to its location string.
	 */
	private LocationUtil mLocationUtil;// 定位对象
	private BaiduMap mBaiduMap;
	private TextureMapView map_detail_addr;
	private EditText map_editText;
	private PoiSearch poiSearch;
	/** 搜索到的信息 */
	private ArrayList<PoiInfo> poiInfosList;
	// 路线规划
	private String endLat;// 导航终点纬度
	private String endLnt;// 导航终点经度
	private LinearLayout map_searchlinear;
	private boolean isdao = false;
	private String city = "";
	/**
	 * Set only when a marker is tapped; while it is null or empty, confirming returns the located
	 * address instead.
	 */
	private String current_location;// 选择的地址
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("详细地址");
		endLat = getIntent().getStringExtra("lat");
		endLnt = getIntent().getStringExtra("lnt");
		city = getIntent().getStringExtra("city");
		isdao =getIntent().getBooleanExtra("isdao", false);
		if(!isdao){
			setRightText("导航");
		}else{
			setRightText("确定");
		}
		map_editText = (EditText) findViewById(R.id.map_editText1);
		map_searchlinear = (LinearLayout) findViewById(R.id.map_searchlinear);
		map_detail_addr = (TextureMapView) findViewById(R.id.map_detail_addr);
		map_detail_addr.showZoomControls(false);
		map_detail_addr.showScaleControl(false);
		setViewClick(R.id.map_button1);
		poiInfosList = new ArrayList<PoiInfo>();
		poiSearch = PoiSearch.newInstance();
		// Search results arrive here asynchronously. A successful, non-empty result replaces
		// poiInfosList and adds one marker per place, each titled with its address so a later
		// marker tap can copy that address into the text field.
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
					@Override// 搜索到点
					public void onGetPoiResult(PoiResult result) {
						disMissDialog();
						// An error result and a successful but empty result both end in the same
						// toast.
						if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							List<PoiInfo> AllList = result.getAllPoi();
							if (AllList != null && AllList.size() > 0) {
								poiInfosList.clear();
								poiInfosList.addAll(AllList);

								for (int i = 0; i < AllList.size(); i++) {
									LatLng point = AllList.get(i).location;
									BitmapDescriptor bitmap = BitmapDescriptorFactory
											.fromResource(R.mipmap.map_position);
									OverlayOptions option = new MarkerOptions()
											.position(point).icon(bitmap)
											.title(AllList.get(i).address);// 在此处更改图标。
									mBaiduMap.addOverlay(option);

								}
							} else {
								ShowToast("未搜索到结果");
							}
						} else {
							ShowToast("未搜索到结果");
						}
					}

					@Override
					public void onGetPoiDetailResult(PoiDetailResult arg0) {

					}

					@Override
					public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

					}

				});

		// initMapView must run before myLocationData, because myLocationData uses the mBaiduMap
		// that initMapView assigns.
		initMapView();
		setViewClick(R.id.map_location_iv);
		setViewClick(R.id.Tv_title_right_text);
		myLocationData();
	}

	/**
	 * 初始化地图
	 */
	private void initMapView() {
		mBaiduMap = map_detail_addr.getMap();
		if(!isdao){
			map_searchlinear.setVisibility(View.GONE);
			LatLng point = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLnt));
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_position);
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				mBaiduMap.addOverlay(option);
				MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(15).build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mapStatusUpdate);
		}
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				String title = arg0.getTitle();
				map_editText.setText(title);
				current_location = title;
				return false;
			}
		});

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.map_button1:// 搜索按钮
			if (TextUtils.isEmpty(map_editText.getText())) {
				ShowToast("请输入关键字");
				return;
			}
			// Earlier markers are removed before the new search, so only the latest results are
			// shown.
			mBaiduMap.clear();
			search(map_editText.getText().toString());
			break;
		case R.id.map_location_iv:
			myLocationData();
			break;
		case R.id.Tv_title_right_text:
			if(!isdao){
				startNavi();
			}else{
				Intent intent = new Intent();
				if(TextUtils.isEmpty(current_location)){
					intent.putExtra("current_location", mLocationUtil.getLocationString());
				}else{
					intent.putExtra("current_location", current_location);
				}
				// The caller receives result code 0, the value of RESULT_CANCELED, with the chosen
				// address in the current_location extra.
				setResult(0, intent);
				finish();
			}
			break;
		}
		
	}

	/**
	 * 在当前城市中搜索
	 * 
	 * @param key
	 *            关键字
	 */
	private void search(String key) {
		PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
		// The search is limited to the city from the intent; if that extra was absent, city is
		// null here, because getStringExtra replaced the empty default.
		poiCitySearchOption.city(city);
		poiCitySearchOption.keyword(key);
		poiSearch.searchInCity(poiCitySearchOption);
	}

	/** 初始化地图定位 */
	private void myLocationData() {
		mBaiduMap.setMyLocationEnabled(true);
		 // Each call, for example a tap on the locate button, replaces the previous LocationUtil
		 // with a new one bound to this map.
		 mLocationUtil = null;
		mLocationUtil = new LocationUtil(mContext, mBaiduMap);
	}
	
	/**
	 * The map view's lifecycle calls follow the activity's, as the Baidu map SDK requires for
	 * TextureMapView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		map_detail_addr.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		map_detail_addr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map_detail_addr.onPause();
	}

	
	/**
	 * Does nothing until mLocationUtil exists. If the Baidu Map app is missing or cannot navigate,
	 * the thrown exception leads to the install prompt in showDialog.
	 */
	public void startNavi() {

		if (mLocationUtil != null) {
			LatLng startPoint = mLocationUtil.getLocationpoin();
			LatLng endPoint = new LatLng(Double.parseDouble(endLat),Double.parseDouble(endLnt));
			NaviParaOption para = new NaviParaOption().startPoint(startPoint)
					.endPoint(endPoint);
			try {
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				showDialog();
			}
		}
	}

	/**
	 * 提示未安装百度地图app或app版本过低
	 */
	public void showDialog() {
		// Confirm dismisses the prompt and opens the page for getting the latest Baidu Map app;
		// cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(DetailAddressActivity.this);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	private void initData() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_assembly_detail_address;
	}

	@Override
	public void onResponsed(Request request) {
		
	}

}
