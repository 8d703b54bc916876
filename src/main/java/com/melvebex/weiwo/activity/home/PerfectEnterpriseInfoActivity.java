/*
 * Collects company details for a company listing and passes them on to
 * AvailabilityContractWriteAreaActivity, together with the listing data received from the previous
 * screen. initData copies the incoming extras into fields. The industry row opens IndustryActivity
 * under request code 100, and onActivityResult stores the chosen industry name and id. The
 * continue button checks the form and only then builds one Bundle from the stored fields and the
 * form values.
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
 * 公司房源 完善公司信息
 *
 */
public class PerfectEnterpriseInfoActivity extends BaseActivity {
	private EditText et_company_name, et_corporate_name, et_corporate_card,et_email,et_phone;
	private TextView tv_industry_value;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("完善公司信息");
		setLeftImageBack();
		initView();
		initData();

	}

	private void initView() {
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_corporate_name = (EditText) findViewById(R.id.et_corporate_name);
		et_corporate_card = (EditText) findViewById(R.id.et_corporate_card);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_industry_value = (TextView) findViewById(R.id.tv_industry_value);
		setViewClick(R.id.tv_availabilty_enterprise_continue);
		setViewClick(R.id.tv_industry_value);
	}

	private String image;//房源图片
	private String title;//房源名称
	private String n_price;
	private String m_price;
	private String acreage;
	private String station_num;
	private String deposit;
	private String personphone;
	private String short_lease;
	private String short_lease_unit;
	private String house_type;
	private String desc;
	private String userpic;
	private String hid;
	private List<List<String> > rent_discount;//租金折扣
	private String time;
	
	private String industryName;// 行业
	/**
	 * Stays 0 until an industry result arrives.
	 */
	private int industryId;// 行业id
	/**
	 * Copied through from the incoming extras; it is false when the extra is absent.
	 */
	private boolean isxuzu;
	private String recommend;//是否是推荐

	private void initData() {
		Intent intent = getIntent();
		image=intent.getStringExtra("image");
		title=intent.getStringExtra("title");
		n_price=intent.getStringExtra("n_price");
		personphone=intent.getStringExtra("personphone");
		acreage=intent.getStringExtra("acreage");
		station_num=intent.getStringExtra("station_num");
		deposit=intent.getStringExtra("deposit");
		house_type=intent.getStringExtra("house_type");
		desc=intent.getStringExtra("desc");
		short_lease=intent.getStringExtra("short_lease");
		short_lease_unit=intent.getStringExtra("short_lease_unit");
		m_price=intent.getStringExtra("m_price");
		userpic=intent.getStringExtra("userpic");
		hid=intent.getStringExtra("hid");
		recommend=intent.getStringExtra("recommend");
		// Unchecked cast of the serialized extra; it is null when the extra is absent and is
		// passed on as it is.
		rent_discount = (List<List<String>>) intent.getSerializableExtra("rent_discount");
		time=intent.getStringExtra("time");
		isxuzu=intent.getBooleanExtra("isxuzu",false);
	}

	@Override
	public void OnViewClick(View view) {
		// One intent serves both cases; each case sets its own target class.
		Intent intent=new Intent();
		switch (view.getId()) {
		case R.id.tv_industry_value:
			ToolUtil.hideSoftInput(PerfectEnterpriseInfoActivity.this);
			intent.setClass(mContext, IndustryActivity.class);
			// The choice comes back to onActivityResult under request code 100.
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_availabilty_enterprise_continue:
			String companyName = et_company_name.getText().toString().trim(); // 公司名称
			String corporateName = et_corporate_name.getText().toString().trim(); // 法人姓名
			String corporateCard = et_corporate_card.getText().toString().trim(); // 法人身份证号
			String phone=et_phone.getText().toString().trim();
			String industry = tv_industry_value.getText().toString().trim();// 行业
			String email=et_email.getText().toString().trim();
			// Email is not part of this emptiness check but must still pass checkEmail below; the
			// industry counts as missing while the text still reads 请选择行业.
			if (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(corporateName)
					|| TextUtils.isEmpty(corporateCard)||TextUtils.isEmpty(phone)|| "请选择行业".equals(industry)) {
				ShowToast("请完善信息后在进行下一步");
			} else if(!ToolUtil.checkIDCard(corporateCard)){
				ShowToast("请输入正确格式的身份证号");
			}else if(!ToolUtil.checkMobile(phone)){
				ShowToast("请输入正确格式的联系方式");
			}else if(!ToolUtil.checkEmail(email)){
				ShowToast("请输入正确格式的邮箱");
			}else {
				intent.setClass(mContext, AvailabilityContractWriteAreaActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("image",image);
				bundle.putString("title",title);
				bundle.putString("n_price",n_price);
				bundle.putString("personphone", personphone);
				bundle.putString("acreage",acreage);
				bundle.putString("station_num",station_num);
				bundle.putString("deposit",deposit);
				bundle.putString("house_type",house_type);
				bundle.putString("desc",desc);
				bundle.putString("short_lease",short_lease);
				bundle.putString("short_lease_unit",short_lease_unit);
				bundle.putString("m_price",m_price);
				bundle.putString("userpic",userpic);
				bundle.putString("hid",hid);
				// The list is cast to Serializable to fit the Bundle; the value can be null.
				bundle.putSerializable("rent_discount", (Serializable) rent_discount);
				bundle.putString("name",corporateName);
				bundle.putString("phone",phone);
				bundle.putString("email",email);
				// The id is sent as a string; e.g. an id of 7 becomes "7", and it is "0" if no
				// industry was chosen.
				bundle.putString("industryId", "" + industryId);
				bundle.putString("industryName", industryName);
				bundle.putString("company_name",companyName);
				bundle.putString("corporate_card",corporateCard);
				bundle.putString("type","1");
				bundle.putString("time",time);
				bundle.putBoolean("isxuzu",isxuzu);
				bundle.putString("recommend",recommend);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			industryName = data.getStringExtra("name");
			// Integer.parseInt throws NumberFormatException when the returned id is null or not a
			// number.
			industryId = Integer.parseInt(data.getStringExtra("id"));
			// An empty name only sets the hint and leaves any text shown earlier in place, even
			// though industryName and industryId were already overwritten.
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

	@Override
	public int getLayout() {
		return R.layout.activity_home_enterprise_info;
	}

}
