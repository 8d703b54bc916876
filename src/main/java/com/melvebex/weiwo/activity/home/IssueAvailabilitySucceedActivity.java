/*
 * Result screen after a house listing is published or edited: it fills its views from the Intent
 * extras and sets its buttons by the user's flag and the "type" extra. With user_flag "3" both
 * buttons show, so the user can go to HouseCertificationActivity2 for this house or skip.
 * Otherwise only the second button shows, relabelled 确认, and it returns to MainActivity. Either
 * button finishes this screen.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.HouseCertificationActivity2;
import com.melvebex.weiwo.protocol.Request;

public class IssueAvailabilitySucceedActivity extends BaseActivity {

	private String title;
	private String id;
	private Button bt_apply_auth_house;
	private Button bt_later_auth;
	private String type;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		initView();
	}

	private void initView() {
		Intent intent =  getIntent();

		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		TextView tv_m_price=(TextView) findViewById(R.id.tv_m_price);
		TextView tv_station_num=(TextView) findViewById(R.id.tv_station_num);
		TextView tv_acreage=(TextView) findViewById(R.id.tv_acreage);
		TextView tv_adress=(TextView) findViewById(R.id.tv_adress);
		TextView release_time = (TextView) findViewById(R.id.tv_release_time);
		bt_apply_auth_house = (Button) findViewById(R.id.bt_apply_auth_house);
		bt_later_auth = (Button) findViewById(R.id.bt_later_auth);
		
		// user_flag comes from sp and defaults to empty, which counts as not "3".
		if(sp.getString("user_flag", "").equals("3")){
			bt_apply_auth_house.setVisibility(View.VISIBLE);
			bt_later_auth.setVisibility(View.VISIBLE);
		}else{
			bt_apply_auth_house.setVisibility(View.GONE);
			bt_later_auth.setText("确认");
		}

		// The type check runs after the flag check so that an edit ("1") hides the apply button
		// even for flag "3"; with any type besides "1" and "2" no title is set.
		type = intent.getStringExtra("type");
		if("1".equals(type)){
			setTitlte("修改成功");
			bt_apply_auth_house.setVisibility(View.GONE);
			bt_later_auth.setText("确认");
		}else if("2".equals(type)){
			setTitlte("发布成功");
		}

		// id is kept as a field because the apply button passes it on as "hid".
		id =intent.getStringExtra("id");
		title=intent.getStringExtra("title");
		tv_title.setText(title);
		tv_m_price.setText(intent.getStringExtra("m_price")+"元/月");
		tv_station_num.setText(intent.getStringExtra("station_num")+"个");
		tv_acreage.setText(intent.getStringExtra("acreage")+"平米");
		tv_adress.setText(intent.getStringExtra("area"));
		release_time.setText(intent.getStringExtra("releaseTime"));
		setViewClick(R.id.bt_apply_auth_house);
		setViewClick(R.id.bt_later_auth);
	}

	@Override
	public void OnViewClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_apply_auth_house:
			intent.setClass(mContext, HouseCertificationActivity2.class);
			intent.putExtra("hid", id);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_later_auth:
			intent.setClass(mContext, MainActivity.class);
			// PayType is set on MyApplication before MainActivity starts, so the value is already
			// there when MainActivity reads it.
			MyApplication.PayType = 104;
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
	}

	@Override
	public int getLayout() {
		return R.layout.activity_issue_availability_succeed;
	}

}
