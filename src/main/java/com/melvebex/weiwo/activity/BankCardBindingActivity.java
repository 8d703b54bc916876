/*
 * Collects bank card details to bind the card and then routes the user by guarantee-deposit
 * status. The person and company tabs only swap background colours and show or hide the
 * company-name row. The next button validates the form and sends BINDINGBANK. That reply stores
 * is_auth as "1" and chains a CHECKGUARANTEEGOLD request, whose reply opens one of two payment
 * screens and finishes this one.
 */
package com.melvebex.weiwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityIssuePayActivity;
import com.melvebex.weiwo.activity.home.PaymentAshDepositActivity;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

/**
 * 类描述:绑定银行卡
 */
public class BankCardBindingActivity extends BaseActivity {

	private EditText et_namebank_card;//真实姓名
	private EditText et_open_bank_name;//开户银行名称
	private EditText et_bank_card_num;//银行卡号
	private EditText et_bank_card_numok;//确认银行卡号
	private EditText et_bank_card_company_name;//公司名称
	private TextView tv_bank_card_company;//企业
	private TextView tv_bank_card_person;//个人
	private LinearLayout company;

	private  TextView bankName ;
	private  ImageView bankImage;
	private String bankNum;
	private  String bankNumok;
	private String bankAddres;
	private String name;
	/**
	 * Sent as card_type; stays "0" unless a result for request code 100 supplies a bankId.
	 */
	private String bankType ="0";//银行卡种类
    private String companyName;
	@Override
	public int getLayout() {
		return R.layout.activity_bank_card_binding;
	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("关联账号");
		setLeftImageBack();
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_bank_card_person = (TextView)findViewById(R.id.tv_bank_card_person);
		tv_bank_card_company= (TextView)findViewById(R.id.tv_bank_card_company);
		setViewClick(R.id.tv_bank_card_binding_next);//下一步
		setViewClick(R.id.tv_bank_card_company);//企业
		setViewClick(R.id.tv_bank_card_person);//个人
		et_bank_card_num = (EditText)findViewById(R.id.et_bank_card_num);//银行卡号
		et_bank_card_numok = (EditText)findViewById(R.id.et_bank_card_numok);//确认银行卡号
		et_open_bank_name = (EditText)findViewById(R.id.et_open_bank_name);//开户银行名称
		et_namebank_card = (EditText)findViewById(R.id.et_namebank_card);//真实姓名
		et_bank_card_company_name = (EditText)findViewById(R.id.et_bank_card_company_name);//公司名称
        company = (LinearLayout)findViewById(R.id.ll_bank_card_company_name);
	}

	@Override
	public void OnViewClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
          case R.id.tv_bank_card_company:
             tv_bank_card_company.setBackgroundColor(getResources().getColor(R.color.layout_bottom_bgcolor));
              tv_bank_card_person.setBackgroundColor(getResources().getColor(R.color.weiwo));
              // Only changes visibility; the company field keeps its text either way, and
              // requestData sends it whichever tab is selected.
              company.setVisibility(View.VISIBLE);
              break;
        case R.id.tv_bank_card_person:
            tv_bank_card_company.setBackgroundColor(getResources().getColor(R.color.weiwo));
            tv_bank_card_person.setBackgroundColor(getResources().getColor(R.color.layout_bottom_bgcolor));
            company.setVisibility(View.GONE);
            break;

		case R.id.tv_bank_card_binding_next:
			 name = et_namebank_card.getText().toString().trim();
			 bankAddres = et_open_bank_name.getText().toString().trim();
			 bankNum = et_bank_card_num.getText().toString().trim();
			 bankNumok = et_bank_card_numok.getText().toString().trim();
             companyName = et_bank_card_company_name.getText().toString().trim();
			// Checks run in order and the first failure shows a toast and returns: name, card
			// number, an exact match with the confirmation (so an empty confirmation fails once a
			// number is entered), then bank name. The company name is not checked.
			if(TextUtils.isEmpty(name)){
				ShowToast("请输入真实姓名");
				return;
			}
			if(TextUtils.isEmpty(bankNum)){
				ShowToast("请输入银行卡号");
				return;
			}
			if(!bankNum.equals(bankNumok)){
				ShowToast("两次银行卡号不一致");
				return;
			}
			if(TextUtils.isEmpty(bankAddres)){
				ShowToast("银行名称不能为空");
				return;
			}
			requestData();
			// The dialog stays up across both chained requests; only the CHECKGUARANTEEGOLD reply
			// dismisses it.
			showProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		if(request.getApi().equals(ApiType.BINDINGBANK)){
			// The bind reply's data is not read; reaching this branch is enough to chain the
			// deposit check and store is_auth.
			checkGuaranteegold();
            sp.putString("is_auth","1");
		}
		if(request.getApi().equals(ApiType.CHECKGUARANTEEGOLD)) {
			disMissDialog();
			MessageDataBean messageDataBean=(MessageDataBean)request.getData();
			MessageDataBean.MessageData data=messageDataBean.getData();
			Intent intentq=new Intent();
			// A flag of 1 opens PaymentAshDepositActivity and 0 opens
			// AvailabilityIssuePayActivity, each finishing this screen; any other value leaves the
			// user here.
			if(data.getIs_pay_guarantee_gold()==1)
				{
				intentq.setClass(mContext, PaymentAshDepositActivity.class);
				startActivity(intentq);
				finish();
			}
			else if(data.getIs_pay_guarantee_gold()==0)
				{
				intentq.setClass(mContext, AvailabilityIssuePayActivity.class);
				startActivity(intentq);
				finish();
			}
		}
	}
	/**
	 * 是否支付保证金
	 */
	private void checkGuaranteegold(){
		RequestParams params = new RequestParams();
		// Both requests identify the user with the stored user id and token.
		params.put("uid",getUserId_2());
		params.put("token",getUserToken());
		execApi(ApiType.CHECKGUARANTEEGOLD, params);
	}
	/**
	 * 绑定银行卡
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("uid",getUserId_2());
		params.put("token",getUserToken());
		// company carries the entered company name, trimmed, and is empty if none was entered.
		params.put("company",companyName);
		params.put("card_type",bankType);
		params.put("card_addres",bankAddres);
		params.put("card_id",bankNum);
		execApi(ApiType.BINDINGBANK, params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 100 with RESULT_OK, reads the bank icon resource id, the display name
		// and a bankId that becomes card_type.
		if(requestCode == 100 && resultCode == RESULT_OK){
			int image = data.getIntExtra("bankImage",0);
            String name = data.getStringExtra("bankName");
            bankType = data.getStringExtra("bankId");

            bankImage.setImageResource(image);
            bankName.setText(name);
		}
	}
}
