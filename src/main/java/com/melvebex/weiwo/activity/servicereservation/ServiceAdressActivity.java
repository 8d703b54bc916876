/*
 * Lets the user view, add, remove and choose a default among their bound property-service
 * addresses. On start it loads the bound-address list and the user's profile. The add button
 * starts a chain: the city, building and room responses each fill one spinner in a prebuilt
 * dialog, pick its first entry and request the next level, and only the room response shows the
 * dialog. Submitting the dialog binds the chosen room, and the buttons on each list row ask for
 * confirmation before removing an address or making it the default. All results arrive through
 * onResponsed or onResponsedError, keyed by the request's API type.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.PopListLouAdapter;
import com.melvebex.weiwo.adapter.ServiceAddressListAdapter;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.CityLouBean;
import com.melvebex.weiwo.bean.CityLouHouseBean;
import com.melvebex.weiwo.bean.CityLouItemBean;
import com.melvebex.weiwo.bean.LouHouseItemBean;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;
import com.melvebex.weiwo.bean.ServiceAddressListBean;
import com.melvebex.weiwo.bean.UserInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdressActivity extends BaseActivity  implements ServiceAddressListAdapter.MyServiceAddressCliekListener {
	
	/**
	 * Cities from the last city response. The city spinner listener indexes this list by position,
	 * so it must stay in step with the adapter set on that spinner.
	 */
	private ArrayList<CityItemBean> city_lists;
	/**
	 * Holds whichever spinner adapter was built last; each cascade response replaces it with a new
	 * one for its own level.
	 */
	private PopListLouAdapter cityOneAdapter;
	private Spinner citysp,lousp,hosesp;
	private ImageView cityspiv,louspiv,houspiv;
	private View mDialogView;
	private Dialog spinnerdialog; 
	private TextView tvsub;
	private EditText info_address_detail2nickname;
	/**
	 * Buildings and rooms of the current selection, indexed by position in the building and room
	 * spinner listeners.
	 */
	private List<CityLouItemBean> cityLouListOne;
	private List<LouHouseItemBean> cityHouseListOne;
	private String locationName="";
	/**
	 * IDs of the current city, building and room. An empty string means nothing is chosen, which
	 * stops the next request or the bind at its guard.
	 */
	private String city_id="";
	private String buildingid="";
	private String houseid="";
	private LinearLayout serviceaddress_norecord;
	private ServiceAddressListAdapter listAdapterF;
	private ListView serviceaddress_listView;
	private ImageView serviceaddress_iv;
	/**
	 * Mode passed to PopListLouAdapter: -1 with setCityitem for cities, 0 with setCityList for
	 * buildings, and 1 with setHouselist for rooms.
	 */
	private int listType=-1;
	/**
	 * Bound addresses currently shown; the row callbacks read IDs from it by row position.
	 */
	private List<ServiceAddressItemBean> serviceaddressItem;
	
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitlte("物业服务地址");
		setLeftImageBack();
		serviceaddress_listView = (ListView) findViewById(R.id.serviceaddress_listView);
		serviceaddress_norecord = (LinearLayout) findViewById(R.id.serviceaddress_norecord);
		setViewClick(R.id.serviceaddress_add);
		
		// The dialog and its spinner listeners must exist before any cascade response can fill
		// them, so it is built here but shown only later.
		spinnerdialogd();
		requestServideAddressList();
		//查询用户是否已完善昵称
		requestUserInfo();
	}
	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		// Each arrow icon opens its spinner's drop-down as if the spinner itself were tapped.
		case R.id.info_address_detailspiv:
			citysp.performClick();
			break;
		case R.id.info_address_detail1spiv:
			lousp.performClick();
			break;
		case R.id.info_address_detail2spiv:
			hosesp.performClick();
			break;
		case R.id.info_address_detailsub:
			requestBangServiceAddress();
			break;
		case R.id.serviceaddress_add:
			// Adding an address starts with the city list; the dialog appears only after the room
			// list for the first city's first building arrives.
			requestCity();
			break;
		default:
			break;
		}	
	}
	private void spinnerdialogd() {
		// Inflated once and reused each time the dialog is shown, so the nickname text is kept
		// between openings.
		mDialogView = LayoutInflater.from(this).inflate(R.layout.serviceaddress_dia1, null);
		// The builder gets no content; the view is attached with setContentView after show in the
		// room response.
		spinnerdialog = new AlertDialog.Builder(this).create();
		citysp=(Spinner) mDialogView.findViewById(R.id.info_address_detailsp);
		lousp=(Spinner) mDialogView.findViewById(R.id.info_address_detail1sp);
		hosesp=(Spinner) mDialogView.findViewById(R.id.info_address_detail2sp);
		info_address_detail2nickname = (EditText) mDialogView.findViewById(R.id.info_address_detail2nickname);
		cityspiv = (ImageView) mDialogView.findViewById(R.id.info_address_detailspiv);
		louspiv = (ImageView) mDialogView.findViewById(R.id.info_address_detail1spiv);
		houspiv = (ImageView) mDialogView.findViewById(R.id.info_address_detail2spiv);
		tvsub = (TextView) mDialogView.findViewById(R.id.info_address_detailsub);
		tvsub.setOnClickListener(this);
		cityspiv.setOnClickListener(this);
		louspiv.setOnClickListener(this);
		houspiv.setOnClickListener(this);
		
		//城市
		citysp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a city records its ID and reloads its buildings, which in turn reloads
				// rooms, so the building and room choices are reset from the new city.
				city_id = city_lists.get(position).getId();
				requestCityLou();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		//楼宇
		lousp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a building reloads its rooms; houseid becomes the first room, or empty,
				// when that response arrives.
				buildingid = cityLouListOne.get(position).getId();
				requestCityLouHOUSE();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		//房间
		hosesp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the room choice is stored; nothing is sent until the submit button is
				// pressed.
				houseid = cityHouseListOne.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if((request.getApi()).equals(ApiType.CITYLIST)){
			CityBean cityData = (CityBean) request.getData();
			listType=-1;
			// A null or empty city list stops the cascade with a toast, and the dialog is not
			// shown.
			city_lists = (ArrayList<CityItemBean>) cityData.getData();
			if(city_lists!=null&&city_lists.size()>0){
				cityOneAdapter = new PopListLouAdapter(mContext,listType);
				cityOneAdapter.setCityitem(city_lists);
				// Preselects the first city so the building request has an ID before the user
				// touches the spinner.
				city_id=city_lists.get(0).getId();
				citysp.setAdapter(cityOneAdapter);
				requestCityLou();
			}else{
				ShowToast("城市获取失败");
			}
		}else if((request.getApi()).equals(ApiType.CITYLISTLOULV)){
			CityLouBean citylouData = (CityLouBean) request.getData();
			cityLouListOne = citylouData.getData();
			listType=0;
			cityOneAdapter = new PopListLouAdapter(mContext,listType);
			cityOneAdapter.setCityList(cityLouListOne);
			// With no buildings, no room request is sent. buildingid, houseid and the room list
			// are then cleared, and this path does not open the dialog.
			if(cityLouListOne.size()>0){
			buildingid = cityLouListOne.get(0).getId();
			requestCityLouHOUSE();
			}else{
			buildingid = "";
			houseid = "";
			cityHouseListOne = new ArrayList<LouHouseItemBean>();
			PopListLouAdapter houseAdapter = new PopListLouAdapter(mContext,1);
			houseAdapter.setHouselist(cityHouseListOne);
			hosesp.setAdapter(houseAdapter);
			}
			// The building adapter is set on both paths, so an empty result also empties the
			// building spinner.
			lousp.setAdapter(cityOneAdapter);
		}else if((request.getApi()).equals(ApiType.CITYLISTLOULVHouse)){
			CityLouHouseBean citylouhouse = (CityLouHouseBean) request.getData();
			cityHouseListOne = citylouhouse.getData();
			// Keeps houseid in step with the new list. For example, rooms [A, B] give A's ID, and
			// an empty list gives an empty string, which then blocks the bind.
			houseid = (cityHouseListOne!=null&&cityHouseListOne.size()>0) ? cityHouseListOne.get(0).getId() : "";
			listType=1;
			cityOneAdapter = new PopListLouAdapter(mContext,listType);
			cityOneAdapter.setHouselist(cityHouseListOne);
			hosesp.setAdapter(cityOneAdapter);
			// show runs on every room response, including when a building is picked while the
			// dialog is already open.
			if(spinnerdialog!=null){
				spinnerdialog.show();
				spinnerdialog.setContentView(mDialogView);
				Display d = this.getWindowManager().getDefaultDisplay();
				android.view.WindowManager.LayoutParams p = spinnerdialog.getWindow().getAttributes();
				p.height=WindowManager.LayoutParams.WRAP_CONTENT;
				// The width is 80% of the display width, so 1080 px gives 864 px; the height
				// follows the content.
				p.width=(int)(d.getWidth()*0.8);
				spinnerdialog.getWindow().setAttributes(p);
				// Clearing this flag lets the nickname field inside the dialog receive the soft
				// keyboard.
				spinnerdialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
				spinnerdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			}
		}else if((request.getApi()).equals(ApiType.BindServivceAddress)){
			// A successful bind closes the form before the message appears; the address list is
			// not reloaded on this path.
			if(spinnerdialog!=null&&spinnerdialog.isShowing()){
				spinnerdialog.dismiss();
			}
			request.getData();
			showDialogMessge("申请成功，请等待审核", new showdialogMessagelisenner() {
				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_ok:
						disMessageDialog();
						break;
					default:
						break;
					}
				}
			}, 1);
		}else if((request.getApi()).equals(ApiType.GETMYSERVICEADDRESSLIST)){
			// Each successful list response switches from the placeholder to the list and installs
			// a new adapter over the new data.
			serviceaddress_norecord.setVisibility(View.GONE);
			serviceaddress_listView.setVisibility(View.VISIBLE);
			ServiceAddressListBean bean = (ServiceAddressListBean) request.getData();
			serviceaddressItem = bean.getData();
			listAdapterF = new ServiceAddressListAdapter(mContext, serviceaddressItem,this);
			serviceaddress_listView.setAdapter(listAdapterF);
		}else if((request.getApi()).equals(ApiType.RemoveServiceAddress)){
			// Removing an address and setting the default both close the confirmation dialog and
			// then reload the full list.
			request.getData();
			ShowToast("解绑成功");
			disMessageDialog();
			requestServideAddressList();
		}else if((request.getApi()).equals(ApiType.SETDEFAULTADDRESS)){
			request.getData();
			ShowToast("设置默认成功");
			disMessageDialog();
			requestServideAddressList();
		}else if((request.getApi()).equals(ApiType.USERINFO)){
			UserInfoBean userInfo  = (UserInfoBean) request.getData();
			// A user without a nickname sees the nickname field, and requestBangServiceAddress
			// then requires it to be non-empty.
			if(!TextUtils.isEmpty(userInfo.getData().getNickname())){
				info_address_detail2nickname.setVisibility(View.GONE);
			}else{
				info_address_detail2nickname.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**移除地址*/
	private void removeAddress(String rid){
		// Removal and setting the default send the same uid, token and rid; only the API type
		// differs.
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", rid);
		execApi(ApiType.RemoveServiceAddress, params);
	}
	/**设置默认地址*/
	private void setdefault(String rid){
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", rid);
		execApi(ApiType.SETDEFAULTADDRESS, params);
	}
	/**获取地址列表*/
	private void requestServideAddressList() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("opt", "1");
		execApi(ApiType.GETMYSERVICEADDRESSLIST, params);
	}
	/**请求用户信息*/
	private void requestUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		execApi(ApiType.USERINFO, params);
	}
	/*绑定物业地址*/
	private void requestBangServiceAddress() {
		// Checks run in order: a room must be chosen, then a nickname is required only while the
		// field is visible. A hidden field still sends its trimmed text.
		String nickname=info_address_detail2nickname.getText().toString().trim();
		if(TextUtils.isEmpty(houseid)){
			ShowToast("请选择房间号");
			return;
		}else if(info_address_detail2nickname.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(nickname)){
			ShowToast("用户昵称不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", houseid);
		params.put("nickname", nickname);
		execApi(ApiType.BindServivceAddress, params);
	}
	/*获取城市*/
	private void requestCity() {
		RequestParams params = new RequestParams();
		params.put("upid", "1");
		execApi(ApiType.CITYLIST, params);
	}
	
	/*获取楼宇*/
	private void requestCityLou() {
		// Refuses to request buildings without a city ID, for example before any city list has
		// loaded.
		if (city_id == null||city_id.equals("")) {
			ShowToast("请选择城市");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("upid", "1");
		params.put("cityid", city_id);
		execApi(ApiType.CITYLISTLOULV, params);
	}
	
	/*获取房间号*/
	private void requestCityLouHOUSE() {
		// Refuses to request rooms without a building ID.
		if (buildingid == null||buildingid.equals("")) {
			ShowToast("请选择楼宇");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("upid", "1");
		params.put("buildingid", buildingid);
		execApi(ApiType.CITYLISTLOULVHouse, params);
	}
	
	@Override
	public void onResponsedError(Request request) {
		disMissDialog();
		// Every failed request closes the address dialog, so a failure at any level of the cascade
		// returns the user to the list.
		if(spinnerdialog!=null&&spinnerdialog.isShowing()){
			spinnerdialog.dismiss();
		}
		// Only a list failure with this exact message counts as empty. Other list errors fall
		// through to the base handler.
		if((request.getApi()).equals(ApiType.GETMYSERVICEADDRESSLIST)&&request.getData().getErrmsg().equals("没有记录")){
			serviceaddress_norecord.setVisibility(View.VISIBLE);
			serviceaddress_listView.setVisibility(View.GONE);
		}else if((request.getApi()).equals(ApiType.SETDEFAULTADDRESS)){
			ShowToast("设置默认房间失败");
		}else if((request.getApi()).equals(ApiType.BindServivceAddress)&&request.getData().getErrmsg().equals("该公司没有管理员")){
			showDialogMessge("申请物业地址成功，公司没有管理员，\n是否申请成为管理员", new showdialogMessagelisenner() {
				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_cancle:
						disMessageDialog();
						break;
					case R.id.dialog_charging_ok:
						disMessageDialog();
						Intent intent=new Intent(ServiceAdressActivity.this,ServiceAddressApplyImgActivity.class);
						intent.putExtra("houseid", houseid);
						startActivity(intent);
						finish();
						break;
					default:
						break;
					}
				}
			}, 2);
		}
		else{
			super.onResponsedError(request);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.service_adress;
	}
	@Override
	public void serviceonClick(View view, int positon) {
		int id = view.getId();
		switch (id) {
		case R.id.serviceaddressitem_del:
			// The row ID is captured before the dialog opens, so the confirmation acts on the row
			// that was tapped.
			final String id1 = serviceaddressItem.get(positon).getID();
			showDialogMessge("删除房间", new showdialogMessagelisenner() {
				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_cancle:
						disMessageDialog();
						break;
					case R.id.dialog_charging_ok:
						removeAddress(id1);
						break;
					default:
						break;
					}
				}
			}, 2);
			break;
		case R.id.serviceaddressitem_radio:
			RadioButton rb=(RadioButton) view;
			// The tap's check is undone at once. The default changes only through setdefault after
			// confirmation, which is followed by a list reload.
			if(rb.isChecked()){
				rb.setChecked(false);
				final String rid=serviceaddressItem.get(positon).getID();
				showDialogMessge("设置默认房间", new showdialogMessagelisenner() {
					@Override
					public void onOkClick(View view) {
						switch (view.getId()) {
						case R.id.dialog_charging_cancle:
							disMessageDialog();
							break;
						case R.id.dialog_charging_ok:
							setdefault(rid);
							break;
						default:
							break;
						}
					}
				}, 2);
			}
			break;

		default:
			break;
		}
		
	}

}
