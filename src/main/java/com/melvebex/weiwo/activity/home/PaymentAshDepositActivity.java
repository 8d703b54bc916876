/*
 * Shows how much deposit must be paid before a listing can be published, and starts payment for
 * it. On creation it asks the server (NEEDBENEFIT) for the amount; an amount of "0" skips straight
 * to AvailabilityIssuePayActivity, otherwise the amount is written into the prompt text. Tapping
 * the pay button requests an order (PAYBENEFITS) with the user id and token. That response opens
 * PayWayActivity with the order id and the amount read back from the prompt.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.bean.MentAshBean;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

/**
 * 发布房源之前需要缴纳的保障金
 *
 */
public class PaymentAshDepositActivity extends BaseActivity {

	private TextView tv_payment_ash_deposit_price;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		setTtile("缴纳保障金");
		initView();

	}

	private void initView() {
		tv_payment_ash_deposit_price = (TextView) findViewById(R.id.tv_payment_ash_deposit_price);
		setViewClick(R.id.tv_payment_ash_deposit);
		requestNeedBenefit();
		showProgressDialog();
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.tv_payment_ash_deposit:
			requestOrderId();
			showProgressDialog();
			break;
		}
	}

	private void requestNeedBenefit() {
		RequestParams params = new RequestParams();
		execApi(ApiType.NEEDBENEFIT, params);
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.NEEDBENEFIT)) {
			MessageDataBean.MessageData data=((MessageDataBean) request.getData()).getData();
			// The amount is compared as the string "0", so any other string, such as "0.00",
			// counts as a deposit due.
			if("0".equals(data.getBenefit())){
				ShowToast("不用缴纳保证金");
				Intent intent = new Intent();
				intent.setClass(mContext, AvailabilityIssuePayActivity.class);
				startActivity(intent);
				finish();
			}else{
				tv_payment_ash_deposit_price.setText("发布房源之前需要缴纳"+data.getBenefit()+"元保障金");
			}
		} else if (request.getApi().equals(ApiType.PAYBENEFITS)) {
			// 从提示文字中取出金额
			String price=tv_payment_ash_deposit_price.getText().toString().trim();
			// Takes the text between the first 纳 and the first 元; e.g. 发布房源之前需要缴纳500元保障金 yields
			// 500, so this relies on the prompt set by the NEEDBENEFIT response.
			String p=price.substring(price.indexOf("纳")+1,price.indexOf("元"));
			System.out.println(p);
			MentAshBean.MentAshData data=((MentAshBean) request.getData()).getData();
			Intent intent = new Intent();
			intent.setClass(mContext, PayWayActivity.class);
			// The application-wide static pay type is set before PayWayActivity starts.
			MyApplication.PayType = 103;
			intent.putExtra("order", data.getOid());
			intent.putExtra("payablemoney", p);
			intent.putExtra("title", "保障金");
			intent.putExtra("desc", "保障金");
			startActivity(intent);
			finish();
		}

	}
	private void requestOrderId() {
		RequestParams params = new RequestParams();
		// The order request needs the logged-in user's id and token.
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		execApi(ApiType.PAYBENEFITS, params);
	}
	@Override
	public int getLayout() {
		return R.layout.activity_payment_ash_deposit;
	}
	
}
