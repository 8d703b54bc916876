/*
 * Gathers personal details (name, ID card, phone, email and industry), checks them, and forwards
 * them to AvailabilityContractWriteAreaActivity along with the house and lease extras received
 * from the previous screen. The industry is chosen in IndustryActivity, started with request code
 * 100, and onActivityResult stores its name and id. initData copies the incoming extras into
 * fields under the same keys, so the continue button can put them back unchanged next to the
 * entered values. A failed check shows a toast and stays on this screen.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.IndustryActivity;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.ToolUtil;

import java.io.Serializable;
import java.util.List;

/** 
 * @Description: 完善个人信息画面
 */
public class PerfectPersonalInfoActivity extends BaseActivity {
	private EditText et_person_name, et_person_card, et_person_phone, et_person_email;
	private TextView tv_industry_value;

	private String station_num;
	private String acreage;
	private String image;
	private String title;
	private String n_price;
	private String deposit;
	private String personphone;
	private String house_type;
	private String desc;
	private String short_lease;
	private String userpic;
	private String hid;
	private String time;
	private String m_price;
	private String short_lease_unit;
	private List<List<String>> rent_discount;
	private String recommend;
	
	/**
	 * Stays 0 until the picker returns, and is sent as a string such as "0" or "12".
	 */
	private int industryId;
	private String industryName;
	private boolean isxuzu;
	@Override
	public int getLayout() {
		return R.layout.activity_home_perfect_personal_info;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("完善个人信息");
		setLeftImageBack();
		initView();
		initData();
	}

	private void initView() {
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		et_person_card = (EditText) findViewById(R.id.et_person_card);
		et_person_phone = (EditText) findViewById(R.id.et_person_phone);
		tv_industry_value = (TextView) findViewById(R.id.tv_industry_value);
		et_person_email = (EditText) findViewById(R.id.et_person_email);
		
		// Both the continue button and the industry row go through OnViewClick.
		setViewClick(R.id.tv_availabilty_personal_continue);
		setViewClick(R.id.rl_industry);
	}

	private void initData() {
		Intent intent = getIntent();
		image = intent.getStringExtra("image");
		title = intent.getStringExtra("title");
		n_price = intent.getStringExtra("n_price");
		personphone = intent.getStringExtra("personphone");
		acreage = intent.getStringExtra("acreage");
		station_num = intent.getStringExtra("station_num");
		deposit = intent.getStringExtra("deposit");
		house_type = intent.getStringExtra("house_type");
		desc = intent.getStringExtra("desc");
		short_lease = intent.getStringExtra("short_lease");
		short_lease_unit = intent.getStringExtra("short_lease_unit");
		userpic = intent.getStringExtra("userpic");
		hid = intent.getStringExtra("hid");
		m_price = intent.getStringExtra("m_price");
		recommend = intent.getStringExtra("recommend");
		rent_discount = (List<List<String>>) intent.getSerializableExtra("rent_discount");
		
		time = intent.getStringExtra("time");
		// isxuzu defaults to false when the caller gives no value.
		isxuzu = intent.getBooleanExtra("isxuzu", false);
	}

	@Override
	public void OnViewClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_industry:
			// Hides the keyboard before leaving for the picker, so it is not left open over the
			// next screen.
			ToolUtil.hideSoftInput(this);
			intent.setClass(mContext, IndustryActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_availabilty_personal_continue:
			String name = et_person_name.getText().toString().trim();
			String icardNo = et_person_card.getText().toString().trim();
			String phone = et_person_phone.getText().toString().trim();
			String email = et_person_email.getText().toString().trim();
			String industry = tv_industry_value.getText().toString().trim();
			// The industry counts as missing while the label still shows its placeholder text.
			// Email is not part of this emptiness check, so an empty email goes straight to
			// checkEmail.
			if(TextUtils.isEmpty(name) || TextUtils.isEmpty(icardNo) || TextUtils.isEmpty(phone) || "请选择行业".equals(industry)){
				ShowToast("请完善信息后在进行下一步");
				break;
			}
			// Checks run in a fixed order, phone, then ID card, then email; the first failure
			// shows its toast and breaks out of the switch without starting the next screen.
			if(!ToolUtil.checkMobile(phone)){
				ShowToast("请输入正确格式的联系方式");
				break;
			}
			if(!ToolUtil.checkIDCard(icardNo)){
				ShowToast("请输入正确格式的身份证号");
				break;
			}
			if(!ToolUtil.checkEmail(email)){
				ShowToast("请输入正确格式的邮箱");
				break;
			}
			
			intent.setClass(mContext, AvailabilityContractWriteAreaActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("image", image);
			bundle.putString("title", title);
			bundle.putString("n_price", n_price);
			bundle.putString("personphone", personphone);
			bundle.putString("acreage", acreage);
			bundle.putString("station_num", station_num);
			bundle.putString("deposit", deposit);
			bundle.putString("house_type", house_type);
			bundle.putString("desc", desc);
			bundle.putString("short_lease", short_lease);
			bundle.putString("short_lease_unit", short_lease_unit);
			bundle.putString("m_price", m_price);
			bundle.putString("userpic", userpic);
			bundle.putString("hid", hid);
			bundle.putSerializable("rent_discount", (Serializable) rent_discount);
			bundle.putString("name", name);
			bundle.putString("phone", phone);
			bundle.putString("email", email);
			// industryId + "" turns the int into a string, because the receiving screen reads
			// every entered value as a string.
			bundle.putString("industryId", industryId+"");
			bundle.putString("industryName", industryName);
			bundle.putString("person_card", icardNo);
			bundle.putString("type", "2");//2，个人
			bundle.putString("time", time);
			bundle.putBoolean("isxuzu", isxuzu);
			bundle.putString("recommend", recommend);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 matches the request started for the industry picker.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			industryName = data.getStringExtra("name");
			// parseInt throws NumberFormatException if the returned "id" is null or not numeric.
			industryId = Integer.parseInt(data.getStringExtra("id"));
			// An empty name only resets the hint, so whatever text the label already held stays in
			// place.
			if (TextUtils.isEmpty(industryName)) {
				tv_industry_value.setHint("请选择行业");
			} else {
				tv_industry_value.setText(industryName);
			}
		}
	}
	@Override
	public void onResponsed(Request request) {
		
		
	}
	
}
