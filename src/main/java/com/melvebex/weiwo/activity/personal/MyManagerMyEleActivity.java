/*
 * Reuses the supervisor layout under a different title and wires three of its rows to open
 * ServiceAdressManagerActivity without the "ishma" extra that MyManagerActivity passes. The screen
 * sends no requests of its own and fills no labels, so the counts keep whatever the layout
 * defines.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressManagerActivity;
import com.melvebex.weiwo.protocol.Request;

/**
 * 功能描述:管理电费
 */
public class MyManagerMyEleActivity extends BaseActivity {

	private Intent intent;
	private ImageView mymanger_iv;
	private TextView mymanager_name;
	private TextView personmanager_mermbernum, personmanager_housenum,
			personmanager_watnum, personmanager_elenum;
	private LinearLayout personmanager_myhouse, personmanager_mymember,
			personmanager_myapply;
	private LinearLayout personmanager_mywat;

	private LinearLayout personmanager_myele;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitlte("管理员");
		setLeftImageBack();
		intent = new Intent();
		// The avatar is looked up as a plain ImageView here, although the same id is cast to
		// CircleImageView in MyManagerActivity.
		mymanger_iv = (ImageView) findViewById(R.id.mymanger_iv);

		mymanager_name = (TextView) findViewById(R.id.mymanager_name);
		personmanager_mermbernum = (TextView) findViewById(R.id.personmanager_mermbernum);
		personmanager_housenum = (TextView) findViewById(R.id.personmanager_housenum);
		personmanager_watnum = (TextView) findViewById(R.id.personmanager_watnum);
		personmanager_elenum = (TextView) findViewById(R.id.personmanager_elenum);
		personmanager_myhouse = (LinearLayout) findViewById(R.id.personmanager_myhouse);
		personmanager_mymember = (LinearLayout) findViewById(R.id.personmanager_mymember);
		personmanager_myapply = (LinearLayout) findViewById(R.id.personmanager_myapply);
		setViewClick(R.id.personmanager_mywat);
		setViewClick(R.id.personmanager_myhouse);
		setViewClick(R.id.personmanager_mymember);
		setViewClick(R.id.personmanager_myapply);

	}

	@Override
	public void OnViewClick(View v) {
		// All three handled ids start the same screen with an identical bare Intent, so that
		// screen cannot tell which row was tapped.
		switch (v.getId()) {
		case R.id.personmanager_myhouse:
			intent = new Intent(mContext, ServiceAdressManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.personmanager_mymember:
			intent = new Intent(mContext, ServiceAdressManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.personmanager_myapply:
			intent = new Intent(mContext, ServiceAdressManagerActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public int getLayout() {
		// Sharing MyManagerActivity's layout is what lets every id looked up in initView resolve.
		return R.layout.activity_personmanager;
	}

	/**
	 * This screen itself issues no API calls, so the handler has nothing to dispatch.
	 */
	@Override
	public void onResponsed(Request request) {
		
	}
}
