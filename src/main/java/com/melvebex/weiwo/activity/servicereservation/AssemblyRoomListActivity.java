/*
 * Shows a paged, filterable list of meeting rooms from the server, with popups for distance or
 * area, capacity, time slot and price, a title search, and a queue request when nothing matches.
 * Each filter handler writes into shared fields (page, nearby, area, contain_num, starttime,
 * endtime, priceSection, serachStr) and then calls requestData, which turns the current values
 * into one list request. onResponsed replaces or appends to allData depending on isLoardMore. City
 * and district choices come from two chained city-list requests, routed by cityRank. A location
 * client updates lat and lnt in the background, and later requests carry those values.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.SelectDateActivity;
import com.melvebex.weiwo.adapter.AssemblyRoomListAdapter;
import com.melvebex.weiwo.adapter.PopListCityAdapter;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.AssemblyListDataBean;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室列表
 */

public class AssemblyRoomListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	
	// 定位相关
	private LocationClient mLocationClient = null;
	
	/**
	 * Pull-down refresh reloads page 1 and pull-up load fetches the next page; both end in
	 * onResponsed or onResponsedError, which call the finish methods to stop the indicators.
	 */
	private AbPullToRefreshView mAbPullToRefreshView;
	private AssemblyRoomListAdapter adapter;
	/**
	 * Holds at most one filter popup; creatPopWindow dismisses the previous one before showing the
	 * next.
	 */
	private PopupWindow mPopupWindow;
	private ListView mListView;
	private EditText serach;
	/**
	 * The four filter tabs; their highlight follows the isDistance, isSize, isTime and isPrice
	 * flags.
	 */
	private TextView distance, size, time, price;
	/**
	 * popCityOne and popCityTwo live in popAreaView, and popTimeLvOne and popTimeLvTwo in
	 * popTimeView; the size and price lists each have their own inflated copy of the same
	 * one-column layout.
	 */
	private ListView popSizeLv, popPriceLv, popTimeLvOne, popTimeLvTwo, popCityOne, popCityTwo;
	private PopListOneAdapter popSizeAdapter, popPriceAdapter, popCityTwoAdapter,
				popTimeOneAdapter, popTimeTwoAdapter;
	private View popTimeView, popSizeView, popPriceView, popAreaView;
	private RelativeLayout popDateRl,popDateRl2;
	private TextView mTimeDate,tv_pop_view_buxian,tv_assembly_queue;
	/**
	 * Option labels filled once by initSreenData; for size, price and distance the server gets the
	 * chosen row position, not the label text.
	 */
	private List<String> popSizeList = new ArrayList<String>();
	private List<String> popTimeOneList = new ArrayList<String>();
	/**
	 * Hour-count choices, rebuilt in place by initPopTwoList whenever a start hour is picked, so
	 * the adapter keeps the same list instance.
	 */
	private List<String> popTimeTwoList = new ArrayList<String>();
	private List<String> popPriceList = new ArrayList<String>();
	private List<String> popDistanceList = new ArrayList<String>();
	/**
	 * cityList holds the first-level entries and cityListTwo the children of the picked entry; in
	 * both popups the adapter adds a header as row 0, so the list index is the row position minus
	 * one.
	 */
	private List<CityItemBean> cityList, cityListTwo = new ArrayList<CityItemBean>();
	private PopListCityAdapter cityAdapter,cityAdapterTwo;
	/**
	 * Every item loaded so far across pages; the list click handler indexes into it by row
	 * position.
	 */
	private List<AssemblyListDataBean.AssemblyItemBean> allData;
	/**
	 * Decides which popup list a CITYLIST response fills: 1 for the first-level list, 2 once a
	 * city row has been picked; no handler here sets it back to 1.
	 */
	private int cityRank = 1;
	
	/**
	 * True while the right-hand area list shows distance radii rather than districts, which
	 * changes how its row clicks are read.
	 */
	private boolean isNearby = true;
	//筛选按钮控制
	private boolean isDistance = true,isSize=true,isTime=true,isPrice=true;
	//分页相关
	private int page = 1;
	/**
	 * Set true only by onFooterLoad; it tells the response and error handlers to append rows and
	 * to step page back, instead of replacing the list.
	 */
	private boolean isLoardMore = false;
	//其他参数
	private String cityname,serachStr,area;
	/**
	 * timeHour holds the label of the picked start hour, and its digits before "点" become the
	 * hour; nearby is sent as a string and stays "5" until a radius row or a search changes it.
	 */
	private String timeHour = "9点起", nearby = "5";
	/**
	 * Stay 0 until the first location callback, so the request made in initView before
	 * initLocation sends 0 for both.
	 */
	private float lnt, lat;
	/**
	 * Zero means no filter for each of these, because requestData adds a parameter only when it is
	 * non-zero.
	 */
	private int contain_num = 0,priceSection,starttime=0, endtime=0;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		setCenterSearch();
		setRightText("搜索");
		initView();
	}

	/**
	 * Builds views, popups and listeners, then fires the first list request, starts location
	 * updates and asks for the first-level city list under the stored city id.
	 */
	private void initView() {
		initSreenData();
		// Starts with nine hour counts, which fits the earliest start hour of 9.
		initPopTwoList(9);
		// The saved city name goes with every list and queue request, and is empty when nothing is
		// stored.
		cityname = sp.getString("location_city", "");
		
		serach = (EditText) findViewById(R.id.et_title_search);
		mLocationClient = new LocationClient(mContext.getApplicationContext());
		mListView = (ListView) findViewById(R.id.Lv_assemnly_room_list);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ap_assembly_list_mPullRefreshView);
		
		popSizeView = LinearLayout.inflate(mContext, R.layout.pop_view_list_one, null);
		tv_assembly_queue = (TextView) findViewById(R.id.tv_assembly_queue);
		popSizeLv = (ListView) popSizeView.findViewById(R.id.lv_pop_view_one);
		popPriceView = LinearLayout.inflate(mContext, R.layout.pop_view_list_one, null);
		popPriceLv = (ListView) popPriceView.findViewById(R.id.lv_pop_view_one);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		
		popTimeView = LinearLayout.inflate(mContext, R.layout.pop_view_time_layout, null);
		// Both popups come from the same two-column layout, so the area popup reuses the time
		// layout's list ids and the distance tab hides its date row.
		popAreaView = LinearLayout.inflate(mContext, R.layout.pop_view_time_layout, null);
		popTimeLvOne = (ListView) popTimeView.findViewById(R.id.lv_pop_time);
		popTimeLvTwo = (ListView) popTimeView.findViewById(R.id.lv_pop_time_quantum);
		tv_pop_view_buxian = (TextView) popTimeView.findViewById(R.id.tv_pop_view_buxian);
		// Only the time popup's copy of the no-limit label is made visible and given a click
		// handler.
		tv_pop_view_buxian.setVisibility(View.VISIBLE);
		
		popCityOne = (ListView) popAreaView.findViewById(R.id.lv_pop_time);
		popCityTwo = (ListView) popAreaView.findViewById(R.id.lv_pop_time_quantum);
		
		popDateRl = (RelativeLayout) popTimeView.findViewById(R.id.rl_pop_view_date);
		popDateRl2 = (RelativeLayout) popAreaView.findViewById(R.id.rl_pop_view_date);
		mTimeDate = (TextView) popTimeView.findViewById(R.id.tv_pop_view_time_date);
		// The date row starts at today; onActivityResult replaces it with the day picked in
		// SelectDateActivity.
		mTimeDate.setText(DateTimeUtils.getTodayDate());
		popTimeOneAdapter = new PopListOneAdapter(mContext);
		popTimeTwoAdapter = new PopListOneAdapter(mContext);
		popTimeOneAdapter.setList(popTimeOneList);
		popTimeLvOne.setAdapter(popTimeOneAdapter);
		popTimeTwoAdapter.setList(popTimeTwoList);
		popTimeLvTwo.setAdapter(popTimeTwoAdapter);
		popDateRl.setOnClickListener(this);
		tv_pop_view_buxian.setOnClickListener(this);
		
		ToolUtil.countermandSelectEffect(mListView);
		ToolUtil.countermandSelectEffect(popTimeLvOne);
		ToolUtil.countermandSelectEffect(popTimeLvTwo);
		ToolUtil.countermandSelectEffect(popSizeLv);
		popLvItemClick();
		
		setViewClick(R.id.et_title_search);
		setViewClick(R.id.Tv_title_right_text);
		
		
		// Opens details for the tapped room; the row position matches allData because the adapter
		// is given that same list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Intent intent = new Intent(mContext, AssemblyRoomInfoActivity.class);
				intent.putExtra("id", allData.get(position).getId());
				intent.putExtra("title", allData.get(position).getTitle());
				
				startActivity(intent);
				
			}
		});
		
		distance = (TextView) findViewById(R.id.tv_assembly_screen_distance);
		size = (TextView) findViewById(R.id.tv_assembly_screen_size);
		time = (TextView) findViewById(R.id.tv_assembly_screen_time);
		price = (TextView) findViewById(R.id.tv_assembly_screen_price);
		
		setViewClick(R.id.tv_assembly_screen_distance);
		setViewClick(R.id.tv_assembly_screen_price);
		setViewClick(R.id.tv_assembly_screen_size);
		setViewClick(R.id.tv_assembly_screen_time);
		setViewClick(R.id.et_title_search);
		setViewClick(R.id.tv_assembly_queue);
		
		// Runs before initLocation, so this first request carries lat and lnt of 0;
		// requestCityList(null) falls back to the stored city id.
		requestData();
		initLocation();
		requestCityList(null);
		showProgressDialog();
		
	}
	
	
	/**
	 * Sets up high-accuracy updates every 1000 ms in the bd09ll coordinate system with GPS on, and
	 * registers MyLocationListener before starting; onDestroy stops the client.
	 */
	private void initLocation(){
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setScanSpan(1000);//设置发起定位请求的间隔，单位毫秒
		option.setIsNeedAddress(true);//需要地址信息
		option.setOpenGps(true);//使用gps
		option.setLocationNotify(true);//GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
		option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
		option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new MyLocationListener());
		mLocationClient.start();
		
	}
	/**
	 * 实现定位回调监听
	 */
	private class MyLocationListener implements BDLocationListener {

		/**
		 * Copies the position into lat and lnt only for GPS, network and offline fixes; any other
		 * result type leaves the previous values in place, which may be the initial 0. Nothing is
		 * sent until the next requestData or queue call.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			//Receive Location
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				lat = (float) location.getLatitude();
				lnt = (float) location.getLongitude();//返回定位lat, lnt
			}else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				lat = (float) location.getLatitude();
				lnt = (float) location.getLongitude();//返回定位lat, lnt
			}else if (location.getLocType() == BDLocation.TypeOffLineLocation){
				lat = (float) location.getLatitude();
				lnt = (float) location.getLongitude();//返回定位lat, lnt
			}
			
		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
			
		}
		
	}
	
	
	
	/**
	 * Dispatches taps on the filter tabs, search, date row, queue prompt and no-limit label.
	 */
	@Override
	public void OnViewClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_assembly_screen_distance: //距离
			popDateRl2.setVisibility(View.GONE);
			// A true flag means the tab is not highlighted: the first tap clears all four and
			// highlights this one, and a tap while it is highlighted only clears. Either way the
			// popup still opens.
			if(isDistance){
				clearScreenEffect();
				clearScreenEffect2();
				isDistance = false;
				
				distance.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
				distance.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
			}else{
				clearScreenEffect();
				clearScreenEffect2();
			}
			
			// Row 0 of the first-level list is the nearby header and -1 means nothing picked, so
			// only a real city row rebuilds area as the saved city name plus that city's name, at
			// index selection minus one.
			if(cityAdapter!=null){
				if(cityAdapter.getSelection()==-1||cityAdapter.getSelection()==0){
					
				}else{
					// 第0项为"附近"，城市从第1项开始
					area = sp.getString("location_city", "");
					area = area + cityList.get(cityAdapter.getSelection()-1).getCname();
				}	
			}
			
			// Each opening resets the right-hand list to distance radii, and isNearby marks clicks
			// on it as radius choices.
			popCityTwoAdapter = new PopListOneAdapter(mContext);
			popCityTwoAdapter.setList(popDistanceList);
			popCityTwo.setAdapter(popCityTwoAdapter);
			
			isNearby = true;
			creatPopWindow(v, popAreaView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		case R.id.tv_assembly_screen_size: //容纳人数
			
			if(isSize){
				clearScreenEffect();
				clearScreenEffect2();
				isSize = false;
				size.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
				size.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
			}else{
				clearScreenEffect();
				clearScreenEffect2();
			}
			
			popSizeAdapter = new PopListOneAdapter(mContext);
			popSizeAdapter.setList(popSizeList);
			popSizeLv.setAdapter(popSizeAdapter);
			// Popup widths use integer division: on a 1080-pixel-wide screen the size popup is 270
			// wide and the time popup 1080/10*7 = 756.
			creatPopWindow(v, popSizeView, ToolUtil.getWindowsWidth(this)/4, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		case R.id.tv_assembly_screen_time://使用时间
			if(isTime){
				clearScreenEffect();
				clearScreenEffect2();
				isTime = false;
				time.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
				time.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
			}else{
				clearScreenEffect();
				clearScreenEffect2();
			}
			
			// Height is screen height /7*3; for 1920 that is 274 * 3 = 822.
			creatPopWindow(v, popTimeView, ToolUtil.getWindowsWidth(this)/10*7,
					ToolUtil.getWindowsHeight(this)/7*3);
			break;
		case R.id.tv_assembly_screen_price://价钱
			
			if(isPrice){
				clearScreenEffect();
				clearScreenEffect2();
				isPrice = false;
				price.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
				price.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
			}else{
				clearScreenEffect();
				clearScreenEffect2();
			}
			
			popPriceAdapter = new PopListOneAdapter(mContext);
			popPriceAdapter.setList(popPriceList);
			popPriceLv.setAdapter(popPriceAdapter);
			creatPopWindow(v, popPriceView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		case R.id.et_title_search://搜索
			
			break;
		case R.id.Tv_title_right_text://搜索
			// Search keeps cityname but clears every other filter, including nearby and area, so
			// the title text is the only extra condition; page goes back to 1 and the list is
			// replaced.
			serachStr = serach.getText().toString().trim();
			page = 1;
			nearby = "";
			contain_num = 0;
			starttime = 0;
			endtime = 0;
			priceSection = 0;
			area = "";
			
			isLoardMore = false;
			requestData();
			showProgressDialog("搜索中...");
			break;
		case R.id.rl_pop_view_date:
			intent.setClass(mContext, SelectDateActivity.class);
			intent.putExtra("beginDate", DateTimeUtils.getTodayDate());
			intent.putExtra("dateType", 1);
			intent.putExtra("selectDate", mTimeDate.getText().toString());
			// Request code 400 is matched in onActivityResult, which reads the picked day back
			// into the date row.
			startActivityForResult(intent, 400);
			break;
			
		case R.id.tv_assembly_queue:
			creatDiaLogQueue();
			break;
		case R.id.tv_pop_view_buxian:
			// The no-limit choice clears only the time window and reloads page 1; the other
			// filters stay.
			dimissPopWindow();
			page = 1;
			starttime = 0;
			endtime = 0;
			isLoardMore = false;
			requestData();
			showProgressDialog("搜索中...");
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation; on confirm, queue() sends the current filters and the shared dialog
	 * held by Util is dismissed.
	 */
	private void creatDiaLogQueue() {
		
		Util.createBigDialog("确定要加入排队么？", "取消", "确定", mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queue();
				showProgressDialog();
				Util.dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Replaces any open popup with one showing popView anchored to v; each popup gets a dismiss
	 * listener that unhighlights all tabs and sets the four flags back to true.
	 */
	public void creatPopWindow(View v, View popView, int mWidth, int mHeight) {
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
			mPopupWindow = null;
			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(popView, mWidth, mHeight, v, mContext, 0, 0);
		}else{
			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(popView, mWidth, mHeight, v, mContext, 0, 0);
		}
		//关闭时恢复筛选按钮状态
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				clearScreenEffect();
				clearScreenEffect2();
			}
		});
		
	}
	
	/**
	 * Dismisses and drops the current popup, which also runs its dismiss listener; does nothing
	 * when none is open.
	 */
	public void dimissPopWindow(){
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	

	/**
	 * Routes by API: room list, city list or queue result, after closing the progress dialog for
	 * every response.
	 */
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.ASSEMLIST)) {
			
			AssemblyListDataBean data = (AssemblyListDataBean) request.getData();
			// For a next-page load, an empty result means no more rows, so page is stepped back to
			// undo onFooterLoad's increment; an empty page 3 returns page to 2, so the next pull
			// asks for 3 again.
			if(isLoardMore){
				List<AssemblyListDataBean.AssemblyItemBean> addList = data.getData();
				if(addList==null||addList.size()==0){
					page--;
					ShowToast("没有更多数据了");
				}else{
					// If nothing was loaded before, a new list and adapter are created; otherwise
					// the rows are appended to allData and the adapter refreshed.
					if(allData==null||allData.size()==0){
						allData = new ArrayList<AssemblyListDataBean.AssemblyItemBean>();
						allData.addAll(addList);
						adapter = new AssemblyRoomListAdapter(mContext);
						adapter.setList(allData);
						mListView.setAdapter(adapter);
					}else{
						allData.addAll(addList);
						adapter.setList(allData);
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				// A refresh or filter change replaces allData with the response list; a null or
				// empty list hides the list and shows the queue prompt instead.
				allData = data.getData();
				if(allData==null||allData.size()==0){
					tv_assembly_queue.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.setVisibility(View.GONE);
				}else{
					tv_assembly_queue.setVisibility(View.GONE);
					mAbPullToRefreshView.setVisibility(View.VISIBLE);
					if(adapter==null){
						adapter = new AssemblyRoomListAdapter(mContext);
						adapter.setList(allData);
						mListView.setAdapter(adapter);
					}else{
						adapter.setList(allData);
						adapter.notifyDataSetChanged();
					}
				
				}
			}
			
			
			
			// Both indicators are stopped whichever pull started the request.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			
			
		}else if (request.getApi().equals(ApiType.CITYLIST)) {
			// cityRank picks the column: 1 fills the first-level list, 2 fills the district list
			// of the picked city.
			if(cityRank==1){
				cityList = ((CityBean)request.getData()).getData();
				cityAdapter = new PopListCityAdapter(mContext);
				// The adapter shows this text as row 0 above the cities, which is why later
				// lookups subtract one.
				cityAdapter.setOneText("附近");
				cityAdapter.setList(cityList);
				popCityOne.setAdapter(cityAdapter);
				
			}else if(cityRank==2){
				cityListTwo = ((CityBean)request.getData()).getData();
				// A null child list becomes an empty one, so the second column still shows its
				// whole-city header row.
				if(cityListTwo!=null){
					cityAdapterTwo = new PopListCityAdapter(mContext);
					cityAdapterTwo.setOneText("全城");
					cityAdapterTwo.setList(cityListTwo);
					popCityTwo.setAdapter(cityAdapterTwo);
				}else{
					cityListTwo = new ArrayList<CityItemBean>();
					cityAdapterTwo = new PopListCityAdapter(mContext);
					cityAdapterTwo.setOneText("全城");
					cityAdapterTwo.setList(cityListTwo);
					popCityTwo.setAdapter(cityAdapterTwo);
				}
			}
		
		}else if(ApiType.QUEUE.equals(request.getApi())){
			ShowToast("加入排队成功");
		}
		
	}

	
	/**
	 * Sets the four tabs to the unselected colours; clearScreenEffect2 resets the matching flags,
	 * and each call site here runs both.
	 */
	private void clearScreenEffect() {
		distance.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
		distance.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
		price.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
		price.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
		time.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
		time.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
		size.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
		size.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
	}
	private void clearScreenEffect2() {
		isDistance = true;
		isPrice = true;
		isSize = true;
		isTime = true;
	}
	
	/**
	 * Attaches row handlers to every filter list; each handler that applies a filter resets page
	 * to 1 and isLoardMore to false before requestData, so the response replaces the list.
	 */
	private void popLvItemClick() {
		/**筛选部分*/
		popSizeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popSizeAdapter.setSelectTion(position);
				popSizeAdapter.notifyDataSetChanged();
				
				// The pick is stored in whichever filter has its flag false, with price checked
				// first; opened from the size tab it sets contain_num. Row 0 is the no-limit entry
				// and gives 0, which requestData leaves out, while row 2 sends contain_num 2.
				if(isPrice==false){
					priceSection = position;
					page = 1;
					isLoardMore = false;
					requestData();
					showProgressDialog();
				}else if(isSize==false){
					contain_num = position;
					page = 1;
					isLoardMore = false;
					requestData();
					showProgressDialog();
				}
				dimissPopWindow();
			}
		});
		
		popPriceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The row index is sent as the price band; row 0, the no-limit entry, gives 0 and
				// is left out.
				priceSection = position;
				
				popPriceAdapter.setSelectTion(position);
				popPriceAdapter.notifyDataSetChanged();
				
				page = 1;
				isLoardMore = false;
				requestData();
				showProgressDialog();
				dimissPopWindow();
			}
		});
		
		popTimeLvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popTimeOneAdapter.setSelectTion(position);
				popTimeOneAdapter.notifyDataSetChanged();
				
				// Start hours run 9 to 17, so position p allows 9-p hour counts and a slot never
				// passes 18: row 0 offers 1 to 9 hours, row 8 offers only 1 hour.
				initPopTwoList(9-position);
				popTimeTwoAdapter.setList(popTimeTwoList);
				popTimeTwoAdapter.notifyDataSetChanged();
				
				timeHour = popTimeOneList.get(position);
			}
		});
		popTimeLvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popTimeTwoAdapter.setSelectTion(position);
				popTimeTwoAdapter.notifyDataSetChanged();
				
				dimissPopWindow();
				
				// Joins the shown date, a space and the start hour, such as " 9" from the 9
				// o'clock row, and parses ToolUtil.getTimeStamp's result as an int; the end adds
				// (position+1) hours, so row 2 (3 hours) gives starttime + 10800.
				String dateTime = mTimeDate.getText().toString() +" "+timeHour.substring(0, timeHour.indexOf("点"));
				starttime =Integer.parseInt(ToolUtil.getTimeStamp(dateTime,ToolUtil.ymdh));
				endtime = starttime+(position+1)*60*60;
				
				System.out.println(starttime+"   "+endtime+"     ");
				
				page = 1;
				isLoardMore = false;
				requestData();
				showProgressDialog();
			}
		});
		
		popCityOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Row 0 is the nearby header and switches the second column back to radii. Any
				// other row sets cityRank 2, empties the second column until the child list
				// arrives, rebuilds area from the saved city name plus this city's name, and
				// requests its children by id.
				if(position==0){
					isNearby = true;
					cityAdapter.setSelection(position);
					cityAdapter.notifyDataSetChanged();
					
					popCityTwoAdapter = new PopListOneAdapter(mContext);
					popCityTwoAdapter.setList(popDistanceList);
					popCityTwo.setAdapter(popCityTwoAdapter);
				
				}else{
					
					isNearby = false;
					
					cityRank = 2;
					popCityTwo.setAdapter(null);
					area = sp.getString("location_city", "");
					cityAdapter.setSelection(position);
					cityAdapter.notifyDataSetChanged();
					area = area + cityList.get(position-1).getCname();
					
					requestCityList(cityList.get(position-1).getId());
					
				}
				
				
			}
		});
		
		popCityTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// In nearby mode the radius sent is the row position plus one, so the first row
				// sends "1" and the whole-city row sends "5". In district mode row 0 is the
				// whole-city header and leaves area unchanged; any other row appends the district
				// name to area.
				if(isNearby){
					nearby = (position+1)+"";
					
					mPopupWindow.dismiss();
					page = 1;
					isLoardMore = false;
					requestData();
					
				}else{
					if(position==0){
						page = 1;
						isLoardMore = false;
						requestData();
						mPopupWindow.dismiss();
					}else{
						area = area + cityListTwo.get(position-1).getCname();
						System.out.println(area);
						page = 1;
						isLoardMore = false;
						requestData();
						mPopupWindow.dismiss();
					}
				}
 
			}
		});
		
	}

	
	/**
	 * Fills the option lists once at start; labels are display text, except the start hours, whose
	 * leading number the time handler parses.
	 */
	private void initSreenData() {
		
		//容纳人数、时间、价钱及距离
		popSizeList.add("不限");
		popSizeList.add("5-10人");
		popSizeList.add("10-15人");
		popSizeList.add("15-20人");
		popSizeList.add("20-25人");
		popSizeList.add("25-30人");
		popSizeList.add("30以上");
		
		// Nine start hours, 9 through 17.
		for(int i=9;i<18;i++){
			popTimeOneList.add(i+"点起");
		}
		
		popPriceList.add("不限");
		popPriceList.add("0~20元/小时");
		popPriceList.add("20~50元/小时");
		popPriceList.add("50~100元/小时");
		popPriceList.add("100以上元/小时");
		
		popDistanceList.add("1千米");
		popDistanceList.add("3千米");
		popDistanceList.add("5千米");
		popDistanceList.add("10千米");
		popDistanceList.add("全城");
		
	}

	
	/**
	 * Clears and refills the shared list with 1 through size hours, so the adapter holding it sees
	 * the change after notifyDataSetChanged; a size of 0 or less leaves it empty.
	 */
	private void initPopTwoList(int size) {
		popTimeTwoList.clear();
		for (int i = 1; i <= size; i++) {
			popTimeTwoList.add(i + "小时");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the date-picker result for code 400, and only when it carries data; the new
		// date is used the next time an hour count is picked.
		if (requestCode == 400 && resultCode == 0 && data != null) {
			String selectday = data.getStringExtra("selectday");
			mTimeDate.setText(selectday);
		}
	}
	
	
	/**
	 * With null the stored city id is the parent, otherwise the given id; the response goes to the
	 * list chosen by cityRank.
	 */
	private void requestCityList(String upid) {
		RequestParams params = new RequestParams();
		if(upid==null){
			params.put("upid", sp.getString("cityid", ""));
		}else{
			params.put("upid", upid);
		}
		execApi(ApiType.CITYLIST, params);
	}
	
	/**
	 * Always sends page, page size, type 1, cityname, location, area and nearby; the number
	 * filters are added only when non-zero and title only when non-empty, so zero also means no
	 * filter.
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		
		params.put("page", page);
		params.put("page_num", ApiType.page_num);
		params.put("type", 1);
		params.put("cityname", cityname);
		
		params.put("lnt", lnt);
		params.put("lat", lat);
		
		if (contain_num != 0) {
			params.put("contain_num", contain_num);
		}
		
		if (starttime != 0) {
			params.put("starttime", starttime);
		}
		if (endtime != 0) {
			params.put("endtime", endtime);
		}
		
		params.put("area", area);
		params.put("nearby", nearby);
		if (priceSection != 0) {
			params.put("price",priceSection);
		}
		if(!TextUtils.isEmpty(serachStr)){
			params.put("title",serachStr);
		}
		execApi(ApiType.ASSEMLIST, params);
	}
	
	/**
	 * Sends the same parameters as requestData plus case_type "2" to the queue API; a success only
	 * shows a toast.
	 */
	private void queue() {
		RequestParams params = new RequestParams();
		
		params.put("page", page);
		params.put("page_num", ApiType.page_num);
		params.put("type", 1);
		params.put("cityname", cityname);
		
		params.put("lnt", lnt);
		params.put("lat", lat);
		
		if (contain_num != 0) {
			params.put("contain_num", contain_num);
		}
		
		if (starttime != 0) {
			params.put("starttime", starttime);
		}
		if (endtime != 0) {
			params.put("endtime", endtime);
		}
		
		params.put("area", area);
		params.put("nearby", nearby);
		if (priceSection != 0) {
			params.put("price",priceSection);
		}
		if(!TextUtils.isEmpty(serachStr)){
			params.put("title",serachStr);
		}
		params.put("case_type","2");
		execApi(ApiType.QUEUE, params);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Refresh restarts at page 1 so the response replaces allData.
		page = 1;
		isLoardMore = false;
		requestData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// page is incremented before the request; the response or error handler steps it back if
		// nothing is added.
		page++;
		isLoardMore = true;
		requestData();
	}
	
	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		disMissDialog();
		
		// A first-page failure replaces the list with the queue prompt; a next-page failure steps
		// page back so the same page is retried. Errors from other APIs still stop the indicators
		// below.
		if(ApiType.ASSEMLIST.equals(request.getApi())){//会议室
			if(isLoardMore==false){
				tv_assembly_queue.setVisibility(View.VISIBLE);
				mAbPullToRefreshView.setVisibility(View.GONE);
			}else{
				page--;
			}
		}
		
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the location client started in initLocation before the activity is torn down.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_assembly_room_list;
	}

}
