/*
 * Serves two manager views chosen by the ishma intent extra. With 3 it lists applications
 * requested with state 0, whose rows can be accepted or deleted. With 1 it lists the manager's
 * rooms, and tapping one opens ManagerCheckServiceAdressActivity. Two list views and a no-record
 * layout share the screen, and each response makes one of them visible. A state change reloads the
 * application list, and a no-record error shows the placeholder and installs an empty adapter.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.ServiceManagerCheckAdapter;
import com.melvebex.weiwo.adapter.ServiceManagerhouseAdapter;
import com.melvebex.weiwo.adapter.ServiceManagerhouseinfoAdapter;
import com.melvebex.weiwo.bean.ManagerHouseBean;
import com.melvebex.weiwo.bean.ManagerHouseInfoBean;
import com.melvebex.weiwo.bean.ManagerHouseInfoListBean;
import com.melvebex.weiwo.bean.ManagerHouseListBean;
import com.melvebex.weiwo.bean.ManagerHouseMaBean;
import com.melvebex.weiwo.bean.ManagerHouseMasBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdressManagerActivity extends BaseActivity implements ServiceManagerCheckAdapter.MyManagercheckCliekListener,ServiceManagerhouseinfoAdapter.MyManagerHouseInfoCliekListener  {
	
	private ListView managerserviceaddress_listView;
	private ListView managerserviceaddress_info;
	private LinearLayout managerserviceaadress_norecord;
	private ServiceManagerCheckAdapter checkAdapter;
	private ServiceManagerhouseAdapter houseadapter;
	private List<ManagerHouseBean> managerHouseList;
	/**
	 * Rooms shown in the info list; the item click reads rid and rname from it by position.
	 */
	private List<ManagerHouseInfoBean> roomInfoList;
	/**
	 * Mode from the intent: 3 shows applications and 1, the default, shows rooms. Any other value
	 * sets no title and sends no request.
	 */
	private int ishma=1;
	private ServiceManagerhouseinfoAdapter infoAdapter;
	private List<ManagerHouseMasBean> managerList;
	
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setLeftImageBack();
		ishma=getIntent().getIntExtra("ishma",1);
		managerserviceaddress_listView = (ListView) findViewById(R.id.managerserviceaddress_listView);
		managerserviceaddress_info = (ListView) findViewById(R.id.managerserviceaddress_info);
		managerserviceaadress_norecord = (LinearLayout) findViewById(R.id.managerserviceaadress_norecord);
		// The click handler indexes roomInfoList, which the room response or its no-record error
		// replaces whenever the rows change.
		managerserviceaddress_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =new Intent(ServiceAdressManagerActivity.this,ManagerCheckServiceAdressActivity.class);
				intent.putExtra("rid", roomInfoList.get(position).getID());
				intent.putExtra("rname", roomInfoList.get(position).getRoomname());
				startActivity(intent);
			}
		});
		if(ishma==3){
			setTitlte("新人申请");
			// State 0 selects the application list, and the reload after each state change uses
			// the same value.
			requestServideAddressList("0");
		}else if(ishma==1){
			setTitlte("我的房间");
			requestServiceAddressinfo();
		}
	}
	@Override
	public void OnViewClick(View view) {
		
	}
	
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// Application list: shows the main list view and hides the room list and the placeholder.
		if((request.getApi()).equals(ApiType.MYManagerHOUSE)){
			managerserviceaddress_info.setVisibility(View.GONE);
			managerserviceaddress_listView.setVisibility(View.VISIBLE);
			managerserviceaadress_norecord.setVisibility(View.GONE);
			ManagerHouseListBean bean = (ManagerHouseListBean) request.getData();
			managerHouseList = bean.getData();
			checkAdapter = new ServiceManagerCheckAdapter(mContext, managerHouseList,this);
			managerserviceaddress_listView.setAdapter(checkAdapter);
		}else if((request.getApi()).equals(ApiType.SETMAnagerHouse)){
			// The server's message is shown even on success, and then the state-0 list is
			// requested again so it reflects the change.
			ShowToast(request.getData().getErrmsg());
			requestServideAddressList("0");
		}else if((request.getApi()).equals(ApiType.GETMYManagerHouseInfo)){
			managerserviceaddress_info.setVisibility(View.VISIBLE);
			managerserviceaddress_listView.setVisibility(View.GONE);
			managerserviceaadress_norecord.setVisibility(View.GONE);
			ManagerHouseInfoListBean bean = (ManagerHouseInfoListBean) request.getData();
			roomInfoList = bean.getData();
			houseadapter = new ServiceManagerhouseAdapter(mContext, roomInfoList);
			managerserviceaddress_info.setAdapter(houseadapter);
		}else if((request.getApi()).equals(ApiType.LookHouseMa)){
			managerserviceaddress_info.setVisibility(View.GONE);
			managerserviceaddress_listView.setVisibility(View.VISIBLE);
			ManagerHouseMaBean bean = (ManagerHouseMaBean) request.getData();
			managerList = bean.getData();
			infoAdapter = new ServiceManagerhouseinfoAdapter(mContext, managerList,this);
			managerserviceaddress_listView.setAdapter(infoAdapter);
		}
		
	}
	/**
	 * Sends the new state for one application; onClick passes 1 for the ok button and 2 for the
	 * delete button.
	 */
	private void setMagenerHouseState(String rid,String state) {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", rid);
		params.put("state", state);
		execApi(ApiType.SETMAnagerHouse, params);
	}
	/*申请列表*/
	private void requestServideAddressList(String state) {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("state", state);
		execApi(ApiType.MYManagerHOUSE, params);
	}
	
	private void requestServiceAddressinfo() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		execApi(ApiType.GETMYManagerHouseInfo, params);
	}
	
	@Override
	public void onResponsedError(Request request) {
		disMissDialog();
		// Only this exact message counts as an empty list. The list is reset to empty so later
		// taps cannot index old rows.
		if((request.getApi()).equals(ApiType.MYManagerHOUSE)&&request.getData().getErrmsg().equals("没有消息记录")){
			managerserviceaadress_norecord.setVisibility(View.VISIBLE);
			managerserviceaddress_info.setVisibility(View.GONE);
			managerserviceaddress_listView.setVisibility(View.GONE);
			managerHouseList=new ArrayList<ManagerHouseBean>();
			checkAdapter = new ServiceManagerCheckAdapter(mContext, managerHouseList,this);
			managerserviceaddress_listView.setAdapter(checkAdapter);
		}else if((request.getApi()).equals(ApiType.GETMYManagerHouseInfo)&&request.getData().getErrmsg().equals("没有消息记录")){
			managerserviceaadress_norecord.setVisibility(View.VISIBLE);
			managerserviceaddress_listView.setVisibility(View.GONE);
			managerserviceaddress_info.setVisibility(View.GONE);
			roomInfoList=new ArrayList<ManagerHouseInfoBean>();
			houseadapter = new ServiceManagerhouseAdapter(mContext, roomInfoList);
			managerserviceaddress_info.setAdapter(houseadapter);
		}
		else{
			super.onResponsedError(request);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.managerservice_adress;
	}

	@Override
	public void onClick(View view, int p) {
		int id = view.getId();
		switch (id) {
		case R.id.servicemanagercheckitem_ok:
			// A progress dialog is shown before the request, and both response handlers begin with
			// disMissDialog.
			showProgressDialog();
			setMagenerHouseState(managerHouseList.get(p).getID(), "1");
			break;
		case R.id.servicemanagercheckitem_del:
			showProgressDialog();
			setMagenerHouseState(managerHouseList.get(p).getID(), "2");
			break;
		default:
			break;
		}
		
	}

}
