/*
 * Shows the user's events in two tabbed pull-to-refresh lists, both loaded through the MYACTLIST
 * API, with the second tab's request adding a type parameter. Tab switches go through showEvent,
 * which resets the hidden tab's paging and either rebinds cached rows or requests a first page.
 * Header and footer pulls set the shown tab's page and load-more flag before requesting, and
 * onResponsed reads those flags to replace or append rows. requestType is the shared state tying
 * these together: each list request sets it, and replies for the other tab are dropped. Rows in
 * the first list can be cancelled through a confirm dialog and CANCLEACT.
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
import com.melvebex.weiwo.adapter.MyEventAppliedAdapter;
import com.melvebex.weiwo.adapter.MyEventApplyAdapter;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.bean.ActListBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动
 */
public class MyEventsActivity extends BaseActivity  implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * The first view wraps list_my_event_one and the second wraps list_my_event_two; showEvent
	 * keeps one visible and the other gone.
	 */
	private AbPullToRefreshView abPullToRefreshOne;
	private AbPullToRefreshView abPullToRefreshTwo;
	
	/**
	 * Replies clear and append into these same list objects, and item clicks and cancellation read
	 * rows from them by position.
	 */
	private List<ActBean> eventListOne = new ArrayList<ActBean>();
	private List<ActBean> eventListTwo = new ArrayList<ActBean>();
	private MyEventApplyAdapter eventAdapterOne;
	private MyEventAppliedAdapter eventAdapterTwo;
	private ListView list_my_event_one;
	private ListView list_my_event_two;
	
	private RadioButton rb_applied;
	private RadioButton rb_apply;
	private RadioGroup rg_event;
	private Intent intent;
	
	/**
	 * One-based page numbers per tab, sent as the page parameter; a footer load raises the shown
	 * tab's number before the request goes out.
	 */
	private int page1 = 1;
	private int page2 = 1;
	// 1: first list is active, 2: second list is active
	private int requestType=1;
	/**
	 * True when the shown tab's latest request came from a footer pull, which makes onResponsed
	 * append instead of replace.
	 */
	private boolean isLoadMore1 = false;
	private boolean isLoadMore2 = false;
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}
	
	private void initView(){
		setLeftImageBack();
		setTtile("我的活动");
		
		rg_event = (RadioGroup) findViewById(R.id.rg_event);
		rb_apply = (RadioButton) findViewById(R.id.rb_apply);
		rb_applied = (RadioButton) findViewById(R.id.rb_applied);
		// The change listener is set only afterwards, so this check does not call showEvent; the
		// first load is the direct request at the end of initView.
		rg_event.check(rb_apply.getId());
		
		list_my_event_one = (ListView) findViewById(R.id.list_my_event_one);
		list_my_event_two = (ListView) findViewById(R.id.list_my_event_two);
		abPullToRefreshOne = (AbPullToRefreshView) findViewById(R.id.ap_my_act_mPullRefreshView_one);
		abPullToRefreshTwo = (AbPullToRefreshView) findViewById(R.id.ap_my_act_mPullRefreshView_two);
		
		abPullToRefreshOne.setOnFooterLoadListener(this);
		abPullToRefreshOne.setOnHeaderRefreshListener(this);
		abPullToRefreshTwo.setOnFooterLoadListener(this);
		abPullToRefreshTwo.setOnHeaderRefreshListener(this);
		

		rg_event.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This runs on every switch; showEvent(1) reattaches the first adapter when the
				// first list already has rows.
				list_my_event_one.setAdapter(null);
				if(checkedId == rb_apply.getId()){
					showEvent(1);
				}else if(checkedId == rb_applied.getId()){
					showEvent(2);
				}
			}
		});
		
		list_my_event_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				intent = new Intent();
				intent.setClass(MyEventsActivity.this, EventDetailActivity.class);
				intent.putExtra("act_id", eventListOne.get(position).getId());
				startActivity(intent);
			}
		});
		
		list_my_event_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				intent = new Intent();
				intent.setClass(MyEventsActivity.this, EventDetailActivity.class);
				intent.putExtra("act_id", eventListTwo.get(position).getId());
				startActivity(intent);
			}
		});
		
		// The progress dialog is closed by disMissDialog at the start of onResponsed or
		// onResponsedError.
		requestEventListOne();
		showProgressDialog();
	}
	
	/**
	 * Only 1 and 2 are handled; other values do nothing. Example: tab two has loaded pages 1 to 3
	 * (page2 is 3); switching to tab one sets page2 to 1, so after switching back the cached rows
	 * are rebound and the next footer pull asks for page 2.
	 */
	private void showEvent(int currentChoice){
		if (currentChoice == 1) {
			page2 = 1;
			isLoadMore2 = false;
			requestType = 1;
			abPullToRefreshOne.setVisibility(View.VISIBLE);
			abPullToRefreshTwo.setVisibility(View.GONE);
			// Cached rows are reused without a request; only an empty list leads to a fresh
			// request for the current page.
			if (eventListOne != null && eventListOne.size() > 0) {
				if (eventAdapterOne == null) {
					eventAdapterOne = new MyEventApplyAdapter(mContext, listener);
					eventAdapterOne.setList(eventListOne);
					list_my_event_one.setAdapter(eventAdapterOne);
				} else {
					eventAdapterOne.setList(eventListOne);
					list_my_event_one.setAdapter(eventAdapterOne);
				}
			} else {
				requestEventListOne();
				showProgressDialog();
			}
		} else if (currentChoice == 2) {
			page1 = 1;
			isLoadMore1 = false;
			requestType = 2;
			abPullToRefreshTwo.setVisibility(View.VISIBLE);
			abPullToRefreshOne.setVisibility(View.GONE);
			if (eventListTwo != null && eventListTwo.size() > 0) {
				if (eventAdapterTwo == null) {
					eventAdapterTwo = new MyEventAppliedAdapter(mContext);
					eventAdapterTwo.setList(eventListTwo);
					list_my_event_two.setAdapter(eventAdapterTwo);
				} else {
					eventAdapterTwo.setList(eventListTwo);
					list_my_event_two.setAdapter(eventAdapterTwo);
				}
			} else {
				requestEventListTwo();
				showProgressDialog();
			}
		}
	}
	
	/**
	 * Given to the first tab's adapter. The confirm button cancels the row at the adapter's
	 * getSelecttion index, and the CANCLEACT reply reads that index again to remove the row, so
	 * the selection must not change in between.
	 */
	MyEventApplyAdapter.IOnItemClickListener listener = new MyEventApplyAdapter.IOnItemClickListener() {
		
		@Override
		public void onItemClick() {
			Util.createBigDialog("是否取消报名", "暂不取消","确定取消",MyEventsActivity.this,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleActivityReg(eventListOne.get(eventAdapterOne.getSelecttion()).getId());
					showProgressDialog("取消中");
					Util.dialog.dismiss();
				}
			});
		}
	};
	
	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_act;
	}
	
	private void requestEventListOne(){
		// requestType is the tab shown; a MYACTLIST reply for the other tab is dropped.
		requestType = 1;
		// uid and token come from the shared preferences; missing entries are sent as empty
		// strings.
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("user_id", ""));
		params.put("token", sp.getString("user_token", ""));
		params.put("page", page1);
		params.put("page_size", ApiType.page_num);
		execApi(ApiType.MYACTLIST, params);
	}
	
	private void requestEventListTwo(){
		requestType = 2;
		RequestParams params = new RequestParams();
		params.put("uid",sp.getString("user_id",""));
		params.put("token",sp.getString("user_token",""));
		params.put("page",page2);
		// The presence of this type parameter is how isForLeftTab tells the second tab's replies
		// from the first tab's.
		params.put("type", "1");
		params.put("page_size", ApiType.page_num);
		execApi(ApiType.MYACTLIST, params);
	}

	/**
	 * requestType is left as is, since onResponsed handles CANCLEACT apart from the tab check.
	 */
	private void cancleActivityReg(String id){
		RequestParams params = new RequestParams();
		params.put("uid",sp.getString("user_id",""));
		params.put("token",sp.getString("user_token",""));
		params.put("aid",id);
		execApi(ApiType.CANCLEACT, params);
	}
	
	@Override
	public void onResponsed(Request request) {
		// The dialog is closed before the drop check, so a dropped reply still clears it.
		disMissDialog();
		if(isForLeftTab(request)){
			return;
		}
		if(request.getApi().equals(ApiType.MYACTLIST)){
			ActListBean actListBean = (ActListBean) request.getData();
			List<ActBean> dataList=actListBean.getData();
			// Both lists share one API; a reply that gets here is for the tab shown.
			if(requestType == 1){
				// When loading more, items are appended. An empty page shows a toast and steps the
				// page counter back.
				if(isLoadMore1){
					if(dataList!=null&&dataList.size()>0){
						eventListOne.addAll(dataList);
						if (eventAdapterOne == null) {
							eventAdapterOne  = new MyEventApplyAdapter(mContext, listener);
							eventAdapterOne.setList(eventListOne);
							list_my_event_one.setAdapter(eventAdapterOne);
						} else {
							eventAdapterOne.setList(eventListOne);
							eventAdapterOne.notifyDataSetChanged();
						}
					}else{
						page1--;
						ShowToast("没有更多数据了");
					}
				}else{
					// On a refresh, rows are replaced only when the page has items; an empty page
					// keeps the old rows and just shows a toast.
					if (dataList != null && dataList.size() > 0) {
						eventListOne.clear();
						eventListOne.addAll(dataList);
						if (eventAdapterOne == null) {
							eventAdapterOne  = new MyEventApplyAdapter(mContext, listener);
							eventAdapterOne.setList(eventListOne);
							list_my_event_one.setAdapter(eventAdapterOne);
						} else {
							eventAdapterOne.setList(eventListOne);
							list_my_event_one.setAdapter(eventAdapterOne);
						}
					} else {
						ShowToast("暂无数据");
					}
				}
				// Both finish calls are made whichever pull started the request, so the active
				// spinner stops either way.
				abPullToRefreshOne.onFooterLoadFinish();
				abPullToRefreshOne.onHeaderRefreshFinish();
			}else{
				if(isLoadMore2){
					if(dataList!=null&&dataList.size()>0){
						eventListTwo.addAll(dataList);
						if (eventAdapterTwo == null) {
							eventAdapterTwo = new MyEventAppliedAdapter(mContext);
							eventAdapterTwo.setList(eventListTwo);
							list_my_event_two.setAdapter(eventAdapterTwo);
						} else {
							eventAdapterTwo.setList(eventListTwo);
							list_my_event_two.setAdapter(eventAdapterTwo);
						}
					}else{
						page2--;
						ShowToast("没有更多数据了");
					}
				}else{
					if (dataList != null && dataList.size() > 0) {
						eventListTwo.clear();
						eventListTwo.addAll(dataList);
						if (eventAdapterTwo == null) {
							eventAdapterTwo = new MyEventAppliedAdapter(mContext);
							eventAdapterTwo.setList(eventListTwo);
							list_my_event_two.setAdapter(eventAdapterTwo);
						} else {
							eventAdapterTwo.setList(eventListTwo);
							list_my_event_two.setAdapter(eventAdapterTwo);
						}
					} else {
						ShowToast("暂无数据");
					}
				}
				abPullToRefreshTwo.onFooterLoadFinish();
				abPullToRefreshTwo.onHeaderRefreshFinish();
			}
		}else if(request.getApi().equals(ApiType.CANCLEACT)){
			ShowToast("取消成功");
			// The row is taken out of eventListOne, which the first adapter is then told to
			// redraw.
			eventListOne.remove(eventAdapterOne.getSelecttion());
			eventAdapterOne.setList(eventListOne);
			eventAdapterOne.notifyDataSetChanged();
		}
	} 
	
	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		disMissDialog();
		// The request does not record which view or pull started it, so all four spinners are
		// stopped.
		abPullToRefreshTwo.onFooterLoadFinish();
		abPullToRefreshTwo.onHeaderRefreshFinish();
		abPullToRefreshOne.onFooterLoadFinish();
		abPullToRefreshOne.onHeaderRefreshFinish();
		if (request.getApi().equals(ApiType.MYACTLIST) && !isForLeftTab(request)) {
			// Example: page1 is 1, a footer pull makes it 2, and the request fails, so it goes
			// back to 1; refreshes are left alone because isLoadMore1 is false for them.
			if (requestType == 1 && isLoadMore1 && page1 > 1) {
				page1--;
			} else if (requestType == 2 && isLoadMore2 && page2 > 1) {
				page2--;
			}
		}
	}

	/**
	 * A list reply for the tab the user has since left, which carries a type only for the second
	 * tab. It is dropped: leaving the tab reset its page, and it asks again when shown empty.
	 */
	private boolean isForLeftTab(Request request) {
		// Example: with requestType 2, a reply without type gives false != true, so it is dropped;
		// replies from any other API give false and are kept.
		return request.getApi().equals(ApiType.MYACTLIST) && request.getParams().containsKey("type") != (requestType == 2);
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page is advanced before the request goes out, so page1 or page2 holds the page
		// asked for. An empty or failed load-more steps it back.
		if (this.requestType == 1) {
			this.isLoadMore1 = true;
			this.page1++;
			this.requestEventListOne();
		} else {
			this.isLoadMore2 = true;
			this.page2++;
			this.requestEventListTwo();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Starts the shown tab over at page 1 and clears its load-more flag, so the reply replaces
		// its rows.
		if (this.requestType == 1) {
			this.isLoadMore1 = false;
			this.page1=1;
			this.requestEventListOne();
		} else {
			this.isLoadMore2 = false;
			this.page2=1;
			this.requestEventListTwo();
		}
	}
}
