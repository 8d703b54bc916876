/*
 * Shows the user's collected houses, meeting rooms and community events in one pull-to-refresh
 * ListView, with a radio group to switch between them. requestType records the visible tab, and
 * each tab has its own page counter, backing list and lazily built adapter. A header pull resets
 * that tab's page to 1, and a footer pull advances it and sets isLoadMore. onResponsed routes each
 * reply by API (MYCOLLECTONE for houses and rooms, MYCOLLECTTWO for events) and by the echoed
 * "type" parameter, then appends to or replaces that tab's list. Item clicks pick the detail
 * screen from requestType and read the same list the shown adapter was given.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.community.EventDetailActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.adapter.CommunityActAdapter;
import com.melvebex.weiwo.adapter.MyCollectAdapter;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.bean.ActListBean;
import com.melvebex.weiwo.bean.IndexHouseListBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

	private RadioGroup rg_collect;
	private RadioButton rb_collect_house,rb_collect_metting,rb_collect_act;
	private ListView list_my_collect;
	private AbPullToRefreshView mAbPullToRefreshView;
	private Intent intent;
	//收藏的房源
	private MyCollectAdapter collectAdapter1;
	//收藏的会议室
	private MyCollectAdapter collectAdapter2;
	//收藏的社区活动
	private CommunityActAdapter evenAdapter;
	/**
	 * Backing list for the events tab; it is handed to evenAdapter and indexed by list position in
	 * the click handler.
	 */
	private List<ActBean> result_act=new ArrayList<ActBean>();
	
	/**
	 * Each counter holds the last page requested for its tab: a footer pull raises it before
	 * sending, and an empty or failed load-more lowers it again.
	 */
	private int page1=1,page2=1,page3=1;//page1收藏房源，page2收藏会议室，page3收藏活动
	// 当前请求是不是上拉加载更多
	private boolean isLoadMore;
	
	private List<IndexHouseListBean.House> collectone=new ArrayList<IndexHouseListBean.House>();//收藏房源
	private List<IndexHouseListBean.House> collecttwo=new ArrayList<IndexHouseListBean.House>();//收藏会议室
	
	/**
	 * Changed only by ckChangeListener; the starting value 1 matches the house button checked in
	 * initView.
	 */
	private int requestType=1;//1.收藏房源2.收藏会议室3.收藏社区活动
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("我的收藏");
		rg_collect=(RadioGroup) findViewById(R.id.rg_collect);
		rb_collect_house=(RadioButton) findViewById(R.id.rb_collect_house);
		rb_collect_metting=(RadioButton) findViewById(R.id.rb_collect_metting);
		rb_collect_act=(RadioButton) findViewById(R.id.rb_collect_act);
		list_my_collect=(ListView) findViewById(R.id.list_my_collect);
		mAbPullToRefreshView=(AbPullToRefreshView) findViewById(R.id.ab_personal_my_collect);
		// The check happens before ckChangeListener is attached further down, so it fires no tab
		// change, and the first house request is sent explicitly below instead.
		rg_collect.check(rb_collect_house.getId());
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		list_my_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the list of the tab in requestType, which is the list whose
				// adapter ckChangeListener put on the view.
				intent=new Intent();
				if(requestType==1){
					intent.setClass(mContext, AvailabilityInfoActivity.class);
					intent.putExtra("title", collectone.get(position).getTitle());
					intent.putExtra("id", collectone.get(position).getId());
					startActivity(intent);
				}else if(requestType==2){
					intent.setClass(mContext, AssemblyRoomInfoActivity.class);
					intent.putExtra("title", collecttwo.get(position).getTitle());
					intent.putExtra("id", collecttwo.get(position).getId());
					startActivity(intent);
				}else if(requestType==3){
					// The event detail screen takes only "act_id", while the house and room
					// screens take "title" and "id".
					intent.setClass(MyCollectActivity.this, EventDetailActivity.class);
					intent.putExtra("act_id", result_act.get(position).getId());
					startActivity(intent);
				}
			}
		});
		rg_collect.setOnCheckedChangeListener(ckChangeListener);
		requestCollectListOne("1", page1);
		showProgressDialog();
	}

	//请求收藏后台列表接口1
		private void requestCollectListOne(String type,int page) {
			RequestParams params=new RequestParams();
			params.put("type", type);//type=1表示查询收藏房源，type=2表示查询收藏会议室
			params.put("page", page);
			params.put("pagenum", ApiType.page_num);
			params.put("uid", getUserId_2());
			params.put("token", getUserToken());
			execApi(ApiType.MYCOLLECTONE, params);
		}
		
		//请求收藏后台列表接口2
		private void requestCollectListOne() {
			RequestParams params=new RequestParams();
			params.put("type", "3");//type=3表示查询收藏活动
			params.put("page", page3);
			params.put("pagenum", ApiType.page_num);
			params.put("uid", getUserId_2());
			params.put("token", getUserToken());
			execApi(ApiType.MYCOLLECTTWO, params);
		}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// For example, with page1 at 2 a footer pull on the house tab requests page 3; if that
		// page comes back empty, onResponsed puts page1 back to 2.
		isLoadMore = true;
		if(requestType==1){
			page1++;
			requestCollectListOne("1", page1);
		}else if(requestType==2){
			page2++;
			requestCollectListOne("2", page2);
		}else if(requestType==3){
			page3++;
			requestCollectListOne();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The tab's counter is reset before the request, so a later footer pull continues from
		// page 2.
		isLoadMore=false;
		if(requestType==1){
			page1=1;
			requestCollectListOne("1", 1);
		}else if(requestType==2){
			page2=1;
			requestCollectListOne("2", 1);
		}else if(requestType==3){
			page3=1;
			requestCollectListOne();
		}
		
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// Both finish calls run on every reply, which stops whichever pull indicator started the
		// request.
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		if(request.getApi().equals(ApiType.MYCOLLECTONE)){
			IndexHouseListBean houselist = (IndexHouseListBean) request.getData();
			List<IndexHouseListBean.House> houseList=houselist.getData();
			// The reply goes to the tab it was asked for, which the user may have left; only the
			// tab shown gets its adapter set on the list.
			String type=request.getParams().get("type");
			if("1".equals(type)){
				// Load-more appends to the tab's list; the refresh branch below clears it and
				// refills it in place, so the same list object stays with the adapter.
				if(isLoadMore){
					if (houseList != null && houseList.size() != 0) {
						collectone.addAll(houseList);
						if(collectAdapter1==null){
							collectAdapter1=new MyCollectAdapter(mContext, 1);
							collectAdapter1.setList(collectone);
							if(requestType==1){
								list_my_collect.setAdapter(collectAdapter1);
							}
						}else{
							collectAdapter1.setList(collectone);
							collectAdapter1.notifyDataSetChanged();
						}
					} else {
						page1--;
						ShowToast("没有更多数据了");
					}
				}else{
					if (houseList != null && houseList.size() != 0) {
						collectone.clear();
						collectone.addAll(houseList);
						if(collectAdapter1==null){
							collectAdapter1=new MyCollectAdapter(mContext, 1);
							collectAdapter1.setList(collectone);
							if(requestType==1){
								list_my_collect.setAdapter(collectAdapter1);
							}
						}else{
							collectAdapter1.setList(collectone);
							collectAdapter1.notifyDataSetChanged();
						}
					} else {
						// An empty refresh leaves the old collectone entries in place, so the list
						// still shows them.
						ShowToast("暂无数据");
					}
				}
			}else if("2".equals(type)){
				if(isLoadMore){
					if (houseList != null && houseList.size() != 0) {
						collecttwo.addAll(houseList);
						if(collectAdapter2==null){
							collectAdapter2=new MyCollectAdapter(mContext, 2);
							collectAdapter2.setList(collecttwo);
							if(requestType==2){
								list_my_collect.setAdapter(collectAdapter2);
							}
						}else{
							collectAdapter2.setList(collecttwo);
							collectAdapter2.notifyDataSetChanged();
						}
					} else {
						page2--;
						ShowToast("没有更多数据了");
					}
				}else{
					if (houseList != null && houseList.size() != 0) {
						collecttwo.clear();
						collecttwo.addAll(houseList);
						if(collectAdapter2==null){
							collectAdapter2=new MyCollectAdapter(mContext, 2);
							collectAdapter2.setList(collecttwo);
							if(requestType==2){
								list_my_collect.setAdapter(collectAdapter2);
							}
						}else{
							collectAdapter2.setList(collecttwo);
							collectAdapter2.notifyDataSetChanged();
						}
					} else {
						ShowToast("暂无数据");
					}
				}
			}
		}else if(request.getApi().equals(ApiType.MYCOLLECTTWO)){
			// Event replies are not checked for type, because only the events request uses
			// MYCOLLECTTWO.
			ActListBean actlist = (ActListBean) request.getData();
			List<ActBean> actList=actlist.getData();
			if(isLoadMore){
				if (actList != null && actList.size() != 0) {
					result_act.addAll(actList);
					if(evenAdapter==null){
						evenAdapter=new CommunityActAdapter(mContext);
						evenAdapter.setResult_activity(result_act);
						if(requestType==3){
							list_my_collect.setAdapter(evenAdapter);
						}
					}else{
						evenAdapter.setResult_activity(result_act);
						evenAdapter.notifyDataSetChanged();
					}
				} else {
					page3--;
					ShowToast("没有更多数据了");
				}
			}else{
				if (actList != null && actList.size() != 0) {
					result_act.clear();
					result_act.addAll(actList);
					if(evenAdapter==null){
						evenAdapter=new CommunityActAdapter(mContext);
						evenAdapter.setResult_activity(result_act);
						if(requestType==3){
							list_my_collect.setAdapter(evenAdapter);
						}
					}else{
						evenAdapter.setResult_activity(result_act);
						evenAdapter.notifyDataSetChanged();
					}
				} else {
					ShowToast("暂无数据");
				}
			}
		}
	}
	
	/**
	 * Switching tabs clears the list first so the previous tab's rows are not shown under the new
	 * tab; a tab that already has data is reattached without a request, and an empty tab is
	 * fetched.
	 */
	RadioGroup.OnCheckedChangeListener ckChangeListener=new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			list_my_collect.setAdapter(null);
			if (checkedId == rb_collect_house.getId()) {
				requestType=1;
				if(collectone!=null&&collectone.size()!=0){
					if(collectAdapter1==null){
						collectAdapter1=new MyCollectAdapter(mContext,1);
						collectAdapter1.setList(collectone);
						list_my_collect.setAdapter(collectAdapter1);
					}else{
						collectAdapter1.setList(collectone);
						list_my_collect.setAdapter(collectAdapter1);
					}
					
				}else{
					// The fetch uses the tab's current counter, and the dialog it shows is
					// dismissed in onResponsed.
					requestCollectListOne("1", page1);
					showProgressDialog();
				}
			} else if (checkedId == rb_collect_metting.getId()) {
				requestType=2;
				if(collecttwo!=null&&collecttwo.size()!=0){
					if(collectAdapter2==null){
						collectAdapter2=new MyCollectAdapter(mContext, 2);
						collectAdapter2.setList(collecttwo);
						list_my_collect.setAdapter(collectAdapter2);
					}
					collectAdapter2.setList(collecttwo);
					list_my_collect.setAdapter(collectAdapter2);
				}else{
					requestCollectListOne("2", page2);
					showProgressDialog();
				}
			} else if (checkedId == rb_collect_act.getId()) {
				requestType=3;
				if(result_act!=null&&result_act.size()!=0){
					if(evenAdapter==null){
						evenAdapter=new CommunityActAdapter(mContext);
						evenAdapter.setResult_activity(result_act);
						list_my_collect.setAdapter(evenAdapter);
					}else{
						evenAdapter.setResult_activity(result_act);
						list_my_collect.setAdapter(evenAdapter);
					}
					
				}else{
					requestCollectListOne();
					showProgressDialog();
				}
			}
		}
	};
	
	
	@Override
	public void onResponsedError(Request request) {
		// Only a failed load-more rolls back a counter; for example, page2 raised to 3 by a footer
		// pull returns to 2.
		super.onResponsedError(request);
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		if(isLoadMore){
			// The API is checked first because the events request sends type "3", which would
			// match neither of the other branches.
			if(request.getApi().equals(ApiType.MYCOLLECTTWO)){
				page3--;
			}else if("1".equals(request.getParams().get("type"))){
				page1--;
			}else if("2".equals(request.getParams().get("type"))){
				page2--;
			}
		}
	}
	
	private void initData() {
		
	}

	@Override
	public void OnViewClick(View view) {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_collect;
	}


}
