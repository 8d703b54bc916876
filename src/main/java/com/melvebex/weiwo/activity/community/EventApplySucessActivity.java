/*
 * Shows the confirmation screen after a sign-up, filled from the ActBean extra: event name, a
 * start–end date range and the address. Its one button opens EventListActivity and finishes this
 * screen.
 */
package com.melvebex.weiwo.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.ToolUtil;

public class EventApplySucessActivity extends BaseActivity{

	private TextView apply_sucess_title,apply_sucess_time,apply_sucess_position;
	private Intent intent;
	private ActBean data;
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("报名成功");
		// The extra is put there by EventApplyActivity and is dereferenced right away.
		data = (ActBean) getIntent().getSerializableExtra("data");
		apply_sucess_title = (TextView)findViewById(R.id.apply_sucess_title);
		apply_sucess_time = (TextView)findViewById(R.id.apply_sucess_time);
		apply_sucess_position = (TextView)findViewById(R.id.apply_sucess_position);
		apply_sucess_title.setText(data.getName());
		// Each date is formatted with ToolUtil.ymd only when it is present; a missing side stays
		// blank around the full-width dash.
		String startTime = "";
		if(!TextUtils.isEmpty(data.getStartDate())){
			startTime = ToolUtil.getStrTime(data.getStartDate(),ToolUtil.ymd);
		}
		String endTime = "";
		if(!TextUtils.isEmpty(data.getEndDate())){
			endTime = ToolUtil.getStrTime(data.getEndDate(),ToolUtil.ymd);			
		}
		apply_sucess_time.setText(startTime+"\uff0d"+endTime);
		apply_sucess_position.setText(data.getAddress());
		
		setViewClick(R.id.apply_sucess_go);
	}
	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.apply_sucess_go://查看活动
			intent = new Intent();
			// Finishing here keeps Back from returning to this confirmation.
			intent.setClass(mContext, EventListActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing to load; everything shown comes from the intent extra.
	 */
	private void initData() {
	}

	@Override
	public void onResponsed(Request request) {
	}
	@Override
	public int getLayout() {
		return R.layout.activity_community_act_apply_sucess;
	}

}
