/*
 * Shows the supervisor view of the personal centre. The avatar and nickname come from shared
 * preferences, and five tappable rows open water-fee management, the service-address screens or a
 * placeholder toast. Each resume sends two requests: one for the counts of staff, rooms and water
 * and electricity balances, and one for the house list with state 0. onResponsed dispatches on the
 * API type to fill the count labels or the badge on the apply icon. A "no records" error on the
 * house list hides the badge instead of going through the base error handling, so a badge from an
 * earlier resume does not linger.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.ManagerCheckServiceAdressActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressManagerActivity;
import com.melvebex.weiwo.bean.ManagerHouseListBean;
import com.melvebex.weiwo.bean.managerCountBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.view.BadgeView;
import com.melvebex.widget.CircleImageView;

/**
 * 功能描述:个人中心主管模式界面
 */
public class MyManagerActivity extends BaseActivity {

	/**
	 * Holds the Intent of the latest navigation; each click case builds a fresh one before
	 * starting it.
	 */
	private Intent intent;
	// 主管模式界面头像
	private CircleImageView mymanger_iv;

	private TextView mymanager_name;
	private TextView personmanager_mermbernum, personmanager_housenum,
			personmanager_watnum, personmanager_elenum;

	/**
	 * Shared ImageLoader singleton that loads the avatar asynchronously into the circular view.
	 */
	private ImageLoader bitmapUtil;

	private ImageView personmanager_myapplysrc;
	/**
	 * Count badge attached to the apply icon; it is shown when the house-list request returns
	 * items and toggled off when that request fails with the "no records" message.
	 */
	private BadgeView badge1;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitlte("我是主管");
		setLeftImageBack();
		intent = new Intent();
		bitmapUtil = ImageLoader.getInstance();
		mymanger_iv = (CircleImageView) findViewById(R.id.mymanger_iv);

		mymanager_name = (TextView) findViewById(R.id.mymanager_name);
		personmanager_mermbernum = (TextView) findViewById(R.id.personmanager_mermbernum);
		personmanager_housenum = (TextView) findViewById(R.id.personmanager_housenum);
		personmanager_watnum = (TextView) findViewById(R.id.personmanager_watnum);
		personmanager_elenum = (TextView) findViewById(R.id.personmanager_elenum);
		// 设置昵称
		mymanager_name.setText(sp.getString("user_nickname", "未设置"));
		// The stored picture path is relative and is joined to ApiType.imgUrl to form the full
		// address.
		bitmapUtil.displayImage(ApiType.imgUrl
				+ sp.getString("user_pic", ""), mymanger_iv);
		personmanager_myapplysrc = (ImageView) findViewById(R.id.personmanager_myapplysrc);
		badge1 = new BadgeView(this, personmanager_myapplysrc);
		// Registers the five rows with the base click routing so that taps reach OnViewClick.
		setViewClick(R.id.personmanager_mywat);
		setViewClick(R.id.personmanager_myele);
		setViewClick(R.id.personmanager_myhouse);
		setViewClick(R.id.personmanager_mymember);
		setViewClick(R.id.personmanager_myapply);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, not only at creation, so the counts and the badge
		// refresh after returning from a child screen.
		requestCount();
		requestServideAddressList();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.personmanager_mywat:
			// 管理水费界面
			intent = new Intent(mContext, MyManagerMyWatActivity.class);
			startActivity(intent);
			break;
		case R.id.personmanager_myele:
			// 管理电费界面
			ShowToast("敬请期待");
			break;
		case R.id.personmanager_myhouse:
			// 我的房间界面
			intent = new Intent(mContext, ServiceAdressManagerActivity.class);
			// The "ishma" extra selects the mode of the shared ServiceAdressManagerActivity: 1 for
			// the rooms row here and 3 for the apply row below.
			intent.putExtra("ishma", 1);
			startActivity(intent);
			break;
		case R.id.personmanager_mymember:
			// 我的员工界面
			intent = new Intent(mContext, ManagerCheckServiceAdressActivity.class);
			intent.putExtra("rid", "");
			startActivity(intent);
			break;
		case R.id.personmanager_myapply:
			// 我的申请界面
			intent = new Intent(mContext, ServiceAdressManagerActivity.class);
			intent.putExtra("ishma", 3);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// Each label is updated only when its server string is non-empty, otherwise it keeps its
		// previous text; for example rooms "5" shows "5个" and a water balance "12.5" shows
		// "12.5元".
		if (ApiType.ManagerCheckCount.equals(request.getApi())) {
			managerCountBean managerCheck = (managerCountBean) request.getData();
			if (!TextUtils.isEmpty(managerCheck.getData().getYuangong())) {
				personmanager_mermbernum.setText(managerCheck.getData()
						.getYuangong() + "个");
			}
			if (!TextUtils.isEmpty(managerCheck.getData().getRooms())) {
				personmanager_housenum.setText(managerCheck.getData().getRooms()
						+ "个");
			}
			if (!TextUtils.isEmpty(managerCheck.getData().getShuipiao())) {
				personmanager_watnum.setText(managerCheck.getData().getShuipiao()
						+ "元");
			}
			if (!TextUtils.isEmpty(managerCheck.getData().getDianpiao())) {
				personmanager_elenum.setText(managerCheck.getData().getDianpiao()
						+ "元");
			}

		} else if (request.getApi().equals(ApiType.MYManagerHOUSE)) {
			ManagerHouseListBean data = (ManagerHouseListBean) request.getData();
			// The badge shows the list size, so three returned houses show "3"; a null or empty
			// list leaves the badge as it was.
			if (data.getData() != null && data.getData().size() != 0) {
				badge1.setText(data.getData().size() + "");
				badge1.setBadgePosition(3);
				badge1.show();
			} 
		}
	}

	/**
	 * 获取员工、房间、水费、电费的统计
	 * 
	 */
	private void requestCount() {
		RequestParams params = new RequestParams();
		// The uid comes from preferences with getUserId_2() as fallback, while the house-list
		// request below uses getUserId_2() directly.
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		execApi(ApiType.ManagerCheckCount, params);
	}

	private void requestServideAddressList() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("state", 0 + "");
		execApi(ApiType.MYManagerHOUSE, params);
	}

	@Override
	public void onResponsedError(Request request) {

		// Only the house-list error with exactly this message is absorbed. toggle flips
		// visibility, so it is called only while the badge is shown.
		if (request.getApi().equals(ApiType.MYManagerHOUSE)
				&& request.getData().getErrmsg().equals("没有消息记录")) {
			if (badge1.isShown()) {
				badge1.toggle();
			}
		} else {
			super.onResponsedError(request);
		}

	}

	@Override
	public int getLayout() {
		
		// The same layout is used by MyManagerMyEleActivity.
		return R.layout.activity_personmanager;
	}
}
