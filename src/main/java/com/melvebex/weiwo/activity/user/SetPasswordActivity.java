/*
 * Collects and validates a password for either a new account (activityType "1") or a password
 * reset (activityType "2"), using the phone and SMS code passed from the previous screen. A new
 * account is sent as registration step 2. When the WX_SP flag isWXL is set, the registration reply
 * is followed by a WeChat binding request that uses openid, unionid and create_time read from the
 * same preferences. After a plain registration or a binding, the user is registered and signed in
 * to the JMessage chat service with the phone as both name and password, the profile fields are
 * saved, and MainActivity opens. A reset leads to LoginActivity instead.
 */
package com.melvebex.weiwo.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.LoginBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;

public class SetPasswordActivity extends BaseActivity {
	private String password1;
	private String password2;
	private EditText register_password;
	private EditText register_password_confirm;
	private String email;
	private String verifyCode;
	private String inviteCode;
	private Intent intent = new Intent();
	private String activityType;
	private String regPhone;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTtile("输入密码");
		setViewClick(R.id.register_go_on);
		register_password = (EditText) findViewById(R.id.register_password);
		register_password_confirm = (EditText) findViewById(R.id.register_password_confirm);
		// RegisterActivity passes "1"; only that branch reads email and invite code, so both stay
		// null for any other type.
		activityType = getIntent().getStringExtra("activityType");
		if(activityType.equals("1")){
			verifyCode = getIntent().getStringExtra("verifyCode");
			email = getIntent().getStringExtra("email");
			regPhone = getIntent().getStringExtra("phone");
			inviteCode = getIntent().getStringExtra("inviteCode");
		}else{
			verifyCode = getIntent().getStringExtra("verifyCode");
			regPhone = getIntent().getStringExtra("phone");
		}
		
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.register_go_on:
			password1 = register_password.getText().toString().trim();
			password2 = register_password_confirm.getText().toString().trim();
			if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
				ShowToast("密码不能为空");
				return;
			}
			// Length is checked on the trimmed text: 5 characters is rejected, 6 through 17 pass,
			// and 18 is rejected.
			if(password1.length()<6||password1.length()>17){
				ShowToast("密码长度大于5位小于17位");
				return;
			}
			// Checked before the two entries are compared, so a risky password is reported even
			// when the confirmation differs.
			if (ToolUtil.hasCrossScriptRisk(password1)) {
				ShowToast("密码中包含非法字符");
				return;
			}
			if (!password1.equals(password2)) {
				ShowToast("两次密码不相同");
				return;
			}
			// Only types "1" and "2" send a request; any other value does nothing after
			// validation.
			if ("1".equals(activityType)) {
				showProgressDialog();
                requestData(password1, password2);
            } else if ("2".equals(activityType)) {
                requestFindPas(password1, password2);
            }
			break;
		}
	}
	/**
	 * Profile fields filled from the registration reply and kept, so the later binding reply can
	 * save them as well.
	 */
	String is_auth, user_id, user_nickname, user_phone, user_address,
	user_cardID,user_flag;;
	private boolean isWXL;
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.USERREGISTER)) {
			// The reply data is cast to LoginBean; a null bean or null inner data leaves the
			// fields at their earlier values.
			LoginBean readValue = (LoginBean) request.getData();
			if (readValue != null) {
				LoginBean.Data data = readValue.getData();
				if (data != null) {
					user_id = data.getUserId();
					user_token = data.getToken();
					user_nickname = data.getNickname();
					user_phone = data.getPersonphone();
					user_address = data.getCompany_address();
					user_cardID = data.getCardID();
					is_auth = data.getIs_auth();
					user_flag = data.getUser_flag();
				}
			}
			SharedPreferences spp = getApplicationContext()
					.getSharedPreferences("WX_SP", MODE_PRIVATE );
			// WXBangActivity sets isWXL to true when the user picks a new account after WeChat
			// sign-in.
			isWXL = spp.getBoolean("isWXL", false);
			if(!isWXL){
				ShowToast("注册成功");
			// Registration with the chat service runs asynchronously: on success loginChat signs
			// in, and on failure only a toast appears. Saving and navigation below go ahead either
			// way.
			JMessageClient.register(regPhone, regPhone, new BasicCallback() {
				@Override
				public void gotResult(int status, String desc) {
					if (status == 0) {
						Log.i("registerjiguang", "status = " + status);
						loginChat();
					} else {
						Log.e("registerjiguang", "status = " + status + ", desc = " + desc);
						ShowToast("聊天账号注册失败");
					}
				}
			});
			// These writes go through the inherited sp object, not the WX_SP preferences.
			sp.putString("user_id", user_id);
			sp.putString("user_token", user_token);
			sp.putString("user_nickname", user_nickname);
			sp.putString("user_phone", user_phone);
			sp.putString("user_address", user_address);
			sp.putString("user_cardID", user_cardID);
			sp.putString("is_auth", is_auth);
			sp.putString("user_flag", user_flag);
				intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				// Empty defaults make WXBang stop with a re-authorize toast when the WeChat values
				// were never stored.
				openid = spp.getString("openid", "");
				unionid = spp.getString("unionid", "");
				create_time = spp.getString("create_time", "");
			SharedPreferences sp = spp;
			SharedPreferences.Editor editor = sp.edit();
			// Clears the flag before binding, so a later registration takes the plain path even if
			// binding does not complete.
			editor.putBoolean("isWXL", false);
			editor.apply();
				WXBang();
			}
		} else if (request.getApi().equals(ApiType.FINDPAS)) {
            // The reset reply leads straight to LoginActivity, where the user signs in with the
            // new password.
            ShowToast("修改成功,请重新登录");
            intent.setClass(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }else if (request.getApi().equals(ApiType.USERWXBang)) {
			// Binding reply: the same chat registration, profile save and MainActivity launch as
			// the plain path, using the values kept from the registration reply.
			ShowToast("绑定成功");
			JMessageClient.register(regPhone, regPhone, new BasicCallback() {
				@Override
				public void gotResult(int status, String desc) {
					if (status == 0) {
						Log.i("registerjiguang", "status = " + status);
						loginChat();
					} else {
						Log.e("registerjiguang", "status = " + status + ", desc = " + desc);
						ShowToast("聊天账号注册失败");
					}
				}
			});
			sp.putString("user_id", user_id);
			sp.putString("user_token", user_token);
			sp.putString("user_nickname", user_nickname);
			sp.putString("user_phone", user_phone);
			sp.putString("user_address", user_address);
			sp.putString("user_cardID", user_cardID);
			sp.putString("is_auth", is_auth);
			sp.putString("user_flag", user_flag);
			intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
    String openid;
	String unionid;
	String create_time;
	String user_token;
	/**
	 * Needs user_token and user_id from the registration reply, so it can only follow that reply;
	 * each WeChat value must be non-empty.
	 */
	private void WXBang() {
		if(openid==null||openid.equals("")){
			ShowToast("请重新授权");
			return;
		}
		if(unionid==null||unionid.equals("")){
			ShowToast("请重新授权");
			return;
		}
		if(create_time==null||create_time.equals("")){
			ShowToast("请重新授权");
			return;
		}
		 RequestParams params = new RequestParams();
	     params.put("openid", openid);
	     params.put("token", user_token);
	     params.put("uid", user_id);
	     params.put("unionid", unionid);
	     params.put("create_time", create_time);
	     execApi(ApiType.USERWXBang, params);
	}

	/**
	 * method: 找回登录密码
	 */
	private void requestFindPas(String password1, String password2) {
		showProgressDialog();
		// Step 2 of the reset flow, sending the SMS code from the previous screen and both
		// password entries.
		RequestParams params = new RequestParams();
		params.put("personphone", regPhone);
		params.put("code", verifyCode);
		params.put("passwd", password1);
		params.put("passwd1", password2);
		params.put("step", "2");
		execApi(ApiType.FINDPAS, params);
	}
	private void requestData(String password1, String password2) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Step 2 completes what RegisterActivity started as step 1, sending phone, code, email,
		// invite code and both password entries.
		params.put("step", "2");
		params.put("personphone", regPhone);
		params.put("code", verifyCode);
		params.put("mail", email);
		// Device id from the base class is sent along with the registration.
		params.put("device", getDeviceId_2());
		params.put("invitationjoincode", inviteCode);
		params.put("passwd", password1);
		params.put("passwd1", password2);
		execApi(ApiType.USERREGISTER, params);
		}
	@Override
	public int getLayout() {
		return R.layout.activity_user_register_set;
	}

	/** Signs in to the chat service with the phone just registered there. */
	private void loginChat() {
		// The sign-in result is only logged, so a failed sign-in is never shown to the user.
		JMessageClient.login(regPhone, regPhone, new BasicCallback() {
			@Override
			public void gotResult(int loginCode, String loginMessage) {
				Log.i("LoginController", "status = " + loginCode);
			}
		});
	}
}
