/*
 * Processing page that MySecurityActivity opens after a deposit refund request returns; it only
 * sets a back button and title, and handles no clicks or responses.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 保证金处理中
 */
public class SecurityDealActivity extends BaseActivity{
	
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_personal_security_deal;
	}
	private void initView() {
		setLeftImageBack();
		setTtile("保证金处理中");
	}
	private void initData() {
	}

	@Override
	public void OnViewClick(View v) {
		
	}
	
	@Override
	public void onResponsed(Request request) {
	}

}
