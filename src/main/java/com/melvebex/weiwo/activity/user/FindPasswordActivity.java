/*
 * Handles the first step of password recovery: proving control of a phone number before opening
 * the new-password screen. On creation it fetches an image captcha; the user then requests an SMS
 * code and submits phone and code. onResponsed routes by API type: the captcha is decoded into the
 * ImageView, a successful code request starts a 60-second countdown on the button, and a FINDPAS
 * response opens SetPasswordActivity with the phone and code. Tapping the captcha image fetches a
 * fresh one.
 */
package com.melvebex.weiwo.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;

public class FindPasswordActivity extends BaseActivity {

	private Button find_get_code;
	private EditText find_phone,find_verification_code;
	private ImageView userfind_capchaiv;
	private TextView userfind_capcha;
	private MyCount mc;
	Intent intent=new Intent();
	private String phone,verificationCode;

	@Override
	public int getLayout() {
		return R.layout.activity_user_find;
	}

	@Override
	public void OnViewClick(View view) {

		// Both fields are captured on every click, before the switch; the FINDPAS response later
		// forwards these values, so they hold whatever was typed at the most recent click.
		phone = find_phone.getText().toString().trim();
		verificationCode = find_verification_code.getText().toString().trim();

		switch (view.getId()) {
		// 获取验证码
		case R.id.find_get_code:
			checkPhone();
			break;
		// 验证手机号输入正确
		case R.id.find_next:
			if(TextUtils.isEmpty(phone)){
				ShowToast("请输入手机号");
				return;
			}
			if(!ToolUtil.checkMobile(phone)){
				ShowToast("请填写正确的手机号");
				return;
			}
			if(TextUtils.isEmpty(verificationCode)){
				ShowToast("请输入验证码");
				return;
			} else {
				requestVerify(phone,verificationCode);
			}
			break;
		case R.id.Tv_title_right_text://帮助
			intent.setClass(getApplicationContext(), HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.userfind_capchaiv:
			requestcapcha();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView(){
		setTtile("找回密码");
		setLeftImageBack();
		setRightText("帮助");
		setViewClick(R.id.Tv_title_right_text);
		find_get_code = (Button) findViewById(R.id.find_get_code);
		find_phone = (EditText) findViewById(R.id.et_find_phone);
		userfind_capcha=(TextView) findViewById(R.id.userfind_capcha);
		userfind_capchaiv=(ImageView) findViewById(R.id.userfind_capchaiv);
		find_verification_code = (EditText) findViewById(R.id.et_find_verification_code);
		setViewClick(R.id.find_get_code);
		setViewClick(R.id.userfind_capchaiv);
		setViewClick(R.id.find_next);
		requestcapcha();
	}


	private void checkPhone() {
		if (TextUtils.isEmpty(phone)) {
			ShowToast("手机号码不能为空");
			return;
		}
		if (!ToolUtil.checkMobile(phone)){
			ShowToast("请填写正确的手机号");
			return;
		}
		requestCode(phone);
	}

	private void requestCode(String phone) {//personphone, type, captcha
		RequestParams params = new RequestParams();
		params.put("personphone",phone);
		params.put("type","2");
		params.put("captcha", userfind_capcha.getText().toString());
		execApi(ApiType.USERREGISTERCODE, params);
	}

	private void requestVerify(String phone,String code) {//personphone, code, step（1）
		showProgressDialog("正在验证");
		RequestParams params=new RequestParams();
		params.put("personphone",phone);
		params.put("code",code);
		// step is fixed at "1"; the following step receives the phone and code through
		// SetPasswordActivity with activityType "2".
		params.put("step","1");
		execApi(ApiType.FINDPAS,params);
	}

	@Override
	public void onResponsed(Request request) {
		// Dismisses the progress dialog for every response, including captcha and code responses
		// that never showed one.
		disMissDialog();
		if(request.getApi().equals(ApiType.USERGETFUJIAYANCHENGMA))
		{
			String Fstring=request.getData().getMsg();
			// The message has the form "prefix,payload"; only the part after the first comma
			// is decoded as the image. A message without a comma decodes nothing.
			String[]sourceStrArray=Fstring==null?new String[0]:Fstring.split(",");
			if(sourceStrArray.length>1){
				String content=sourceStrArray[1];
				onDecodeClicked(content,userfind_capchaiv);
			}
		}else if(request.getApi().equals(ApiType.USERREGISTERCODE))
		{
			// "1000" is the success code checked here; any other errno shows the server's errmsg
			// and leaves the button clickable.
			if("1000".equals(request.getData().getErrno()))
			{
				// 60000 ms total with 1000 ms ticks; each tick shows whole seconds left, e.g.
				// 30500 ms left gives 30500 / 1000 = 30, so "30秒后重试".
				mc = new MyCount(60000, 1000);
				mc.start();
			}else
			{
				ShowToast(request.getData().getErrmsg());
			}
		}else if (request.getApi().equals(ApiType.FINDPAS)) {
			intent.setClass(getApplicationContext(),SetPasswordActivity.class);
			intent.putExtra("activityType","2");
			intent.putExtra("phone",phone);
			intent.putExtra("verifyCode",verificationCode);
			startActivity(intent);

		}
	}

	private void requestcapcha()
	{
		RequestParams params=new RequestParams();
		execApi(ApiType.USERGETFUJIAYANCHENGMA,params);
	}
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			find_get_code.setText("重新获取验证码");
			find_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clicks stay disabled on each tick and are restored only in onFinish; onDestroy
			// cancels the timer so it stops updating the button after the screen closes.
			find_get_code.setClickable(false);
			find_get_code.setText((millisUntilFinished / 1000) + "秒后重试");
		}
	}

	public void onDecodeClicked(String sData,ImageView icon) {
		// sData is the Base64 payload; BitmapFactory returns null for bytes it cannot decode, and
		// setting a null bitmap clears the image.
		byte[] decodedString = Base64.decode(sData, Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		icon.setImageBitmap(decodedByte);

	}

	@Override
	protected void onDestroy() {
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}



}
