/*
 * Shows the result screen after a party room is published, filling five text views from intent
 * extras and closing itself when its button is tapped. The page title comes from the separate
 * extra titles, while the room name comes from title.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 发布聚会包间成功界面 
 */
public class IssueAssemblyRoomSucceedActivity extends BaseActivity {
	private String title;
	private TextView name,size,price,address,time;
	private String nameStr,sizeStr,priceStr,addressStr,timeStr;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		title = getIntent().getStringExtra("titles");
		setTtile(title);
		setLeftImageBack();
		name = (TextView) findViewById(R.id.tv_assembly_succeed_title);
		size = (TextView) findViewById(R.id.tv_assembly_succeed_size);
		price = (TextView) findViewById(R.id.tv_assembly_succeed_price);
		address = (TextView) findViewById(R.id.tv_assembly_succeed_adress);
		time = (TextView) findViewById(R.id.tv_assembly_succeed_release_time);
		
		nameStr = getIntent().getStringExtra("title");
		sizeStr = getIntent().getStringExtra("size");
		priceStr = getIntent().getStringExtra("price");
		addressStr = getIntent().getStringExtra("address");
		timeStr = getIntent().getStringExtra("releaseTime");
		
		name.setText(nameStr);
		// Units are appended by string concatenation, so size 8 shows 8人 and price 50 shows
		// 50元/小时; a missing extra shows as null人 or null元/小时.
		size.setText(sizeStr + "人");
		price.setText(priceStr + "元/小时");
		address.setText(addressStr);
		time.setText(timeStr);
		setViewClick(R.id.btn_issue_assembly_room_succeed);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_issue_assembly_room_succeed:
			
			// Finishing returns to the previous screen in the back stack.
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_issue_assembly_room_succeed;
	}

	@Override
	public void onResponsed(Request request) {
		
		
	}

}
