/*
 * Collects a contact name and phone number for a reservation, then forwards them to the
 * confirmation screen. At creation it reads the reservation data, title and "hid" from the
 * incoming extras and prefills the phone field from the stored user phone. On the submit click it
 * validates both fields and starts AssemblyRoomSubscribeNotarizeActivity with the original extras
 * plus the entered name and phone. No network request is made here.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.AssemblyInfoBean;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.ToolUtil;

public class WhitPersonalInfoActivity extends BaseActivity {
	private EditText name,phone;
	private AssemblyInfoBean.AssemblyInfoData resultData;
	private String title,id;
	
	@Override
	public int getLayout() {
		return R.layout.activity_whit_personal_info;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("预约");
		setLeftImageBack();
		initView();
	}

	private void initView() {
		name = (EditText) findViewById(R.id.et_whit_personal_name);
		phone = (EditText) findViewById(R.id.et_whit_personal_phone);
		if(!TextUtils.isEmpty(getUserPhone())){
			phone.setText(getUserPhone());
		}
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// creation fails. "data", "title" and "hid" are passed on unchanged to the next screen.
		resultData = (AssemblyInfoBean.AssemblyInfoData)getIntent().getExtras().getSerializable("data");
		title = getIntent().getExtras().getString("title");
		id = getIntent().getExtras().getString("hid");
		setViewClick(R.id.tv_assembly_room_whit_personal_info);
	}

	@Override
	public void OnViewClick(View view) {
		Intent  intent = new Intent();
		switch (view.getId()) {
		case R.id.tv_assembly_room_whit_personal_info:
			String Sname = name.getText().toString().trim();
			String Sphone = phone.getText().toString().trim();
			// Checks run in order: empty name, empty phone, phone format; the first failure shows
			// a toast and returns without navigating.
			if(TextUtils.isEmpty(Sname)){
				ShowToast("请输入姓名");
				return;
			}
			if(TextUtils.isEmpty(Sphone)){
				ShowToast("请输入联系方式");
				return;
			}
			if(!ToolUtil.checkMobile(Sphone)){
				ShowToast("请输入正确格式的联系方式");
				return;
			}
			
			
			intent.setClass(mContext, AssemblyRoomSubscribeNotarizeActivity.class);
			intent.putExtra("data", resultData);
			intent.putExtra("name", Sname);
			intent.putExtra("phone", Sphone);
			intent.putExtra("title", title);
			intent.putExtra("hid", id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {

	}


}
