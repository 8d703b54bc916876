/*
 * Lets the user search for places by keyword in the city passed in the "city" extra, using the map
 * SDK's POI search, and returns the chosen place to the caller as the "current_location" extra. A
 * search button press or a pull-down refresh asks for the first page, and a footer pull asks for
 * the next page. All of them go through search(), whose answer arrives later in the single
 * listener set up in initView. That listener reads the shared isLoadMore flag to decide whether to
 * replace or append to poiInfosList and whether to advance pageNum, so the flag must be set before
 * each search() call.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.LocationAdapter;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图地址搜索
 *
 */
public class LocationActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private AbPullToRefreshView pulltorefresh;
	private LocationAdapter mAdapter;
	private ArrayList<PoiInfo> poiInfosList;
	private ListView lv_location;
	private EditText et_detail_address;
	/**
	 * Keyword stored by the last button press; it stays null until then, and refresh and footer
	 * loads reuse it.
	 */
	private String searchKey;
	/**
	 * Set by each caller just before search(); the result listener reads it to choose between
	 * append and replace.
	 */
	private boolean isLoadMore = false;
	/**
	 * Zero-based index of the last page that returned results; only the result listener changes
	 * it.
	 */
	private int pageNum = 0;
	private PoiSearch poiSearch;
	private String cityName;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("填写地址");
		setRightText("确定");
		setLeftImageBack();
		initView();

	}

	private void initView() {
		// The city for every search is read once here, so a missing extra leaves it null for all
		// searches.
		cityName = getIntent().getStringExtra("city");
		lv_location = (ListView) findViewById(R.id.lv_location);
		pulltorefresh = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
		pulltorefresh.setOnHeaderRefreshListener(this);
		pulltorefresh.setOnFooterLoadListener(this);

		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		setViewClick(R.id.bt_search);
		ToolUtil.countermandSelectEffect(lv_location);

		lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position goes through the adapter's getItemId and the result indexes
				// poiInfosList, so the adapter's ids must match the list indices.
				int pos = (int) parent.getAdapter().getItemId(position);
				PoiInfo poiInfo = poiInfosList.get(pos);
				Intent intent=new Intent();
				// Without a location the intent carries no extra at all, yet the activity still
				// finishes with RESULT_OK.
				if(poiInfo.location!=null){
					intent.putExtra("current_location",new String[]{poiInfo.address,String.valueOf(poiInfo.location.latitude),String.valueOf(poiInfo.location.longitude)});
				}
				// The extra here is a String[] of address, latitude, longitude, not the plain String
				// sent on the other exits.
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		poiInfosList = new ArrayList<PoiInfo>();
		setViewClick(R.id.Tv_title_right_text);

		poiSearch = PoiSearch.newInstance();
		poiSearch
				.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
					@Override
					public void onGetPoiResult(PoiResult arg0) {
						// The dialog is dismissed on every result, including footer and refresh
						// searches that never showed one.
						disMissDialog();
						if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
							List<PoiInfo> allPoiList=arg0.getAllPoi();
							if (isLoadMore){
								if(allPoiList!=null && allPoiList.size()>0){
									poiInfosList.addAll(allPoiList);
									// pageNum only advances when a page actually returns items;
									// e.g. after the first search pageNum is 0, a footer load
									// requests page 1 and on success sets pageNum to 1, while an
									// empty page leaves it at 0 so the next pull asks for page 1
									// again.
									pageNum++;
									if(mAdapter==null){
										mAdapter = new LocationAdapter();
										mAdapter.setInfos(poiInfosList);
										lv_location.setAdapter(mAdapter);
									}else{
										mAdapter.setInfos(poiInfosList);
										mAdapter.notifyDataSetChanged();
									}
								}else {
									ShowToast("没有更多数据了");
								}
								
							} else {
								if(allPoiList!=null && allPoiList.size()>0){
									// A new first page replaces the old list only when it has
									// items; an empty result keeps the previous rows on screen.
									poiInfosList.clear();
									poiInfosList.addAll(allPoiList);
									pageNum = 0;
									if (mAdapter == null) {
										mAdapter = new LocationAdapter();
										mAdapter.setInfos(poiInfosList);
										lv_location.setAdapter(mAdapter);
									} else {
										mAdapter.setInfos(poiInfosList);
										lv_location.setAdapter(mAdapter);
									}
								}else {
									ShowToast("未搜索到结果");
								}
								
							}
						} else {
							ShowToast("未搜索到结果");
						}

						// Both pull indicators are stopped whatever the outcome, since either kind
						// of pull may be the one in progress.
						pulltorefresh.onHeaderRefreshFinish();
						pulltorefresh.onFooterLoadFinish();
					}

					@Override
					public void onGetPoiDetailResult(PoiDetailResult arg0) {

					}

					@Override
					public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

					}
				});
	}

	private void search() {
		PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
		citySearchOption.city(cityName);
		citySearchOption.keyword(searchKey);
		// Example: with pageNum 2 and isLoadMore true this requests page 3; any search that is not
		// a load-more requests page 0.
		citySearchOption.pageNum(isLoadMore ? pageNum + 1 : 0);
		poiSearch.searchInCity(citySearchOption);

	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.bt_search:// 搜索
			ToolUtil.hideSoftInput(LocationActivity.this);
			searchKey = et_detail_address.getText().toString().trim();
			if (TextUtils.isEmpty(searchKey)) {

				ShowToast("请输入关键字");
			} else {
				isLoadMore=false;
				search();
				showProgressDialog("搜索中...");
			}
			break;
		case R.id.Tv_title_right_text://如果搜索关键字输入.点右上角确定的时候.弹框提示重新搜索或者保存现地址
			searchKey = et_detail_address.getText().toString().trim();
			if (TextUtils.isEmpty(searchKey)) {

				ShowToast("请输入关键字");
			} else {
				// The first button reruns a first-page search; the second returns the typed
				// keyword itself as a plain String and finishes with code 0, the value of
				// RESULT_CANCELED.
				Util.createBigDialog("搜索地址失败", "重新搜索或者修改搜索关键字", "搜索","保存现地址", mContext, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Util.dialog.dismiss();
						isLoadMore=false;
						search();
						showProgressDialog("搜索中...");
					}
				},new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Util.dialog.dismiss();
						Intent intent=new Intent();
						intent.putExtra("current_location",searchKey);
						setResult(0,intent);
						finish();
					}
				});
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search object is released and nulled here, so no search may start after destruction.
		poiSearch.destroy();
		poiSearch = null;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// No progress dialog is shown here; the pull indicator shows progress instead.
		isLoadMore=true;
		search();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isLoadMore=false;
		search();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_location;
	}

	@Override
	public void onResponsed(Request request) {
		
	}
	
	//点击手机返回返回一个空地址
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns an empty string with code 0, and the default back handling below also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.putExtra("current_location","");
			setResult(0,intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
