/*
 * Lets the user pick a lease period and returns it to the caller under "lease_time", as "N月" from
 * the month grid or "N周" from the optional week row. MIN_PAY_NUM from the intent, default 1, sets
 * the shortest month allowed; "isShowZhou" decides whether the three week options are shown and
 * clickable.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.PeriodAdapter;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.view.MyGridView;

/** 
 * @Description: 月周画面
 */
public class SelectPeriodActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_select_period;
	}

	@Override
	public void onResponsed(Request request) {
		
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("租赁周期");
		setLeftImageBack();
		initView();
	}

	private void initView() {
		MyGridView gv_month = (MyGridView) findViewById(R.id.gv_month);
		LinearLayout ll_zhou = (LinearLayout) findViewById(R.id.ll_zhou);
		// Marked final so the anonymous click listener below can read it.
		final int MIN_PAY_NUM = getIntent().getIntExtra("MIN_PAY_NUM", 1);
		gv_month.setAdapter(new PeriodAdapter(this, MIN_PAY_NUM));
		if (Boolean.valueOf(getIntent().getBooleanExtra("isShowZhou",false))){
			ll_zhou.setVisibility(View.VISIBLE);
			setViewClick(R.id.tv1);
			setViewClick(R.id.tv2);
			setViewClick(R.id.tv3);
		}else{
			ll_zhou.setVisibility(View.GONE);
		}
		gv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position p stands for p + 1 months; with MIN_PAY_NUM = 3, positions 0 and 1 (1
				// and 2 months) are rejected and position 2 returns "3月".
				if (position < MIN_PAY_NUM-1) {
					ShowToast("不能小于最短租赁周期");
				} else {
					GoBackValue((position+1)+"月");
				}
			}
		});
	}
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			GoBackValue("1周");
			break;
		case R.id.tv2:
			GoBackValue("2周");
			break;
		case R.id.tv3:
			GoBackValue("3周");
			break;

		default:
			break;
		}
	}
	/**
	 * 将选择的时间传递出去
	 * @param time
	 */
	private void GoBackValue(String time) {
		Intent intent = new Intent();
		intent.putExtra("lease_time", time);
		// The result code is 0, the same value as RESULT_CANCELED, so a caller cannot require
		// RESULT_OK; it has to read the "lease_time" extra instead.
		setResult(0,intent);
		finish();
	}
}
