/*
 * Shows the user's houses in four radio-button tabs, each with its own row list, page counter,
 * type code and adapter, all picked by the shared requestType. A tab switch reuses a tab's loaded
 * rows or requests its first page. A header pull resets the visible tab to page 1 and replaces its
 * rows, while a footer pull asks for the next page and appends. Replies arrive in onResponsed,
 * which drops list replies for a tab the user has left. A confirmed delete sends the row id, then
 * reloads the second tab from page 1.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.MyHouseAdapter;
import com.melvebex.weiwo.adapter.MyHouseAdapter.DelItemClickListener;
import com.melvebex.weiwo.bean.MyAvailabilityBean;
import com.melvebex.weiwo.bean.MyAvailabilityBean.MyAvailabilityData;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyHouseActivity extends BaseActivity implements	OnFooterLoadListener, OnHeaderRefreshListener {

	private AbPullToRefreshView mAbPullToRefreshView;
	private	RadioGroup rg_house;
	private RadioButton rb_rented_house,rb_unrented_house,rb_approved_house,rb_unapproved_house;
	private ListView list_my_house;
	private MyHouseAdapter adapter1,adapter2,adapter3,adapter4;
	/**
	 * One list per tab, indexed by requestType 1 to 4. The lists outlive tab switches, so
	 * returning to a tab that already has rows shows them again without a request. Each adapter is
	 * handed the same list object through setList.
	 */
	private List<MyAvailabilityData> houeList1=new ArrayList<MyAvailabilityData>();
	private List<MyAvailabilityData> houeList2=new ArrayList<MyAvailabilityData>();
	private List<MyAvailabilityData> houeList3=new ArrayList<MyAvailabilityData>();
	private List<MyAvailabilityData> houeList4=new ArrayList<MyAvailabilityData>();
	
	/**
	 * The footer load raises these counters before sending and rollbackPage lowers them again, so
	 * each holds the last page asked for. For example, page2 goes from 2 to 3 on a footer pull; if
	 * that page comes back empty it drops back to 2, and the next pull asks for 3 again.
	 */
	private int page1=1,page2=1,page3=1,page4=1;
	private String type1="0";
	private String type2="1";
	private String type3="2";
	private String type4="3";
	/**
	 * One flag for all tabs, set by the last header or footer pull; onResponsed reads it to decide
	 * between appending and replacing, whichever tab the reply is for.
	 */
	private boolean isLoadMore=false;
	// selected tab, 1 to 4
	private int requestType=1;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	
	private void initView() {
		setLeftImageBack();
		setTtile("我的房源");
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_myHouse_mPullRefreshView);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		
		rg_house = (RadioGroup) findViewById(R.id.rg_house);
		rb_rented_house = (RadioButton) findViewById(R.id.rb_rented_house);
		rb_unrented_house = (RadioButton) findViewById(R.id.rb_unrented_house);
		rb_approved_house = (RadioButton) findViewById(R.id.rb_approved_house);
		rb_unapproved_house = (RadioButton) findViewById(R.id.rb_unapproved_house);
		list_my_house = (ListView) findViewById(R.id.list_my_house);
		// The button is checked before the listener is installed, so this check triggers no
		// callback and the first tab's fetch is sent explicitly below.
		rg_house.check(rb_rented_house.getId());
		requestData(page1,type1);
		showProgressDialog();
		rg_house.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Detaching the adapter first keeps the previous tab's rows off screen while the
				// new tab loads.
				list_my_house.setAdapter(null);
				if (checkedId==rb_rented_house.getId()) {
					requestType=1;
					// An empty list is treated as never loaded and triggers a request; otherwise
					// the cached rows are reattached, creating the adapter only once.
					if (null==houeList1||houeList1.size()==0) {
						requestData(page1,type1);
						showProgressDialog();
					}else{
						if (null==adapter1) {
							adapter1=new MyHouseAdapter(mContext,1,listener);
							adapter1.setList(houeList1);
							list_my_house.setAdapter(adapter1);
						}else{
							adapter1.setList(houeList1);
							list_my_house.setAdapter(adapter1);
						}
					}
				} else if (checkedId==rb_unrented_house.getId()) {
					requestType=2;
					if (null==houeList2||houeList2.size()==0) {
						requestData(page2,type2);
						showProgressDialog();
					}else{
						if (null==adapter2) {
							adapter2=new MyHouseAdapter(mContext,2,listener);
							adapter2.setList(houeList2);
							list_my_house.setAdapter(adapter2);
						}else{
							adapter2.setList(houeList2);
							list_my_house.setAdapter(adapter2);
						}
					}
				} else if (checkedId==rb_approved_house.getId()) {
					requestType=3;
					if (null==houeList3||houeList3.size()==0) {
						requestData(page3,type3);
						showProgressDialog();
					}else{
						if (null==adapter3) {
							adapter3=new MyHouseAdapter(mContext,3,listener);
							adapter3.setList(houeList3);
							list_my_house.setAdapter(adapter3);
						}else{
							adapter3.setList(houeList3);
							list_my_house.setAdapter(adapter3);
						}
					}
				} else if (checkedId==rb_unapproved_house.getId()) {
					requestType=4;
					if (null==houeList4||houeList4.size()==0) {
						requestData(page4,type4);
						showProgressDialog();
					}else{
						if (null==adapter4) {
							adapter4=new MyHouseAdapter(mContext,4,listener);
							adapter4.setList(houeList4);
							list_my_house.setAdapter(adapter4);
						}else{
							adapter4.setList(houeList4);
							list_my_house.setAdapter(adapter4);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onResponsed(Request request) {
		// Both pull indicators and the dialog are ended before the left-tab check, so a dropped
		// reply still stops the spinners.
		disMissDialog();
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		if (isForLeftTab(request)) {
			return;
		}
		if (request.getApi().equals(ApiType.MYHOUSE)) {
			List<MyAvailabilityData> houselist=((MyAvailabilityBean) request.getData()).getData();
			// Load-more appends. An empty page steps the counter back so the same page is asked
			// for on the next pull.
			if (isLoadMore) {
				if (null==houselist||houselist.size()==0) {
					rollbackPage(requestType);
					ShowToast("没有更多数据了");
				} else {
					// The adapter is created when a tab's first rows arrive; later replies reuse
					// it and call notifyDataSetChanged.
					switch (requestType) {
					case 1:
						houeList1.addAll(houselist);
						if (null==adapter1) {
							adapter1=new MyHouseAdapter(mContext,1,listener);
							adapter1.setList(houeList1);
							list_my_house.setAdapter(adapter1);
						}else{
							adapter1.setList(houeList1);
							adapter1.notifyDataSetChanged();
						}
						break;
					case 2:
						houeList2.addAll(houselist);
						if (null==adapter2) {
							adapter2=new MyHouseAdapter(mContext,2,listener);
							adapter2.setList(houeList2);
							list_my_house.setAdapter(adapter2);
						}else{
							adapter2.setList(houeList2);
							adapter2.notifyDataSetChanged();
						}
						break;
					case 3:
						houeList3.addAll(houselist);
						if (null==adapter3) {
							adapter3=new MyHouseAdapter(mContext,3,listener);
							adapter3.setList(houeList3);
							list_my_house.setAdapter(adapter3);
						}else{
							adapter3.setList(houeList3);
							adapter3.notifyDataSetChanged();
						}
						break;

					case 4:
						houeList4.addAll(houselist);
						if (null==adapter4) {
							adapter4=new MyHouseAdapter(mContext,4,listener);
							adapter4.setList(houeList4);
							list_my_house.setAdapter(adapter4);
						}else{
							adapter4.setList(houeList4);
							adapter4.notifyDataSetChanged();
						}
						break;
					}
				}
			} else{
				// A refresh clears and refills the same list object the adapter holds. An empty
				// reply only shows a toast and leaves the old rows in place.
				if (null==houselist||houselist.size()==0) {
					ShowToast("暂无数据");
				} else {
					switch (requestType) {
					case 1:
						houeList1.clear();
						houeList1.addAll(houselist);
						if (null==adapter1) {
							adapter1=new MyHouseAdapter(mContext,1,listener);
							adapter1.setList(houeList1);
							list_my_house.setAdapter(adapter1);
						}else{
							adapter1.setList(houeList1);
							adapter1.notifyDataSetChanged();
						}
						break;
					case 2:
						houeList2.clear();
						houeList2.addAll(houselist);
						if (null==adapter2) {
							adapter2=new MyHouseAdapter(mContext,2,listener);
							adapter2.setList(houeList2);
							list_my_house.setAdapter(adapter2);
						}else{
							adapter2.setList(houeList2);
							adapter2.notifyDataSetChanged();
						}
						break;
					case 3:
						houeList3.clear();
						houeList3.addAll(houselist);
						if (null==adapter3) {
							adapter3=new MyHouseAdapter(mContext,3,listener);
							adapter3.setList(houeList3);
							list_my_house.setAdapter(adapter3);
						}else{
							adapter3.setList(houeList3);
							adapter3.notifyDataSetChanged();
						}
						break;

					case 4:
						houeList4.clear();
						houeList4.addAll(houselist);
						if (null==adapter4) {
							adapter4=new MyHouseAdapter(mContext,4,listener);
							adapter4.setList(houeList4);
							list_my_house.setAdapter(adapter4);
						}else{
							adapter4.setList(houeList4);
							adapter4.notifyDataSetChanged();
						}
						break;
					}
				}
			}
			
		}else if(request.getApi().equals(ApiType.DELETEHOUSE)){
			ShowToast("删除成功");
			isLoadMore=false;
			// An empty refresh reply does not clear the list, so when the last row is the one
			// deleted it is removed here, or it would stay on screen. If the user is no longer on
			// tab 2, the page-1 reply is dropped by isForLeftTab without a rollback.
			if (houeList2.size()==1) {
				houeList2.remove(0);
				adapter2.notifyDataSetChanged();
			}
			page2=1;
			requestData(page2, type2);
			showProgressDialog();
		}
	}
	
	/**
	 * isForLeftTab reads the "type" and "page" values back from the request, so these keys must
	 * stay in step with it. The page size is ApiType.page_num.
	 */
	private void requestData(int page, String type) {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("page", page);
		params.put("pagesize", ApiType.page_num);
		params.put("type", type);
		execApi(ApiType.MYHOUSE, params);
	}
	
	/**
	 * Only the row id is sent; the outcome is handled by the DELETEHOUSE branch of onResponsed.
	 */
	private void requestDelHouse(String id) {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("id", id);
		execApi(ApiType.DELETEHOUSE, params);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isLoadMore = false;
		if (requestType==1) {
			page1=1;
			requestData(page1,type1);
		}else if (requestType==2) {
			page2=1;
			requestData(page2,type2);
		}else if (requestType==3) {
			page3=1;
			requestData(page3,type3);
		}else if (requestType==4) {
			page4=1;
			requestData(page4,type4);
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The counter is raised before the request, so an empty or failed reply must undo it
		// through rollbackPage.
		isLoadMore = true;
		if (requestType==1) {
			page1++;
			requestData(page1,type1);
		}else if (requestType==2) {
			page2++;
			requestData(page2,type2);
		}else if (requestType==3) {
			page3++;
			requestData(page3,type3);
		}else if (requestType==4) {
			page4++;
			requestData(page4,type4);
		}
	}
	
	/** Steps the tab's page back after a load-more that brought nothing. */
	private void rollbackPage(int requestType) {
		if (requestType==1) {
			page1--;
		}else if (requestType==2) {
			page2--;
		}else if (requestType==3) {
			page3--;
		}else if (requestType==4) {
			page4--;
		}
	}

	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		if (!isForLeftTab(request) && isLoadMore && request.getApi().equals(ApiType.MYHOUSE)) {
			rollbackPage(requestType);
		}
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}
	
	/**
	 * A list reply for a tab the user has since left is dropped, so it can't fill the tab shown.
	 * The left tab asks again when it is shown empty, and a page of more rows steps back so that
	 * it is asked for again. Tabs 1 to 4 ask for types "0" to "3".
	 */
	private boolean isForLeftTab(Request request) {
		if (!request.getApi().equals(ApiType.MYHOUSE)) {
			return false;
		}
		// For example, a request with type "2" maps to tab 3 and is kept only while requestType is
		// 3.
		int tab = Integer.parseInt(request.getParams().get("type")) + 1;
		if (tab == requestType) {
			return false;
		}
		// A page-1 request was not raised by a footer pull, so it is not lowered. For example,
		// with page4 at 2 in flight, switching to tab 1 drops the reply and sets page4 back to 1.
		if (!"1".equals(request.getParams().get("page"))) {
			rollbackPage(tab);
		}
		return true;
	}

	private void initData() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_house;
	}
	
	@Override
	public void OnViewClick(View view) {

	}


	/**
	 * One listener instance is passed to all four adapters. The position it receives is looked up
	 * in houeList2 once the user confirms in the dialog.
	 */
	DelItemClickListener listener=new DelItemClickListener() {
		
		@Override
		public void onDelClick(final int position) {
			Util.createBigDialog("确定要删除吗？", "取消", "确定", MyHouseActivity.this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestDelHouse(houeList2.get(position).getId());
					// The dialog is closed right after the delete request is sent, before any
					// reply arrives.
					Util.dialog.dismiss();
				}
			});
		}
	};
}
