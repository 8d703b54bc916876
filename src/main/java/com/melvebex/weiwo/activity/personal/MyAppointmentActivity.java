/*
 * Lists appointments in two tabs: current (status "0") and history (status "1"), each fetched from
 * AVAISUBLIST ten rows per page. The status field holds the tab shown and is sent with every list
 * request, so onResponsed, the pull callbacks and appointmentOperate all branch on it. page1,
 * avaSubList1 and adapter1 serve tab "0", and page2, avaSubList2 and adapter2 serve tab "1".
 * isLoadMore makes a list reply append (footer load) or replace (resume, switch, header refresh).
 * Tapping a row opens a confirm dialog that sends AVAOPERATE, and that reply either reloads the
 * current tab or opens AppointVisitActivity for the row in selectPoi.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.MyAppointAdapter;
import com.melvebex.weiwo.adapter.MyAppointedAdapter;
import com.melvebex.weiwo.bean.AvailabilitySubscribeBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 */
public class MyAppointmentActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	private AbPullToRefreshView mAbpullToRefreshView; // 刷新对象
	private RadioGroup rg_appointment;
	private RadioButton rb_appointmented,rb_appointmented_history;
	private ListView list_my_appoint;
	/**
	 * User type from the "kind" extra, 1 when absent; it is sent as type and user_type and picks
	 * the dialog wording and what an operate reply does.
	 */
	private int kind;
	private Intent intent;
	/**
	 * Tab shown, "0" current or "1" history; requests read it when they are built, so it must be
	 * set before requestAppointmentList is called.
	 */
	private String status = "0";
	/**
	 * Last page asked for per tab; a footer load adds one first, and an empty more-rows reply or a
	 * dropped reply takes one back.
	 */
	private int page1 = 1;
	private int page2 = 1;
	/**
	 * Rows per tab are kept across tab switches, so switching back rebinds them without a new
	 * request.
	 */
	private List<AvailabilitySubscribeBean.AvailabilitySubitemBean> avaSubList1 = new ArrayList<AvailabilitySubscribeBean.AvailabilitySubitemBean>();
	private List<AvailabilitySubscribeBean.AvailabilitySubitemBean> avaSubList2 = new ArrayList<AvailabilitySubscribeBean.AvailabilitySubitemBean>();
	private MyAppointAdapter adapter1; 
	private MyAppointedAdapter adapter2;
	private boolean isLoadMore = false;
	/**
	 * Index of the last tapped row, -1 until a tap; the AVAOPERATE reply reads it, so it must
	 * still point at the same row when that reply arrives.
	 */
	private int selectPoi = -1;
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	
	private void initView(){
		setLeftImageBack();
		setTtile("我的预约");
		intent = getIntent();
		kind = intent.getIntExtra("kind", 1);
		mAbpullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_avail_sub_refresh);
		rg_appointment = (RadioGroup) findViewById(R.id.rg_appointment);
		rb_appointmented = (RadioButton) findViewById(R.id.rb_appointmented);
		rb_appointmented_history = (RadioButton) findViewById(R.id.rb_appointmented_history);
		list_my_appoint = (ListView) findViewById(R.id.list_my_appoint);

		// The check is made before the listener is set, so it does not call showOrder; the first
		// load comes from onResume.
		rg_appointment.check(rb_appointmented.getId());
		
		mAbpullToRefreshView.setOnFooterLoadListener(this);
		mAbpullToRefreshView.setOnHeaderRefreshListener(this);
		
		rg_appointment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// Clearing first means a tab with no rows shows an empty list while its request
				// runs, not the other tab's rows.
				list_my_appoint.setAdapter(null); //切换模式
				if(id == rb_appointmented.getId()){
					showOrder(1);
				}else if(id == rb_appointmented_history.getId()){
					showOrder(2);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Every return to the screen sends page 1 with the current status as a replacing load.
		super.onResume();
		isLoadMore = false;
		page1 = 1;
		requestAppointmentList(kind,page1);
		showProgressDialog();
	}
	
	/**
	 * 切换显示当前预约(1)或历史预约(2)
	 */
	private void showOrder(int kind){
		// The parameter shadows the field: here kind is the tab and this.kind is the user type.
		if(kind == 1){
			status = "0";
			// Rows already held are rebound at once; only an empty tab sends a request, and
			// onResponsed fills the list from its reply.
			if(avaSubList1 != null && avaSubList1.size()>0){
				if(adapter1 == null){
					adapter1 = new MyAppointAdapter(mContext,page1,adapterListener);
					adapter1.setList(avaSubList1);
					list_my_appoint.setAdapter(adapter1);
				}else{
					adapter1.setList(avaSubList1);
					list_my_appoint.setAdapter(adapter1);
				}
			}else{
				requestAppointmentList(this.kind,page1);
				showProgressDialog();
			}
		}
		else if(kind == 2){
			status = "1";
			if(avaSubList2 != null && avaSubList2.size()>0){
				if(adapter2 == null){
					adapter2 = new MyAppointedAdapter(mContext, this.kind, adapterListener2);
					adapter2.setList(avaSubList2);
					list_my_appoint.setAdapter(adapter2);
				}else{
					adapter2.setList(avaSubList2);
					list_my_appoint.setAdapter(adapter2);
				}
			}else{
				page2 = 1;
				requestAppointmentList(this.kind,1);
				showProgressDialog();
			}
		}
	}
	
	@Override
	public void OnViewClick(View view) {
	}

	@Override
	public void onResponsed(Request result) {
		// The progress dialog closes for every reply, dropped ones included.
		disMissDialog();
		if(isForLeftTab(result)){
			// Both tabs share the pull view, whose spinner this reply may have started.
			mAbpullToRefreshView.onFooterLoadFinish();
			mAbpullToRefreshView.onHeaderRefreshFinish();
			return;
		}
		// Which tab's list is filled depends on status at reply time; isForLeftTab has already
		// dropped replies whose status differs.
		if(result.getApi().equals(ApiType.AVAISUBLIST)){
			AvailabilitySubscribeBean availabilitySubscribeBean = (AvailabilitySubscribeBean) result.getData();
			List<AvailabilitySubscribeBean.AvailabilitySubitemBean> avaSubList = availabilitySubscribeBean.getData();
			if(status.equals("0")){
				if(isLoadMore){
					if(avaSubList != null && avaSubList.size()>0){
						avaSubList1.addAll(avaSubList);
						if(adapter1 == null){
							adapter1 = new MyAppointAdapter(mContext, kind, adapterListener);
							adapter1.setList(avaSubList1);
							list_my_appoint.setAdapter(adapter1);
						}else{
							adapter1.setList(avaSubList1);
							adapter1.notifyDataSetChanged();
						}
					}else{
						// Example: page1 was 2, a footer load makes it 3, page 3 comes back empty,
						// so page1 returns to 2 and the next footer load asks for 3 again.
						page1--;
						ShowToast("没有更多数据了");
					}
				}
				else{
					// An empty refresh clears nothing, so the rows shown before stay and only the
					// toast appears.
					if(avaSubList != null && avaSubList.size()>0){
						avaSubList1.clear();
						avaSubList1.addAll(avaSubList);
						if(adapter1 == null){
							adapter1 = new MyAppointAdapter(mContext, kind, adapterListener);
							adapter1.setList(avaSubList1);
							list_my_appoint.setAdapter(adapter1);
						}else{
							adapter1.setList(avaSubList1);
							adapter1.notifyDataSetChanged();
						}
					}else{
						ShowToast("暂无数据");
					}
				}
			}else{
				if(isLoadMore){
					if(avaSubList != null && avaSubList.size()>0){
						avaSubList2.addAll(avaSubList);
						if(adapter2 == null){
							adapter2 = new MyAppointedAdapter(mContext, this.kind, adapterListener2);
							adapter2.setList(avaSubList2);
							list_my_appoint.setAdapter(adapter2);
						}else{
							adapter2.setList(avaSubList2);
							adapter2.notifyDataSetChanged();
						}
					}else{
						page2--;
						ShowToast("没有更多数据了");
					}
				}
				else{
					if(avaSubList != null && avaSubList.size()>0){
						avaSubList2.clear();
						avaSubList2.addAll(avaSubList);
						if(adapter2 == null){
							adapter2 = new MyAppointedAdapter(mContext, this.kind, adapterListener2);
							adapter2.setList(avaSubList2);
							list_my_appoint.setAdapter(adapter2);
						}else{
							adapter2.setList(avaSubList2);
							adapter2.notifyDataSetChanged();
						}
					}else{
						ShowToast("暂无数据");
					}
				}
			}
			// Both spinners stop after every list reply that gets this far, empty or not.
			mAbpullToRefreshView.onFooterLoadFinish();
			mAbpullToRefreshView.onHeaderRefreshFinish();
		}
		else if(ApiType.AVAOPERATE.equals(result.getApi())){
			//操作成功后刷新列表或进入参观详情
			if(this.kind == 1 && "0".equals(status)){
				// For user type 1 on the current tab, the accept or reject result reloads page 1
				// and replaces the list.
				isLoadMore = false;
				page1 = 1;
				requestAppointmentList(this.kind,1);
			}else if(this.kind == 2 && "1".equals(status)){
				// For user type 2 on history, the tapped row is passed whole along with its hid,
				// status and bespeak id.
				intent = new Intent(mContext, AppointVisitActivity.class);
				intent.putExtra("hid", avaSubList2.get(selectPoi).getHid());
				intent.putExtra("status", avaSubList2.get(selectPoi).getStatus());
				intent.putExtra("data", avaSubList2.get(selectPoi));
				intent.putExtra("bespeakid", avaSubList2.get(selectPoi).getBespeakId());
				startActivity(intent);
			}
			else{
				// Any other pairing does the same with whichever tab's list status picks.
				List<AvailabilitySubscribeBean.AvailabilitySubitemBean> opList = "1".equals(status) ? avaSubList2 : avaSubList1;
				intent = new Intent(mContext, AppointVisitActivity.class);
				intent.putExtra("data", opList.get(selectPoi));
				intent.putExtra("hid", opList.get(selectPoi).getHid());
				intent.putExtra("status", opList.get(selectPoi).getStatus());
				intent.putExtra("bespeakid", opList.get(selectPoi).getBespeakId());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_appointment;
	}
	
	/**
	 * 预约列表接口
	 * @param user_type
	 */
	private void requestAppointmentList(int user_type,int page){
		// The list request sends uid, token, the shown tab's status, the user type, the page and a
		// page size of 10.
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("status", status);
		params.put("type", user_type);
		params.put("page", page);
		params.put("pagesize", 10);
		execApi(ApiType.AVAISUBLIST, params);
	}
	
	/**
	 * 预约操作接口
	 * @param status
	 */
	//"1"已接受，"2"已完成，"-1"已拒决
	private void appointmentOperate(int poi,String status){
		// The status parameter is the operation code and shadows the field; this.status decides
		// which tab's list poi indexes, and that row's hid and bespeakId go with the request.
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("user_type", kind);
		if("0".equals(this.status)){
			params.put("hid", avaSubList1.get(poi).getHid());
			params.put("bespeakId", avaSubList1.get(poi).getBespeakId());
		}else{
			params.put("hid", avaSubList2.get(poi).getHid());
			params.put("bespeakId", avaSubList2.get(poi).getBespeakId());
		}
		params.put("status", status);
		execApi(ApiType.AVAOPERATE, params);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down restarts the shown tab at page 1 as a replacing load.
		isLoadMore = false;
		if(status.equals("0")){
			page1 = 1;
			requestAppointmentList(kind,page1);
		}else{
			page2 = 1;
			requestAppointmentList(kind,page2);
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The shown tab's page is raised before the request, and its reply is appended.
		isLoadMore = true;
		if(status.equals("0")){
			page1++;
			requestAppointmentList(kind,page1);
		}else{
			page2++;
			requestAppointmentList(kind,page2);
		}
	}
	
	@Override
	public void onResponsedError(Request result) {
		// Errors close the dialog and both spinners, whichever tab asked.
		super.onResponsedError(result);
		disMissDialog();
		mAbpullToRefreshView.onFooterLoadFinish();
		mAbpullToRefreshView.onHeaderRefreshFinish();
	}

	/**
	 * A list reply for the tab the user has since left is dropped, so it can't fill the tab shown.
	 * The left tab asks again when it is shown empty, and a page of more rows steps back so that
	 * it is asked for again.
	 */
	private boolean isForLeftTab(Request result){
		// Example: on tab "0" a footer load asked for page 3, then the user switched to history;
		// the reply has status "0" and page "3", so page1 falls to 2 and the reply is dropped.
		if(!result.getApi().equals(ApiType.AVAISUBLIST) || status.equals(result.getParams().get("status"))){
			return false;
		}
		if(!"1".equals(result.getParams().get("page"))){
			if("0".equals(result.getParams().get("status"))){
				page1--;
			}else{
				page2--;
			}
		}
		return true;
	}
	
	/**
	 * MyAppointAdapter 点击事件
	 */
	MyAppointAdapter.MyAppointCliekListener adapterListener = new MyAppointAdapter.MyAppointCliekListener() {
		@Override
		public void onClick(View v, final int poi) {
			selectPoi = poi;
			if(kind == 1){ //拒绝  接受
				// User type 1 gets a two-choice dialog: the first listener sends "1" and the
				// second "-1".
				Util.createBigDialog("是否接受预约？", "拒绝", "接受", MyAppointmentActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appointmentOperate(poi,"1");
						showProgressDialog();
						// The dialog lives in a static field of Util and is closed once the
						// request is sent.
						Util.dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appointmentOperate(poi,"-1");
						showProgressDialog();
						Util.dialog.dismiss();
					}
				});
			}else{
				//完成  取消
				Util.createBigDialog("是否完成参观？", "取消", "完成", MyAppointmentActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appointmentOperate(poi,"2");
						showProgressDialog();
						Util.dialog.dismiss();
					}
				});
			}
		}
	};
	
	MyAppointedAdapter.MyAppointCliekListener2 adapterListener2 = new MyAppointedAdapter.MyAppointCliekListener2() {
		@Override
		public void onClick(View v, int poi) {
			// Unlike adapterListener, these buttons read selectPoi when pressed, so they act on
			// the row tapped most recently.
			selectPoi = poi;
			if(kind == 1){ //拒绝  接受
				Util.createBigDialog("是否接受预约？", "拒绝", "接受", MyAppointmentActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appointmentOperate(selectPoi,"1");
						showProgressDialog();
						Util.dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appointmentOperate(selectPoi,"-1");
						showProgressDialog();
						Util.dialog.dismiss();
					}
				});
			}else{
				//完成  取消
				Util.createBigDialog("是否完成参观？", "取消", "完成", MyAppointmentActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appointmentOperate(selectPoi,"2");
						showProgressDialog();
						Util.dialog.dismiss();
					}
				});
			}
		}
	};
	
	/**
	 * Does nothing; the first list request is sent from onResume.
	 */
	private void initData(){
		
	}
}
