/*
 * Shows a supervisor's water-fee balances and links to the recharge, allotment, withdrawal and
 * bill screens. On every resume it asks for the allottable balance, and only when that answer
 * arrives does it ask for the recoverable balance. The second answer sums both into the total.
 * This chaining fixes the order, so canallotment is already set when the sum is computed. Empty
 * balance strings are replaced with "0" before display and before the addition.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ManagerWaterBalance;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 功能描述:管理水费
 */
public class MyManagerMyWatActivity extends BaseActivity {

	private Intent intent;
	private TextView  personmanagermyWat_consumption,
			personmanagermyWat_canallotment,personmanagermyWat_totle;

	/**
	 * 可分配的水费
	 */
	private String canallotment;
	/**
	 * 可回收的水费
	 */
	private String canrecail;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitlte("管理水费");
		setLeftImageBack();
		intent = new Intent();
		personmanagermyWat_totle = (TextView) findViewById(R.id.personmanagermyWat_totle);
		personmanagermyWat_canallotment = (TextView) findViewById(R.id.personmanagermyWat_canallotment);
		personmanagermyWat_consumption = (TextView) findViewById(R.id.personmanagermyWat_consumption);
		setViewClick(R.id.personmanager_mywatrecharge);
		setViewClick(R.id.personmanager_mywatallottment);
		setViewClick(R.id.personmanager_mywatwithdrawal);
		setViewClick(R.id.personmanager_mywatbill);
		setViewClick(R.id.personmanager_mywat);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first of the two chained requests starts here; the second is sent from
		// onResponsed.
		requesCanAllotment();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.personmanager_mywatallottment:
			intent = new Intent(mContext, MyManagerMywatAllotmentActivity.class);
			startActivity(intent);
			break;
		case R.id.personmanager_mywatrecharge:
			intent = new Intent(mContext, MyManagerMywatRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.personmanager_mywatbill:
			intent = new Intent(mContext, MyManagerMyWatBillActivity.class);
			startActivity(intent);
			break;
		case R.id.personmanager_mywatwithdrawal:
			intent = new Intent(mContext, MyManagerMywatwithdrawalActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		if (ApiType.ManagerCanrecailWater.equals(request.getApi())) {
			// Both balance APIs return the same bean type, with the amount carried in the shuipiao
			// field.
			canrecail = ((ManagerWaterBalance) request.getData()).getData().getShuipiao();
			if (TextUtils.isEmpty(canrecail)) {
				canrecail = "0";
			}
			personmanagermyWat_consumption
					.setText("可回收的水费余额：" + canrecail);
			// 计算可分配的水费加可回收的水费
			BigDecimal big1 = new BigDecimal(canallotment);
			// BigDecimal keeps the decimal sum exact, so "10.1" plus "0.2" gives 10.3 rather than
			// a binary-rounded value.
			BigDecimal big2 = new BigDecimal(canrecail);
			// Groups thousands and keeps at most two decimals, dropping trailing zeros: 12345.678
			// shows "12,345.68" and 1000.50 shows "1,000.5".
			DecimalFormat currentNumberFormat = new DecimalFormat("###,###.##");
			personmanagermyWat_totle.setText(currentNumberFormat.format(

			Double.parseDouble(big1.add(big2) + "")));

		} else if (ApiType.ManagerCanAllotmentWater.equals(request.getApi())) {
			canallotment = ((ManagerWaterBalance) request.getData()).getData().getShuipiao();
			if (TextUtils.isEmpty(canallotment)) {
				canallotment = "0";
			}
			personmanagermyWat_canallotment.setText("可分配的水费余额："
					+ canallotment );
			
			// Sent only after canallotment has been set, which guarantees the sum above has both
			// operands.
			requestCanrecail();
		}
	
	}
	
	/**
	 * 获取可回收的水费余额
	 * 
	 */
	private void requestCanrecail() {
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		execApi(ApiType.ManagerCanrecailWater, params);
	}
	/**
	 * 获取可分配的水费余额
	 * 
	 */
	private void requesCanAllotment() {
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		execApi(ApiType.ManagerCanAllotmentWater, params);
	}

	/**
	 * 返还水费的接口
	 *  
	 * 
	 */
	private void requesReturnWater() {
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		params.put("document", "1");
		execApi(ApiType.ManagerApplyreturnWater, params);
	}

	
	@Override
	public int getLayout() {
		// Targets a layout separate from the supervisor main screen, holding the three balance
		// labels and the four action rows.
		return R.layout.activity_personmanagermywat;
	}
}
