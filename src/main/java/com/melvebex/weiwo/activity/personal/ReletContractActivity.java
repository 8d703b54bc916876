/*
 * Renewal page that only sets a back button and its title; its data setup, click handler and
 * response handler are empty, so it sends no requests.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 续租
 */
public class ReletContractActivity extends BaseActivity {
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_relet;
	}

	private void initView() {
		setLeftImageBack();
		setTtile("续租");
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
