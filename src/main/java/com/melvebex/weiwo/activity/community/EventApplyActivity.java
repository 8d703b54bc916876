/*
 * Collects a sign-up for one event (name, mobile number, company, industry and a headcount of 1 to
 * 99) and sends it as an EVENTAPPLY request. The event id and ActBean arrive as extras from
 * EventDetailActivity. The industry is picked in IndustryActivity and returned through
 * onActivityResult. A text watcher keeps apply_num and the minus/plus icons in step with the count
 * field. On a successful response the same ActBean is forwarded to EventApplySucessActivity and
 * this screen closes.
 */
package com.melvebex.weiwo.activity.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.IndustryActivity;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;

public class EventApplyActivity extends BaseActivity{

	private EditText act_apply_name,act_apply_tel,act_apply_company,act_apply_num;
	private TextView act_apply_industry;
	private String id;
	/**
	 * Mirrors the count field through the text watcher; the minus/plus buttons keep it within
	 * 1..99, but a typed value is only range-checked on submit.
	 */
	private int apply_num = 1;//报名人数
	/**
	 * 0 means no industry has been chosen yet, and submit rejects it; it is set from the "id"
	 * extra returned by IndustryActivity.
	 */
	private int industryId;
	private Intent intent;
	private String name,tel,company;
	private ImageView act_apply_minus,act_apply_plus;
	/**
	 * Not read here; it is only passed on unchanged to the success screen.
	 */
	private ActBean data;	
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("活动报名");
		data = (ActBean)getIntent().getSerializableExtra("data");
		id = getIntent().getStringExtra("id");
		
		act_apply_name = (EditText) findViewById(R.id.act_apply_name);
		act_apply_tel = (EditText) findViewById(R.id.act_apply_tel);
		act_apply_company = (EditText) findViewById(R.id.act_apply_company);
		act_apply_industry = (TextView) findViewById(R.id.act_apply_industry);
		act_apply_num = (EditText) findViewById(R.id.act_apply_num);
		act_apply_minus = (ImageView) findViewById(R.id.act_apply_minus);
		act_apply_plus = (ImageView) findViewById(R.id.act_apply_plus);
		setViewClick(R.id.act_apply_choose);
		setViewClick(R.id.act_apply_minus);
		setViewClick(R.id.act_apply_plus);
		setViewClick(R.id.act_apply_btn);
		
		act_apply_industry.setHint("请选择行业");
		
	}
	private void initData() {
		act_apply_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field is reset to 1 and written back; that setText re-enters this
				// watcher, which then takes the parse branch with "1".
				if(TextUtils.isEmpty(""+act_apply_num.getText().toString())){
					apply_num = 1;
					act_apply_num.setText(""+apply_num);
				}else{
					apply_num = Integer.parseInt((""+act_apply_num.getText().toString()).trim());
				}
				
				// At 1 or below only minus is greyed, at 99 or above only plus is greyed, and
				// anything between enables both; for example, 99 gives plus_no and minus_ok.
				if(apply_num<=1){
					act_apply_minus.setImageResource(R.mipmap.num_minus_no);
					act_apply_plus.setImageResource(R.mipmap.num_plus_ok);
				}else if(apply_num>=99){
					act_apply_plus.setImageResource(R.mipmap.num_plus_no);
					act_apply_minus.setImageResource(R.mipmap.num_minus_ok);
				}else{
					act_apply_minus.setImageResource(R.mipmap.num_minus_ok);
					act_apply_plus.setImageResource(R.mipmap.num_plus_ok);
				}
			}
		});
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.act_apply_btn://提交
			name = act_apply_name.getText().toString().trim();
			tel = act_apply_tel.getText().toString().trim();
			company = act_apply_company.getText().toString().trim();
			// Checks run in this order and the first failure shows its toast and breaks out of the
			// switch, so no request is sent.
			if(TextUtils.isEmpty(name)){
				ShowToast("请填写名字");
				break;
			}if(TextUtils.isEmpty(tel)){
				ShowToast("请填写联系方式");
				break;
			}if(!ToolUtil.checkMobile(tel)){
				ShowToast("请输入正确格式的联系方式");
				break;
			}if(TextUtils.isEmpty(company)){
				ShowToast("请填写公司名称");
				break;
			}if(industryId==0){
				ShowToast("请选择所属行业");
				break;
			}if(apply_num==0 || apply_num>99){
				ShowToast("报名人数有误");
				break;
			}
			
			// The progress dialog opened here is dismissed in onResponsed.
			requestApply();
			showProgressDialog();
			break;
		case R.id.act_apply_choose:
			intent = new Intent();
			intent.setClass(mContext, IndustryActivity.class);
			// Request code 100 is the one onActivityResult matches.
			startActivityForResult(intent, 100);
			break;

		case R.id.act_apply_minus://报名人数减少
			// The setText call fires the watcher, which re-parses the value and refreshes both
			// icons.
			if(apply_num>1){
				apply_num = apply_num-1;
				act_apply_num.setText(""+apply_num);
			}else{
				ShowToast("最低1人报名。");
			}
			
			break;
		case R.id.act_apply_plus://报名人数增多
			if(apply_num<99){
				apply_num = apply_num+1;
				act_apply_num.setText(""+apply_num);
			}else{
				ShowToast("最多99人报名。");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// Finishing after starting the success screen means Back does not return to the filled
		// form.
		if (request.getApi().equals(ApiType.EVENTAPPLY)) {
			intent = new Intent();
			intent.setClass(mContext, EventApplySucessActivity.class);
			intent.putExtra("data", data);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
	}
	
	private void requestApply() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony device id is sent as the "device" parameter.
		String device = telephonyManager.getDeviceId();
		RequestParams params = new RequestParams();
		params.put("aid", id);
		params.put("name", name);
		params.put("mobile", tel);
		params.put("company", company);
		params.put("belong_industry", industryId);
		params.put("join_persion_num", apply_num);
		
		// User id and token come from the shared preferences sp, with an empty string if they are
		// not stored.
		params.put("userid", sp.getString("user_id", ""));
		params.put("token", sp.getString("user_token", ""));
		params.put("device", device);
		execApi(ApiType.EVENTAPPLY, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled pick, leaves the current industry as it was; the
		// returned "id" extra must parse as an integer.
		if(requestCode==100&&resultCode==RESULT_OK){
			String name = data.getStringExtra("name");
			industryId = Integer.parseInt(data.getStringExtra("id"));
			// An empty name keeps the hint, and otherwise the chosen industry name is shown.
			if(TextUtils.isEmpty(name)){
				act_apply_industry.setHint("请选择行业");
			}else{
				act_apply_industry.setText(name);
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_community_act_apply;
	}

}
