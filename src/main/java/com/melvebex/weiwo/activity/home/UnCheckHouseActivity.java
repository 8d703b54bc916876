/*
 * Shows a house title and the reason it failed review, both read from the "title" and "content"
 * extras of the starting intent.
 */
package com.melvebex.weiwo.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class UnCheckHouseActivity extends BaseActivity {
	private TextView tv_uncheckhouse;

	@Override
	public int getLayout() {
		return R.layout.activity_uncheckhouse;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("未能过审核的原因");
		setLeftImageBack();
		tv_uncheckhouse = (TextView) findViewById(R.id.uncheck_tv);
		// String concatenation turns a missing extra into the text "null".
		tv_uncheckhouse.setText("房源名称：" + getIntent().getStringExtra("title")
				+ "\n未通过审核原因：" + "\n" + getIntent().getStringExtra("content"));
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onResponsed(Request request) {

	}

}
