/*
 * Splash screen that picks the user's city and then moves on. On creation it starts periodic
 * location updates and requests the city list at the same time; the listener stores coordinates
 * and the detected city name, and the city-list response matches that name against the list to
 * save "location_city" and "cityid". When the list arrives, or after a failed request with a fixed
 * fallback city, a 3-second delay leads to the guide on first launch or to the main screen
 * otherwise. The back key is ignored, and the location client is stopped on destroy.
 */
package com.melvebex.weiwo.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private Intent intent;
	private List<CityItemBean> cityList;
	@Override
	public int getLayout() {
		return R.layout.activity_start_welcome;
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
	}

	private void initData(){
		//定位相关
		mLocationClient = new LocationClient(mContext.getApplicationContext());
		initLocation();

		initState(getResources().getColor(R.color.mainqianhui));
		requestCity();//获取城市列表
	}


	private void intoMainAct() {//跳转至首页
		// "isFirst" defaults to true, so a fresh install goes to the guide; GuideActivity writes
		// false when its last page is tapped.
		if (sp.getBool("isFirst",true)) {
			startActivity(intent = new Intent(mContext, GuideActivity.class));
			finish();
		} else {
			startActivity(intent = new Intent(mContext, MainActivity.class));
			finish();
		}

	}


	@Override
	public void onResponsed(Request request) {
		if (ApiType.CITYLIST.equals(request.getApi())){
			CityBean cityBean = (CityBean) request.getData();
			cityList = cityBean.getData();
			// A match needs the located city name to contain a list entry's name, and if several
			// entries match, the last one wins. If no location has arrived yet (city still empty)
			// or nothing matches, the first list entry is saved.
			boolean flag = true;
			for (int i = 0; i < cityList.size(); i++) {
				if (city!=null && city.contains(cityList.get(i).getCname())) {
					flag = false;
					sp.putString("location_city",cityList.get(i).getCname());
					sp.putString("cityid",cityList.get(i).getId());
				}
			}
			if (flag) {
				sp.putString("location_city",cityList.get(0).getCname());
				sp.putString("cityid",cityList.get(0).getId());
			}

			// The delay starts only after the response, so the splash lasts the request time plus
			// 3 seconds.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run() {
					intoMainAct();
				}
			}, 3000);//延迟3000毫秒
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(listener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	}



	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		// On a failed city-list request a fixed city name and id are stored instead, then the same
		// delayed navigation runs.
		sp.putString("location_city","北京");
		sp.putString("cityid","110000");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			public void run() {
				intoMainAct();
			}
		}, 3000);//延迟3000毫秒
	}

	private void requestCity() {
		RequestParams params = new RequestParams();
		params.put("upid","1");
		execApi(ApiType.CITYLIST, params);
	}

	//定位相关
	private LocationClient mLocationClient = null;
	private MyLocationListener listener = null;
	private String city = "";
	/**
	 * 实现定位回调监听
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			city = location.getCity();
			// the listings' nearby filter measures from here
			sp.putString("location_latitude", String.valueOf(location.getLatitude()));
			sp.putString("location_longitude", String.valueOf(location.getLongitude()));
		}
		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		}
	}
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系

		int span=1000;
		// A 1000 ms scan span makes the client report repeatedly, so city and the stored
		// coordinates keep being overwritten until onDestroy unregisters the listener and stops
		// the client.
		option.setScanSpan(span);//设置发起定位请求的间隔

		option.setIsNeedAddress(true);//设置需要地址信息

		option.setOpenGps(true);//设置使用gps

		option.setLocationNotify(true);//设置当GPS有效时输出GPS结果

		option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果

		option.setIsNeedLocationPoiList(true);//设置需要POI结果

		option.setIgnoreKillProcess(false);//设置stop的时候是否杀死定位进程

		option.SetIgnoreCacheException(false);//设置是否收集CRASH信息

		option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果

		mLocationClient.setLocOption(option);

		listener = new MyLocationListener();//注册监听函数
		mLocationClient.registerLocationListener( listener );//注册定位监听接口
		mLocationClient.start();//开始定位
	}
}
