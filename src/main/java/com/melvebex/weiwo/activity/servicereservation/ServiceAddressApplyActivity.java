/*
 * Collects a city, building and room through three chained spinners, then either binds the user to
 * that room or opens ServiceAddressApplyImgActivity to apply as manager, depending on the isBang
 * extra. Each list reply in onResponsed fills its spinner, takes the first entry and requests the
 * next level, and selecting a city or building also requests the next level. city_id, buildingid
 * and houseid hold the current choice, and submintData checks them before anything is sent. A
 * USERINFO reply decides whether a nickname must be typed.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.PopListLouAdapter;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.CityLouBean;
import com.melvebex.weiwo.bean.CityLouHouseBean;
import com.melvebex.weiwo.bean.CityLouItemBean;
import com.melvebex.weiwo.bean.LouHouseItemBean;
import com.melvebex.weiwo.bean.UserInfoBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ServiceAddressApplyActivity extends BaseActivity {
	String buildingid;
	String houseid;
	private PopListLouAdapter cityOneAdapter;
	private List<CityLouItemBean> cityLouListOne;
	private ArrayList<CityItemBean> city_lists;
	private List<LouHouseItemBean> cityHouseListOne;
	
	EditText serviceaddressapply_nickname;
	TextView serviceaddressapply_submit;
	String city_id;
	/**
	 * Level passed to PopListLouAdapter for the list being built: -1 for cities, 0 for buildings,
	 * 1 for rooms.
	 */
	private int listLevel = -1;
	Spinner citySp;
	Spinner louSp;
	Spinner houseSp;
	private Intent intent;
	/**
	 * When the isBang extra is set, submit binds the room directly instead of opening the image
	 * step, and the title changes to match.
	 */
	private boolean isBang=false;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		 // submintData reuses this one Intent to open ServiceAddressApplyImgActivity.
		 intent = new Intent();
		setLeftImageBack();
		requestUserInfo();
		isBang=getIntent().getBooleanExtra("isBang", false);
		
		citySp = (Spinner) findViewById(R.id.serviceaddressapply_citysp);
		louSp = (Spinner) findViewById(R.id.serviceaddressapply_lousp);
		houseSp = (Spinner) findViewById(R.id.serviceaddressapply_housesp);
		serviceaddressapply_nickname = (EditText) findViewById(R.id.serviceaddressapply_nickname);
		serviceaddressapply_submit = (TextView) findViewById(R.id.serviceaddressapply_submit);
		
		setViewClick(R.id.serviceaddressapply_cityspiv);
		setViewClick(R.id.serviceaddressapply_louspiv);
		setViewClick(R.id.serviceaddressapply_housespiv);
		
		// The city request starts the chain; its reply picks the first city and requests that
		// city's buildings.
		requestCity();
		requestUserInfo();
		

		citySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// A new city or building replaces the id and requests the next level, and that
				// level's reply resets the choice below to its first entry.
				city_id=city_lists.get(position).getId();
				requestCityLou();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		louSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				buildingid=cityLouListOne.get(position).getId();
				requestCityLouHOUSE();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		houseSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a room only records houseid; no request is sent.
				houseid=cityHouseListOne.get(position).getId();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		

		setViewClick(R.id.serviceaddressapply_submit);
		if(isBang){
			setTtile("绑定物业服务地址");
		}else{
			setTtile("申请成为管理员");
		}
	}

	@Override
	public void OnViewClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.serviceaddressapply_cityspiv:
			// The arrow icon beside each spinner opens it as if the spinner itself were tapped.
			citySp.performClick();
			return;

		case R.id.serviceaddressapply_louspiv:
			louSp.performClick();
			return;

		case R.id.serviceaddressapply_housespiv:
			houseSp.performClick();
			return;
		case R.id.serviceaddressapply_submit:

			String userId = sp.getString("user_id", "");
			String userToken = sp.getString("user_token", "");
			// The login state is read from preferences. An empty value or the literal text null
			// counts as logged out, and in that case submit goes no further.
			if (userId == null || userToken == null || userId.equals("") || userToken.equals("") || userId.equals("null")
					|| userToken.equals("null")) {
				ShowToast("请先登录");
			} else {

				submintData();
			}
			
			return;
		default:
			break;

		}

	}
	private void requestBangServiceAddress(String nickname){
		// The room check is repeated here, so this request is not sent without a room id.
		if(TextUtils.isEmpty(houseid)){
			ShowToast("请选择房间号");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", houseid);
		// nickname may be empty, since submintData requires it only while the field is visible.
		params.put("nickname", nickname);
		execApi(ApiType.BindServivceAddress, params);
	}

	private void submintData() {

		String nickname = serviceaddressapply_nickname.getText().toString().trim();
		// The checks run city, building, room, then nickname, and only the first missing value is
		// reported.
		if (TextUtils.isEmpty(city_id)) {
			ShowToast("城市不能为空");
			return;
		}
		if (TextUtils.isEmpty(buildingid)) {
			ShowToast("楼宇不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(houseid)) {
			ShowToast("房间不能为空");
			return;
		}

		// The USERINFO reply hides this field when the account already has a nickname, so in that
		// case an empty nickname passes.
		if (serviceaddressapply_nickname.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(nickname)) {
			ShowToast("用户昵称不能为空");
			return;
		}
		if(isBang){
			requestBangServiceAddress(nickname);
		}else{
			intent.setClass(ServiceAddressApplyActivity.this, ServiceAddressApplyImgActivity.class);
			intent.putExtra("houseid", houseid);
			intent.putExtra("nickname", nickname);
			startActivity(intent);
			// The apply path passes houseid and nickname to the image step and finishes this
			// screen, so going back does not return here.
			finish();
		}
	

	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.CITYLIST)) {
			CityBean bean = (CityBean) request.getData();
			// The city reply picks the first city and requests its buildings at once, so the
			// building and room spinners fill without waiting for a selection.
			listLevel = -1;
			city_lists = (ArrayList<CityItemBean>) bean.getData();
			if (city_lists != null && !city_lists.isEmpty()) {
				cityOneAdapter = new PopListLouAdapter(mContext, listLevel);
				cityOneAdapter.setCityitem(city_lists);
				city_id = city_lists.get(0).getId();
				citySp.setAdapter(cityOneAdapter);
				requestCityLou();
			} else {

				ShowToast("城市获取失败");
			}
		} else if (request.getApi().equals(ApiType.CITYLISTLOULV)) {
			CityLouBean bean = (CityLouBean) request.getData();
			cityLouListOne = bean.getData();
			listLevel = 0;
			cityOneAdapter = new PopListLouAdapter(mContext, listLevel);
			cityOneAdapter.setCityList(cityLouListOne);
			
			// If a city has no buildings, buildingid, houseid and the room spinner are cleared.
			if(cityLouListOne.size()>0){
				buildingid=cityLouListOne.get(0).getId();
				requestCityLouHOUSE();
			}else{
				buildingid=null;
				houseid=null;
				cityHouseListOne=new ArrayList<LouHouseItemBean>();
				PopListLouAdapter houseAdapter = new PopListLouAdapter(mContext, 1);
				houseAdapter.setHouselist(cityHouseListOne);
				houseSp.setAdapter(houseAdapter);
			}
			// The building adapter is set in both branches, so a city with no buildings shows an
			// empty building list.
			louSp.setAdapter(cityOneAdapter);
		}else if (request.getApi().equals(ApiType.CITYLISTLOULVHouse)) {
			CityLouHouseBean bean = (CityLouHouseBean) request.getData();
			// A new room list sets houseid to its first room, or clears it when the list is empty.
			cityHouseListOne = bean.getData();
			houseid = (cityHouseListOne != null && !cityHouseListOne.isEmpty()) ? cityHouseListOne.get(0).getId() : null;
			listLevel = 1;
			cityOneAdapter = new PopListLouAdapter(mContext, listLevel);
			cityOneAdapter.setHouselist(cityHouseListOne);
			houseSp.setAdapter(cityOneAdapter);
		}else if (request.getApi().equals(ApiType.BindServivceAddress)) {
			// On success a one-button dialog is shown, and its ok closes the dialog and finishes
			// the screen.
			request.getData();
			showDialogMessge("申请成功，请等待审核",new showdialogMessagelisenner() {

				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_ok:

						disMessageDialog();
						finish();
						
						break;
					default:
						break;
					}

				}
			}, 1);
		}else if (request.getApi().equals(ApiType.USERINFO)) {
			UserInfoBean bean = (UserInfoBean) request.getData();
			if(!TextUtils.isEmpty(bean.getData().getNickname())){
				serviceaddressapply_nickname.setVisibility(View.GONE);
			}else{
				serviceaddressapply_nickname.setVisibility(View.VISIBLE);
			}
	
		}
	}

	@Override
	public int getLayout() {
		return R.layout.serviceaddressapply;
	}

	private void requestCity() {

		RequestParams params = new RequestParams();
		// upid is sent as 1 in all three list requests.
		params.put("upid", "1");
		execApi(ApiType.CITYLIST, params);
	}

	private void requestCityLou() {
		// Without a city id the request is skipped with a toast, and the lower spinners keep their
		// old lists.
		if (city_id == null || city_id.equals("")) {

			ShowToast("请选择城市");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("upid", "1");
		params.put("cityid", city_id);
		execApi(ApiType.CITYLISTLOULV, params);
	}
	private void requestCityLouHOUSE() {
		if (buildingid == null || buildingid.equals("")) {

			ShowToast("请选择楼宇");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("upid", "1");
		params.put("buildingid", buildingid);
		execApi(ApiType.CITYLISTLOULVHouse, params);
	}
	
	private void requestUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		execApi(ApiType.USERINFO, params);
	}
	@Override
	public void onResponsedError(final Request request) {
		// A bind error with this errmsg is handled apart from other errors: the dialog offers the
		// manager application, and ok opens ServiceAddressApplyImgActivity with houseid but no
		// nickname. Cancel only closes the dialog, and every other error goes to the base handler.
		if (request.getApi().equals(ApiType.BindServivceAddress)&&request.getData().getErrmsg().equals("该公司没有管理员")) {
			showDialogMessge("申请物业地址成功，公司没有管理员，\n"+"是否申请成为管理员", new showdialogMessagelisenner() {
				
				@Override
				public void onOkClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_charging_cancle:
						
						disMessageDialog();
						break;
					case R.id.dialog_charging_ok:
						disMessageDialog();
						Intent intent = new Intent(ServiceAddressApplyActivity.this, ServiceAddressApplyImgActivity.class);
						intent.putExtra("houseid", houseid);
						startActivity(intent);
						finish();
						break;
					default:
						break;
					}
				}
			}, 2);
		}else{
			super.onResponsedError(request);
		}
	}
}
