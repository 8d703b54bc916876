/*
 * Shows the registration-process screen titled 办证流程 with a back button; tapping its one button
 * opens BusinessRgistrationActivity.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 工商注册流程
 */
public class BusinessRgistrationlcActivity extends BaseActivity {

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitlte("办证流程");
		// Registering this id is what routes the button's taps into OnViewClick below.
		setViewClick(R.id.businessregistrationlc_bt);
		setLeftImageBack();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_businessregistrationlc;
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.businessregistrationlc_bt:
			startActivity(new Intent(this, BusinessRgistrationActivity.class));
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onResponsed(Request request) {
		
	}

}
