/*
 * Shows what a coupon exchange costs and submits it. It reads the per-coupon credit, face value,
 * count, validity days, the user's total credit and landlord type from the intent. From these it
 * computes the credit needed and the total money, shows an expiry date counted from today, and
 * refuses to submit when the user lacks credit. The screen closes on the server's reply.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 积分兑换
 */
public class IntegralExchangeActivity extends BaseActivity {
	private TextView coupon_price_each, exchange_coupon_num, coupon_total,
			coupon_time, exchange_coupon_total, exchange_integral_total;
	
	private String credit;		// 每张所需积分
	private int sum_credit;		// 总积分
	private int sum_money;		// 总金额
	private String par_value;	// 每张价格
	private String expire;		// 有效天数
	private int coupon_num;		//个数
	private int sum_need;		//所需积分
	private String landlord_type;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("兑换");
		coupon_price_each = (TextView) findViewById(R.id.coupon_price_each);
		exchange_coupon_num = (TextView) findViewById(R.id.exchange_coupon_num);
		coupon_total = (TextView) findViewById(R.id.coupon_total);
		// The coupon_total view is hidden and never filled.
		coupon_total.setVisibility(View.GONE);
		coupon_time = (TextView) findViewById(R.id.coupon_time);
		exchange_coupon_total = (TextView) findViewById(R.id.exchange_coupon_total);
		exchange_integral_total = (TextView) findViewById(R.id.exchange_integral_total);
		setViewClick(R.id.exchange_confirm_btn);
	}

	private void initData() {
		Intent intent = getIntent();
		credit = intent.getStringExtra("credit");
		par_value = intent.getStringExtra("par_value");
		coupon_num = intent.getIntExtra("coupon_num", 0);
		expire = intent.getStringExtra("expire");
		sum_credit = intent.getIntExtra("sum_credit", 0);
		landlord_type = intent.getStringExtra("landlord_type");

		coupon_price_each.setText(par_value);
		exchange_coupon_num.setText("×" + coupon_num);
		System.out.print("有效期至：" + expire);
		// A non-empty expire other than "0" must parse as an integer. It counts days from now: "7"
		// gives now plus 7 × 86,400,000 ms. The 24L keeps the product in long so large day counts
		// don't overflow int.
		if(!TextUtils.isEmpty(expire) && !"0".equals(expire)){
			long time = Integer.valueOf(expire) * 24L * 60 * 60 * 1000 + System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd");
			coupon_time.setText("有效期至：" + mSimpleDateFormat.format(mCalendar.getTime()));			
		}else{
			coupon_time.setVisibility(View.GONE);
		}
		
		int mCredit = 0, mMoney = 0 ;
		// If credit fails to parse, both totals fall back to 0. If only par_value fails, mCredit
		// keeps its parsed value and mMoney stays 0.
		try {
			mCredit = Integer.parseInt(credit);
			mMoney = Integer.parseInt(par_value) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// For example, credit "50", par_value "10" and coupon_num 3 give sum_need 150 and
		// sum_money 30.
		sum_need = mCredit * coupon_num;
		sum_money = mMoney * coupon_num;
		exchange_coupon_total.setText("优惠券总金额：" + sum_money);
		exchange_integral_total.setText("所需积分：" + sum_need);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_confirm_btn:
			// An exact match is allowed: with 150 needed and 150 held, the request is sent.
			if (sum_need > sum_credit) {
				ShowToast("没有足够的积分");
				return;
			}
			requestCreditExchange();
			break;

		default:
			break;
		}
	}

	private void requestCreditExchange() {
		showProgressDialog();
		RequestParams mParams = new RequestParams();
		mParams.put("landlord_type", landlord_type);
		mParams.put("uid", sp.getString("uid", getUserId_2()));
		// This sends the user's total credit, not sum_need. The per-coupon cost goes in "rule" as
		// the original intent string.
		mParams.put("credit", sum_credit);// 总积分
		mParams.put("token", sp.getString("user_token", ""));
		mParams.put("money", sum_money);// 总金额
		mParams.put("par_value", par_value);// 每张金额
		mParams.put("num", coupon_num);// 兑换数量
		mParams.put("rule", credit);// 每张所需积分
		execApi(ApiType.CREDITEXCHANGE, mParams);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_integral_exchange;
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// Any reply for this api shows the server's message and closes the screen, whatever the
		// message says.
		if (ApiType.CREDITEXCHANGE.equals(request.getApi())) {
			ShowToast(request.getData().getErrmsg());
			finish();
		}
	}

}
