/*
 * Signs a user in with a phone number and password, or hands off to WeChat authorization. A click
 * on the login button checks the input in checkLoginDate, which calls requestLogin; that sends the
 * USERLOGIN API call, and its reply arrives in onResponsed. A successful reply stores the user's
 * profile and token in sp, signs in to the JMessage chat service, and then closes the screen or
 * opens the building manager screen. The isperson extra, read in initView, decides which of those
 * two happens.
 */
package com.melvebex.weiwo.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyLouManagerActivity;
import com.melvebex.weiwo.bean.LoginBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

	private EditText login_account;
	private EditText login_password;
	private TextView tv_find_pwd;
	private String account;
	private String password;
	private boolean isperson;
	private Intent intent;
	IWXAPI msgApi;//微信登陆, made once the activity has its context
	private SharedPreferences WxSp;
	private TextView login_wxbtn;
	private boolean isWXL;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		initView();
	}

	private void initView() {
		setTtile("登录");
		setRightText("注册");
		setLeftImageBack();
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		login_wxbtn = (TextView) findViewById(R.id.tv_wx_login);
		setViewClick(R.id.Tv_title_right_text);
		setViewClick(R.id.tv_find_pwd);
		setViewClick(R.id.login_btn);
		setViewClick(R.id.tv_wx_login);
		// Read once at setup and only used after a successful login: with false, an admin account
		// still just closes the screen.
		isperson = getIntent().getBooleanExtra("isperson", false);

	}


	@Override
	public int getLayout() {
		return R.layout.activity_user_login;
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Tv_title_right_text: // 右上角注册
			// Clears isWXL in the WX_SP preferences before opening registration, so registration
			// starts as a plain phone sign-up rather than a WeChat one.
			SharedPreferences.Editor edit = getApplicationContext()
					.getSharedPreferences("WX_SP", MODE_PRIVATE).edit();
			edit.putBoolean("isWXL", false);
			edit.apply();
			intent = new Intent(mContext, RegisterActivity.class);
			startActivity(intent);

			break;
		case R.id.login_btn:
			checkLoginDate();
			break;
		case R.id.tv_find_pwd: //忘记密码
			intent = new Intent(mContext, FindPasswordActivity.class);
			startActivity(intent);
			break;
			//微信登录
		case R.id.tv_wx_login:
			loginWX();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first failed check and shows one toast. Fields are trimmed, so a password of
	 * only spaces counts as empty.
	 */
	private void checkLoginDate() {
		account = login_account.getText().toString().trim();
		password = login_password.getText().toString().trim();
		if (!checkMobile(account)) {
			ShowToast("账号填写错误");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ShowToast("密码不能为空");
			return;
		}

		requestLogin();
	}

	/**
	 * Uses the account and password fields that checkLoginDate just filled, so it must run after
	 * that validation. The progress dialog stays up until onResponsed dismisses it.
	 */
	private void requestLogin() {
		showProgressDialog("登录中...");
		RequestParams params = new RequestParams();
		params.put("personphone", account);
		params.put("passwd", password);
		params.put("device", getDeviceId_2());
		params.put("device_type", "1");
		execApi(ApiType.USERLOGIN, params);
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// The dialog is dismissed before the API check, so a reply from any other API also closes
		// it.
		if (request.getApi().equals(ApiType.USERLOGIN)) { // 登陆接口
			if ("1000".equals(request.getData().getErrno())) { //登录成功
				ShowToast("登录成功");
				//提取登陆页面的数据
				final LoginBean bean = (LoginBean) request.getData();
				final String userphone;
				if (bean != null) {
					LoginBean.Data data = bean.getData();
					if (data != null) {
						Log.e("ssssssssss", data.getUserId());
						//保存登陆成功后的相关参数
						sp.putString("user_id", data.getUserId());
						sp.putString("user_token", data.getToken());
						sp.putString("user_nickname", data.getNickname());
						sp.putString("user_phone", data.getPersonphone());
						sp.putString("user_address", data.getCompany_address());
						sp.putString("user_cardID", data.getCardID());
						sp.putString("is_auth", data.getIs_auth());
						sp.putString("user_flag", data.getUser_flag());
						userphone = data.getPersonphone();
						//登录极光推送的账号
						JMessageClient.logout();
						if (JMessageClient.getMyInfo() == null) {
							// The chat login uses the phone number as both user name and password.
							// On status 801003 the same pair is registered, and login is retried
							// only if registration returns 0. These callbacks run on their own, so
							// the screen may finish before they complete.
							JMessageClient.login(data.getPersonphone(), data.getPersonphone(), new BasicCallback() {
								@Override
								public void gotResult(int status, String desc) {
									if (status == 801003) {//判断该用户名是否注册
										JMessageClient.register(userphone, userphone, new BasicCallback() {
											@Override
											public void gotResult(int code, String message) {
												if (code == 0) {
													Log.i("registerjiguang", "status = " + status);
													JMessageClient.login(userphone, userphone, new BasicCallback() {
														@Override
														public void gotResult(int loginCode, String loginMessage) {
															Log.i("LoginController", "status = " + loginCode);
														}
													});
												}
											}
										});
									} else {
										Log.i("LoginController", "status = " + status);
									}
								}
							});
						}
						// Opens MyLouManagerActivity only when getBadmin() is 1 and isperson was
						// true. Every other successful login just finishes.
						if (data.getBadmin() == 1 && isperson) {//管理员账号
							intent = new Intent(mContext, MyLouManagerActivity.class);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					}
				}
			} else {
				ShowToast(request.getData().getErrmsg());
			}

		}
	}

	/**
	 * 手机号验证
	 * 
	 * @param str
	 * @return 验证通过返回true
	 */
	public static boolean checkMobile(String str) {
		boolean flag = false;
		try {
			// Allows an optional leading 0, then a listed three-digit prefix and eight more
			// digits. For example, 13812345678 passes as "138" plus eight digits. 16012345678
			// fails because 16 is not a listed prefix.
			String regex = "^0?(13[0-9]|15[012356789]|18[0123456789]|14[57]|17[0-9])[0-9]{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			flag = m.matches();
		} catch (Exception e) {
			// Any exception from matching, for example a null input, is treated as an invalid
			// number.
			flag = false;
		}
		return flag;
	}

	//掉用微信登陆
	public void loginWX(){
		// Without the WeChat app installed, the activity shows a toast and stays open.
		if(!msgApi.isWXAppInstalled()){
			Toast.makeText(this,"您尚未安装微信",Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		msgApi.sendReq(req);
		// The activity closes right after sending the request, so it never waits here for the
		// authorization result.
		LoginActivity.this.finish();
	}
}
