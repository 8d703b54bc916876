/*
 * Shows the identity-document screen for business registration. It looks up the front and back
 * image views and registers both for clicks. OnViewClick has only an empty default branch, so taps
 * on either image change nothing.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 工商注册所需身份证材料
 */
public class BusinessRgistrationsfActivity extends BaseActivity {
	ImageView businessregistrationsf_bei;
	ImageView businessregistrationsf_zheng;
	/**
	 * Runs from OnActCreate; both lookups return views only if the layout named in getLayout is
	 * already set at that point.
	 */
	private void initView(){
		businessregistrationsf_bei = (ImageView) findViewById(R.id.businessregistrationsf_bei);
		businessregistrationsf_zheng = (ImageView)findViewById(R.id.businessregistrationsf_zheng);
		setViewClick(R.id.businessregistrationsf_bei);
		setViewClick(R.id.businessregistrationsf_zheng);

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_businessregistrationsf;
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		default:
			
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		
	}

}
