/*
 * Shows a paged, filterable list of property listings from the INDEXHOUSELIST API, and offers a
 * join-queue action when nothing is shown. OnActCreate wires the views, builds the filter option
 * lists and adapters, reads the stored location, then sends the first house-list and city-list
 * requests. Every reply comes back through onResponsed, which picks its branch by API type. Filter
 * state is kept in fields that the tabs, popups and grid listeners write, and that
 * requestHouseList and queue read when they build parameters. The popups apply a choice at once,
 * but the 更多 grids only store indexes until tv_confirm reloads; page and isLoadMore decide whether
 * a reply replaces allList or is appended to it.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.AvailabilityMoreAdapter;
import com.melvebex.weiwo.adapter.HomeAvailabilityAdapter;
import com.melvebex.weiwo.adapter.PopListCityAdapter;
import com.melvebex.weiwo.adapter.PopListOneAdapter;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.IndexBean;
import com.melvebex.weiwo.bean.IndexHouseListBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**房源*/
public class AvailabilityListActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnFooterLoadListener {

	private ArrayList<IndexBean.Index.Recommend> recommend;
	/**
	 * Set only by a non-load-more house-list reply: true when that reply had rows. The second 更多
	 * click reads it to choose between showing the list and showing the queue button.
	 */
	private boolean isData = false;// 是否有数据
	/**下拉刷新控件*/
	private AbPullToRefreshView pulltorefresh;
	/**列表*/
	private ListView mListView;
	/**筛选控件*/
	private TextView distance,source,type,more;
	/**筛选小弹窗*/
	private ListView popCityOne,popCityTwo,popSourceLv,popTypeLv;
	/**筛选大弹窗*/
	private ScrollView mMoreView;
	/**筛选小弹窗*/
	private View popAreaView,popSourceView,popTypeView;
	/**
	 * Only the latest popup is kept here; creatPopWindow dismisses it before showing another, and
	 * the city, source and type list listeners dismiss it once a choice is made.
	 */
	private PopupWindow mPopupWindow;
	/**筛选控件是否选择*/
	private boolean isDistance = true, isType = true,isSource = true,isMore=true;
	/**筛选大弹窗gridveiw*/
	private MyGridView gvPeriod,gvPrice,gvArea,gvStation,gvIfregister,gvIfrent;
	/**页数(默认1), 是否为加载更多模式,数据适配器 */
	private int page = 1;
	/**
	 * True only while a footer load is pending, so onResponsed appends instead of replacing; each
	 * filter change and header refresh sets it back to false.
	 */
	private boolean isLoadMore = false;
	private HomeAvailabilityAdapter adapter;
	/**加入排队*/
	private TextView tv_availability_queue;
	/**实体*/
	private List<IndexHouseListBean.House> allList = new ArrayList<IndexHouseListBean.House>();
	/**
	 * First-level city rows from the CITYLIST reply. They sit one index behind the adapter rows,
	 * because the adapter adds a leading 附近 row.
	 */
	private List<CityItemBean> cityList;
	private RelativeLayout popDateRl2;
	private List<String> popDistanceList = new ArrayList<String>();
	/**
	 * Second-level rows for the city picked in popCityOne. A null reply is replaced by an empty
	 * list, so that only the 全部 row shows.
	 */
	private List<CityItemBean> cityListTwo = new ArrayList<CityItemBean>();
	/** 经纬度*/
	private float lat,lnt;
	/**
	 * District filter text: location_city followed by the first-level name and, if one is picked,
	 * the second-level name. It is empty in nearby mode.
	 */
	private String area ="";
	/**
	 * Holds the 1-based row of popDistanceList rather than a distance. Picking 3千米 at position 1
	 * gives "2", and the default "5" is the row of 全城.
	 */
	private String nearby="5";
	/**
	 * When this contains 全国, requestHouseList sends nearby 6 with an empty area and cityname,
	 * whatever the other location fields hold.
	 */
	private String cityname="";
	private PopListCityAdapter cityAdapter,cityAdapterTwo;
	/**
	 * Tells onResponsed which popup list a CITYLIST reply fills. It is 1 for the first request and
	 * becomes 2 after any first-level city pick.
	 */
	private int cityRank = 1;
	/**
	 * Chooses how popCityTwo clicks are read: as a radius row (true) or as a district row (false).
	 */
	private boolean isNearby = true;
	private List<String> popSourceList = new ArrayList<String>();
	/**
	 * Source filter code, which may first come from the launching intent; 0 leaves it out of the
	 * request.
	 */
	private int user_cate = 0;
	private PopListOneAdapter popCityTwoAdapter,popSourceAdapter,popTypeAdapter;
	private List<String> popTypeList = new ArrayList<String>();
	/**
	 * House type code sent to the server; 0 means no filter. It is set from popTypeLv through a
	 * mapping that swaps rows 1 and 2.
	 */
	private int house_type = 0;
	private AvailabilityMoreAdapter periodAdapter,priceAdapter,areaAdapter,stationAdapter,ifregisterAdapter,ifrentAdapter;
	private List<String> periodList,priceList,areaList,stationList,ifregisterList,ifrentList;
	/**
	 * Each 更多 grid field below holds the clicked grid position, so 0 is always the 不限 row, and a 0
	 * is not sent.
	 */
	private int short_lease_type = 0;
	private int price_type = 0;
	private int acreage = 0;
	/**
	 * May be seeded from the launching intent, so the list can open already filtered by seat
	 * count.
	 */
	public int station_num = 0;//工位数
	private String searchStr;
	private int is_reg= 0;
	/**
	 * Sent as position minus one. Position 0 (不限) gives -1 and is left out, and 未出租 at position 1
	 * goes out as 0.
	 */
	private int is_rent= 0;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("房源");
		setLeftImageBack();
		initView();
		initListData();
		initAdapter();
		clearGridviewClickEffect();
		onItemClick();
		getLocation();
		showProgressDialog();
		requestHouseList();// 获取数据并刷新显示
		requestCityList(null);
	}

	/**
	 * Reads the coordinates saved in preferences, using "0.0" when a key is absent, which leaves
	 * lat and lnt at 0. Float.valueOf parses the stored text as it is.
	 */
	private void getLocation() {
		String latitude = sp.getString("location_latitude", "0.0");
		String longitude = sp.getString("location_longitude", "0.0");
		if (latitude != null && longitude != null) {
			lat = Float.valueOf(latitude);
			lnt = Float.valueOf(longitude);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_availability_list;
	}

	private void initView() {
		cityname = sp.getString("location_city", "");
		// Filters passed in by the caller take effect in the very first requestHouseList.
		user_cate = getIntent().getIntExtra("user_cate", 0);
		station_num = getIntent().getIntExtra("station_num", 0);//工位数
		pulltorefresh = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
		pulltorefresh.setOnHeaderRefreshListener(this);
		pulltorefresh.setOnFooterLoadListener(this);
		tv_availability_queue = (TextView) findViewById(R.id.tv_availability_queue);
		mListView = (ListView) findViewById(R.id.Lv_availability_lists);
		mMoreView = (ScrollView) findViewById(R.id.sv_availability_screen_more);
		type = (TextView) findViewById(R.id.tv_availability_screen_type);
		more = (TextView) findViewById(R.id.tv_availability_screeen_more);
		source = (TextView) findViewById(R.id.tv_availability_screen_source);
		distance = (TextView) findViewById(R.id.tv_availability_screen_distance);
		setViewClick(R.id.tv_availability_screeen_more);
		setViewClick(R.id.tv_availability_screen_distance);
		setViewClick(R.id.tv_availability_screen_source);
		setViewClick(R.id.tv_confirm);
		setViewClick(R.id.tv_availability_screen_type);
		gvPeriod = (MyGridView) findViewById(R.id.gv_more_period);
		gvPrice = (MyGridView) findViewById(R.id.gv_more_price);
		gvArea = (MyGridView) findViewById(R.id.gv_more_area);
		gvStation = (MyGridView) findViewById(R.id.gv_more_station);
		gvIfregister = (MyGridView) findViewById(R.id.gv_more_ifregister);
		gvIfrent = (MyGridView) findViewById(R.id.gv_more_ifrent);

		// 附近popview
		popAreaView = LinearLayout.inflate(mContext,
				R.layout.pop_view_time_layout, null);
		popCityOne = (ListView) popAreaView.findViewById(R.id.lv_pop_time);
		popCityTwo = (ListView) popAreaView.findViewById(R.id.lv_pop_time_quantum);
		popDateRl2 = (RelativeLayout) popAreaView.findViewById(R.id.rl_pop_view_date);
		// 信息来源popview
		popSourceView = LinearLayout.inflate(mContext, R.layout.pop_view_list_one, null);
		popSourceLv = (ListView) popSourceView.findViewById(R.id.lv_pop_view_one);
		// 房源类型popview
		popTypeView = LinearLayout.inflate(mContext, R.layout.pop_view_list_one, null);
		popTypeLv = (ListView) popTypeView.findViewById(R.id.lv_pop_view_one);
		setViewClick(R.id.tv_availability_queue);
	}

	@Override
	public void OnViewClick(View view) {
		// The four tabs work as toggles. The first tap clears every flag with clearSreenSelect2,
		// marks its own flag false, resets all colours and highlights itself; a second tap sets
		// its flag back to true and only clears the colours.
		switch (view.getId()) {
		case R.id.tv_availability_queue:// 加入排队了 弹出提示
			creatDiaLogQueue();
			break;
		case R.id.tv_availability_screen_distance:// 距离
			popDateRl2.setVisibility(View.GONE);
			mMoreView.setVisibility(View.GONE);
			pulltorefresh.setVisibility(View.VISIBLE);
			// This sets nearby to "0" whenever the distance tab is tapped, before any radius is
			// chosen, so a request sent now carries nearby 0.
			nearby = "0";
			if (isDistance) {
				clearSreenSelect2();
				isDistance = false;
				clearSreenSelect();
				distance.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
				distance.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
			} else {
				isDistance = true;
				clearSreenSelect();
			}
			// Rebuilds area from the city already highlighted in popCityOne. Selection -1 (none)
			// and 0 (附近) are skipped; selection 3 takes cityList entry 2.
			if (cityAdapter != null) {
				if (cityAdapter.getSelection() != -1 && cityAdapter.getSelection() != 0) {
					area = sp.getString("location_city", "");
					// 第一项为"附近",城市下标需减一
					area = area+cityList.get(cityAdapter.getSelection()-1).getCname();
				}
			}
			// -1 is the value of LayoutParams.MATCH_PARENT, so the area popup spans the full
			// width; the source and type popups use a quarter of ToolUtil.getWindowsWidth.
			creatPopWindow(view, popAreaView, -1, LayoutParams.WRAP_CONTENT);
			break;
		// Sends the grid choices stored in the 更多 panel, starting again from page 1 so that the
		// reply replaces the list.
		case R.id.tv_confirm:// 筛选界面确认选择
			mMoreView.setVisibility(View.GONE);// 隐藏筛选区域
			pulltorefresh.setVisibility(View.VISIBLE);
			isLoadMore = false;
			page = 1;
			requestHouseList();
			break;
		case R.id.tv_availability_screeen_more:// 更多
			// The first tap swaps the list area for the filter panel. The second tap restores
			// whichever of the list or the queue button matches isData.
			if (isMore) {// 点击进入大弹窗
				clearSreenSelect2();
				mMoreView.setVisibility(View.VISIBLE);
				tv_availability_queue.setVisibility(View.GONE);
				pulltorefresh.setVisibility(View.GONE);
				clearSreenSelect();
				isMore=false;
				more.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
				more.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
			} else {// 第二次点击退出
				isMore=true;
				clearSreenSelect();
				// 如果有数据 显示数据 没有显示 排队
				if (isData) {
					pulltorefresh.setVisibility(View.VISIBLE);
					tv_availability_queue.setVisibility(View.GONE);
				} else {
					pulltorefresh.setVisibility(View.GONE);
					tv_availability_queue.setVisibility(View.VISIBLE);
				}
				mMoreView.setVisibility(View.GONE);// 隐藏筛选区域
			}
			break;
		case R.id.tv_availability_screen_source:// 信息来源
			mMoreView.setVisibility(View.GONE);
			pulltorefresh.setVisibility(View.VISIBLE);
			if (isSource) {
				clearSreenSelect2();
				isSource = false;
				clearSreenSelect();
				source.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
				source.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
			} else {
				isSource = true;
				clearSreenSelect();
			}
			// A new adapter is created on every tap, so the row shown as selected starts again
			// from the adapter's default each time the popup opens.
			popSourceAdapter = new PopListOneAdapter(mContext);
			popSourceAdapter.setList(popSourceList);
			popSourceLv.setAdapter(popSourceAdapter);
			creatPopWindow(view, popSourceView, ToolUtil.getWindowsWidth(this)/4, LayoutParams.WRAP_CONTENT);
			break;
		case R.id.tv_availability_screen_type:// 房源类型
			mMoreView.setVisibility(View.GONE);
			pulltorefresh.setVisibility(View.VISIBLE);
			if (isType) {
				clearSreenSelect2();
				isType = false;
				clearSreenSelect();
				type.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_yes));
				type.setTextColor(getResources().getColor(R.color.tv_screen_select_yes));
			} else {
				isType = true;
				clearSreenSelect();
			}
			popTypeAdapter = new PopListOneAdapter(mContext);
			popTypeAdapter.setList(popTypeList);
			popTypeLv.setAdapter(popTypeAdapter);
			creatPopWindow(view, popTypeView, ToolUtil.getWindowsWidth(this)/4, LayoutParams.WRAP_CONTENT);
			break;
		}
	}

	/**
	 * On confirm this sends the queue request, shows a progress dialog that the reply handler
	 * closes, and dismisses the dialog kept in Util.dialog.
	 */
	private void creatDiaLogQueue() {
		Util.createBigDialog("确定要加入排队么？", "取消", "确定", mContext,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						queue();
						showProgressDialog();
						Util.dialog.dismiss();
					}
				});
	}

	/**
	 * Both branches show the popup the same way; the first also dismisses and drops the window
	 * already open. Any dismissal then clears all tab colours and toggle flags, so the next tap on
	 * any tab counts as a first tap.
	 */
	public void creatPopWindow(View view, View popView, int width, int height) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(popView,
					width, height, view, mContext, 0, 0);
		} else {
			mPopupWindow = PopupWindowUtils.showMapTitlePopupWindow(popView,
					width, height, view, mContext, 0, 0);
		}
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				clearSreenSelect();
				clearSreenSelect2();
			}
		});
	}


	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isLoadMore = true;
		// page only goes up here, and an empty load-more page steps it back. A header refresh or
		// any filter change resets it to 1 and turns off append mode.
		page = page + 1;
		requestHouseList();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A pull-down refresh always goes back to page 1 and replaces the whole list.
		isLoadMore = false;
		page = 1;
		requestHouseList();
	}

	/**
	 * Builds the query from the current filter fields. Optional filters are added only when set,
	 * which for most of them means non-zero. page and page_num choose the slice of results, and
	 * the location block depends on whether cityname names the whole country.
	 */
	private void requestHouseList() {
		RequestParams par = new RequestParams();
		par.put("type", "1");
		par.put("page", page);
		par.put("page_num", ApiType.page_num);
		if(!TextUtils.isEmpty(searchStr)){
			par.put("title", searchStr);
		}
		if(house_type!=0){
			par.put("house_type", house_type);
		}
		if(user_cate!=0){
			par.put("user_cate", user_cate);
		}
		if(is_reg!=0){
			par.put("is_reg", is_reg);
		}
		// is_rent is a grid position shifted down by one, so the 不限 row (position 0) becomes -1
		// and is left out.
		if((is_rent-1)>=0){
			par.put("is_rent", (is_rent-1));
		}
		if(short_lease_type!=0){
			par.put("short_lease_type", short_lease_type);
		}
		if(acreage!=0){
			par.put("acreage", acreage);
		}
		if(station_num!=0){
			par.put("station_num", station_num);
		}
		if(price_type!=0){
			par.put("price_type", price_type);
		}
		if(cityname.contains("全国")){
			par.put("nearby", 6);
			par.put("area", "");
			par.put("cityname","");
		}else{
			par.put("nearby", nearby);
			par.put("area", area);
			par.put("cityname", cityname);
		}
		par.put("lnt", lnt);
		par.put("lat", lat);
		execApi(ApiType.INDEXHOUSELIST, par);
	}

	/**
	 * A null upid asks for the children of the stored cityid, which gives the first-level list. A
	 * first-level city id asks for its districts; which popup gets the reply depends on cityRank.
	 */
	private void requestCityList(String upid){
		RequestParams par = new RequestParams();
		if (upid== null) {
			par.put("upid", sp.getString("cityid", ""));
		}else{
			par.put("upid", upid);
		}
		execApi(ApiType.CITYLIST, par);
	}

	@Override
	public void onResponsed(Request request) {
		// Closes the progress dialog for any reply, so the one shown in OnActCreate closes on the
		// first reply of either request.
		disMissDialog();
		if (ApiType.INDEXHOUSELIST.equals(request.getApi())) {
			IndexHouseListBean b = (IndexHouseListBean) request.getData();
			// Load-more mode: a page with rows is added to allList, and the adapter is built only
			// if the list was empty. An empty or null page steps page back so that the next footer
			// load asks for the same page again.
			if (isLoadMore) {
				List<IndexHouseListBean.House> list = b.getData();
				if(list!=null&&list.size()>0){
					if (allList == null || allList.size() == 0) {
						allList.addAll(list);
						adapter = new HomeAvailabilityAdapter(mContext, allList);
						mListView.setAdapter(adapter);
					} else {
						allList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}else{
					page--;
					ShowToast("没有更多数据了");
				}
			}else{
				// Refresh mode: the server list replaces allList. A null or empty result is
				// swapped for a new empty list, so that item clicks and later appends have a list
				// to use, and the queue button is shown in place of the list.
				allList = b.getData();
				if (allList != null && allList.size() > 0) {
					isData = true;
					tv_availability_queue.setVisibility(View.GONE);
					pulltorefresh.setVisibility(View.VISIBLE);
					adapter = new HomeAvailabilityAdapter(mContext, allList);
					mListView.setAdapter(adapter);
				} else {
					isData = false;
					allList = new ArrayList<IndexHouseListBean.House>();
					tv_availability_queue.setVisibility(View.VISIBLE);
					pulltorefresh.setVisibility(View.GONE);
				}
			}
			// Both indicators are finished whatever the mode, because this handler cannot tell
			// which one started the request.
			pulltorefresh.onHeaderRefreshFinish();
			pulltorefresh.onFooterLoadFinish();
		}else if (request.getApi().equals(ApiType.CITYLIST)) {
			switch (cityRank) {
			case 1:
				cityList = ((CityBean) request.getData()).getData();
				cityAdapter = new PopListCityAdapter(mContext);
				cityAdapter.setOneText("附近");
				cityAdapter.setList(cityList);
				popCityOne.setAdapter(cityAdapter);
				break;
			case 2:
				cityListTwo = ((CityBean) request.getData()).getData();
				// Both branches set up the same 全部-headed adapter; a null reply just gets an empty
				// list, so the second column still shows one row.
				if (cityListTwo!= null) {
					cityAdapterTwo = new PopListCityAdapter(mContext);
					cityAdapterTwo.setOneText("全部");
					cityAdapterTwo.setList(cityListTwo);
					popCityTwo.setAdapter(cityAdapterTwo);
				}else {
					cityListTwo = new ArrayList<CityItemBean>();
					cityAdapterTwo = new PopListCityAdapter(mContext);
					cityAdapterTwo.setOneText("全部");
					cityAdapterTwo.setList(cityListTwo);
					popCityTwo.setAdapter(cityAdapterTwo);
				}
				break;

			}
		}else if (ApiType.QUEUE.equals(request.getApi())) {
			ShowToast("加入排队成功");
		}
	}

	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		if (ApiType.INDEXHOUSELIST.equals(request.getApi())) {
			// A failed refresh shows the queue button in place of the list. A failed load-more
			// leaves the current rows on screen.
			if (!isLoadMore) {
				tv_availability_queue.setVisibility(View.VISIBLE);
				pulltorefresh.setVisibility(View.GONE);
			}
			pulltorefresh.onHeaderRefreshFinish();
			pulltorefresh.onFooterLoadFinish();
		}
	}

	/**
	 * Resets only the colours of the four tabs; the toggle flags are reset separately by
	 * clearSreenSelect2, and the two are called together when a popup closes.
	 */
	private void clearSreenSelect() {
		type.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
		type.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
		more.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
		more.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
		source.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
		source.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
		distance.setBackgroundColor(getResources().getColor(R.color.bg_screen_select_no));
		distance.setTextColor(getResources().getColor(R.color.tv_screen_select_no));
	}

	private void clearGridviewClickEffect() {
		// A transparent ColorDrawable(0) replaces the default press selector on each grid.
		gvArea.setSelector(new ColorDrawable(0));
		gvIfregister.setSelector(new ColorDrawable(0));
		gvIfrent.setSelector(new ColorDrawable(0));
		gvPeriod.setSelector(new ColorDrawable(0));
		gvPrice.setSelector(new ColorDrawable(0));
		gvStation.setSelector(new ColorDrawable(0));
	}

	private void onItemClick() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,AvailabilityInfoActivity.class);
				// Reads allList by the clicked position; this lines up with the rows shown because
				// the adapter was built from allList.
				IndexHouseListBean.House house = allList.get(position);
				intent.putExtra("title", house.getTitle());
				intent.putExtra("id", house.getId());
				startActivity(intent);
			}
		});
		popCityOne.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row 0 (附近) drops any district picked before, so the search goes by distance
				// alone, and switches the second list to the fixed radius choices. No network
				// request is made.
				if (position == 0) {
					isNearby =true;
					area = "";
					cityAdapter.setSelection(position);
					cityAdapter.notifyDataSetChanged();
					popCityTwoAdapter = new PopListOneAdapter(mContext);
					popCityTwoAdapter.setList(popDistanceList);
					popCityTwo.setAdapter(popCityTwoAdapter);
				}else {
					// A real city switches to district mode: area becomes location_city plus that
					// city's name, and its id is sent as upid. Row 2, for example, uses cityList
					// entry 1.
					isNearby = false;
					cityRank =2;
					area = sp.getString("location_city", "");
					cityAdapter.setSelection(position);
					cityAdapter.notifyDataSetChanged();
					area = area+cityList.get(position-1).getCname();
					requestCityList(cityList.get(position-1).getId());
				}

			}
		});
		popCityTwo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (isNearby) {
					// Nearby mode: the row index plus one becomes nearby, so 10千米 at position 3
					// sends "4". The request starts again at page 1.
					nearby =""+(position+1) ;
					mPopupWindow.dismiss();
					page = 1;
					isLoadMore = false;
					requestHouseList();
				}else{
					// Row 0 (全部) keeps area at city level and searches the whole city.
					if ( position == 0) {
						page = 1;
						isLoadMore = false;
						requestHouseList();
						mPopupWindow.dismiss();
					}else{
						if (cityListTwo != null&&cityListTwo.size()>0) {
							// The district name is added onto area as it stands now, and nothing
							// is done if the district list is empty. Area can go from
							// location_city plus city to location_city plus city plus district.
							area = area+cityListTwo.get(position-1).getCname();
							System.out.println(area);
							page = 1;
							isLoadMore = false;
							requestHouseList();
							mPopupWindow.dismiss();
						}
					}
				}
			}
		});
		popSourceLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions do not equal the codes sent: 0→0, 1→1, 2→3, 3→2, so the server
				// codes follow a different order from the rows.
				popSourceAdapter.setSelectTion(position);
				popSourceAdapter.notifyDataSetChanged();
				if (position == 0) {
					user_cate = 0;
				}else if (position == 1) {
					user_cate = 1;
				}else if (position == 2) {
					user_cate = 3;
				}else if (position == 3) {
					user_cate = 2;
				}
				page = 1;
				isLoadMore = false;
				mPopupWindow.dismiss();
				requestHouseList();
			}
		});
		popTypeLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popTypeAdapter.setSelectTion(position);
				popTypeAdapter.notifyDataSetChanged();
				// Row 1 (工位) sends house_type 2 and row 2 (独立办公室) sends 1; row 0 clears the
				// filter.
				if (position == 0) {
					house_type = 0;
				}else if (position == 1) {
					house_type = 2;
				}else if (position == 2) {
					house_type = 1;
				}
				page = 1;
				isLoadMore = false;
				mPopupWindow.dismiss();
				requestHouseList();
			}
		});
		// Each grid listener below only marks its row and stores the position as the filter value;
		// nothing is sent until tv_confirm.
		gvPeriod.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				periodAdapter.setSelecttion(position);
				periodAdapter.notifyDataSetChanged();
				short_lease_type = position;
			}
		});
		gvPrice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				priceAdapter.setSelecttion(position);
				priceAdapter.notifyDataSetChanged();
				price_type = position;
			}
		});
		gvArea.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				areaAdapter.setSelecttion(position);
				areaAdapter.notifyDataSetChanged();
				acreage = position;
			}
		});
		gvStation.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				stationAdapter.setSelecttion(position);
				stationAdapter.notifyDataSetChanged();
				station_num = position;
			}
		});
		gvIfregister.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ifregisterAdapter.setSelecttion(position);
				ifregisterAdapter.notifyDataSetChanged();
				is_reg = position;
			}
		});
		gvIfrent.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ifrentAdapter.setSelecttion(position);
				ifrentAdapter.notifyDataSetChanged();
				is_rent = position;
			}
		});
	}

	/**
	 * The grids get their adapters here, and the lists built in initListData must already be
	 * filled.
	 */
	private void initAdapter() {
		ifregisterAdapter = new AvailabilityMoreAdapter(mContext);
		ifrentAdapter = new AvailabilityMoreAdapter(mContext);
		areaAdapter = new AvailabilityMoreAdapter(mContext);
		periodAdapter = new AvailabilityMoreAdapter(mContext);
		priceAdapter = new AvailabilityMoreAdapter(mContext);
		stationAdapter = new AvailabilityMoreAdapter(mContext);
		ifregisterAdapter.setList(ifregisterList);
		ifrentAdapter.setList(ifrentList);
		areaAdapter.setList(areaList);
		periodAdapter.setList(periodList);
		priceAdapter.setList(priceList);
		stationAdapter.setList(stationList);
		gvArea.setAdapter(areaAdapter);
		gvIfregister.setAdapter(ifregisterAdapter);
		gvIfrent.setAdapter(ifrentAdapter);
		gvPeriod.setAdapter(periodAdapter);
		gvPrice.setAdapter(priceAdapter);
		gvStation.setAdapter(stationAdapter);
	}

	/**
	 * The row order in each list below fixes the value sent for it, because the listeners store
	 * grid positions, and the popup mappings depend on row order. Inserting or reordering rows
	 * changes what the server receives.
	 */
	private void initListData() {
		ifregisterList = new ArrayList<String>();
		ifrentList = new ArrayList<String>();
		stationList = new ArrayList<String>();
		priceList = new ArrayList<String>();
		periodList = new ArrayList<String>();
		areaList = new ArrayList<String>();
		periodList.add("不限");
		periodList.add("一周");
		periodList.add("二周");
		periodList.add("三周");
		periodList.add("三个月");
		periodList.add("六个月");
		periodList.add("一年以上");
		priceList.add("不限");
		priceList.add("0-5万/月");
		priceList.add("5-10万/月");
		priceList.add("10-15万/月");
		priceList.add("15-50万/月");
		priceList.add("50万以上");
		areaList.add("不限");
		areaList.add("0-50平米");
		areaList.add("50-80平米");
		areaList.add("80-150平米");
		areaList.add("150平米以上");
		stationList.add("不限");
		stationList.add("0-5人");
		stationList.add("5-20人");
		stationList.add("20-50人");
		stationList.add("50人以上");
		ifregisterList.add("不限");
		ifregisterList.add("全部");
		ifregisterList.add("可注册");
		ifrentList.add("不限");
		ifrentList.add("未出租");
		ifrentList.add("出租中");
		ifrentList.add("已出租");
		popDistanceList.add("1千米");
		popDistanceList.add("3千米");
		popDistanceList.add("5千米");
		popDistanceList.add("10千米");
		popDistanceList.add("全城");
		popSourceList.add("不限");
		popSourceList.add("微沃自营");
		popSourceList.add("微沃第三方");
		popSourceList.add("政府孵化器");
		popTypeList.add("不限");
		popTypeList.add("工位");
		popTypeList.add("独立办公室");
		// searchStr comes from the launching intent and is sent as title when it is not empty.
		searchStr = getIntent().getStringExtra("searchStr");
	}

	/**清除筛选小弹窗的标志位为undo*/
	private void clearSreenSelect2() {
		// true means "not selected", so after this the next tap on any tab opens its selected
		// state again.
		isDistance = true;
		isType = true;
		isSource = true;
		isMore=true;
	}

	/**加入排队*/
	private void queue(){
		// Sends the same filters as requestHouseList, plus case_type 1. Unlike requestHouseList it
		// always sends nearby, area and cityname as stored, with no special handling for 全国.
		RequestParams par = new RequestParams();
		par.put("type", "1");
		par.put("page", page);
		par.put("page_num", ApiType.page_num);
		if(!TextUtils.isEmpty(searchStr)){
			par.put("title", searchStr);
		}
		if(house_type!=0){
			par.put("house_type", house_type);
		}
		if(user_cate!=0){
			par.put("user_cate", user_cate);
		}
		if(is_reg!=0){
			par.put("is_reg", is_reg);
		}
		if((is_rent-1)>=0){
			par.put("is_rent", (is_rent-1));
		}
		if(short_lease_type!=0){
			par.put("short_lease_type", short_lease_type);
		}
		if(acreage!=0){
			par.put("acreage", acreage);
		}
		if(station_num!=0){
			par.put("station_num", station_num);
		}
		if(price_type!=0){
			par.put("price_type", price_type);
		}
		par.put("nearby", nearby);
		par.put("area", area);
		par.put("cityname", cityname);
		par.put("lnt", lnt);
		par.put("lat", lat);
		par.put("case_type", "1");
		execApi(ApiType.QUEUE, par);
	}
}
