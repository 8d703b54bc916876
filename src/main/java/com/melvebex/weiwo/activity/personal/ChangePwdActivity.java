/*
 * Lets a logged-in user change their password, or go to the password recovery screen from the
 * title bar. The change button runs the checks; when they pass, changePwd sends the old password,
 * new password and confirmation. When the response arrives, the login screen opens and this one
 * closes.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.FindPasswordActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

public class ChangePwdActivity extends BaseActivity {

	private EditText change_old_pwd;
	private EditText change_new_pwd;
	private EditText change_new_pwd_confirm;
	private String oldPwd;
	private String newPwd;
	private String pwdConFirm;
	private Intent intent;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("修改密码");
		setRightText("找回密码");
		// The right title text is made clickable and opens password recovery.
		setViewClick(R.id.Tv_title_right_text);
		change_old_pwd = (EditText) findViewById(R.id.change_old_pwd);
		change_new_pwd = (EditText) findViewById(R.id.change_new_pwd);
		change_new_pwd_confirm = (EditText) findViewById(R.id.change_new_pwd_confirm);
		setViewClick(R.id.change_pwd_btn);
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
			case R.id.Tv_title_right_text:
				intent = new Intent(mContext, FindPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.change_pwd_btn:
				oldPwd = change_old_pwd.getText().toString().trim();
				newPwd = change_new_pwd.getText().toString().trim();
				pwdConFirm = change_new_pwd_confirm.getText().toString().trim();
				// The checks run in order and only the first failure shows a toast: old password,
				// new password, length, confirmation, match. The length rule accepts 6 to 17
				// characters, so "12345" and an 18-character password are both rejected.
				if (TextUtils.isEmpty(oldPwd)) {
					ShowToast("请输入旧密码");
				} else if (TextUtils.isEmpty(newPwd)) {
					ShowToast("请输入新密码");
				} else if (newPwd.length() < 6 || newPwd.length() > 17) {
					ShowToast("密码长度大于5位小于17位");
				} else if (TextUtils.isEmpty(pwdConFirm)) {
					ShowToast("请输入确认密码");
				} else if (!newPwd.equals(pwdConFirm)) {
					ShowToast("新密码和确认密码不相同");
				} else {
					changePwd();
					// The dialog is shown after the request is queued and is closed in
					// onResponsed.
					showProgressDialog("修改中");
				}
				break;
		}
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		// After a response for the password change, the user goes to the login screen and this
		// screen finishes, so they log in again with the new password.
		if (request.getApi().equals(ApiType.CHANGEPAS)) {
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
		}
	}

	private void changePwd() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("oldpwd", oldPwd);
		params.put("pwd", newPwd);
		// The confirmation value is sent as repwd along with pwd, even though it was already
		// checked to be equal.
		params.put("repwd", pwdConFirm);
		execApi(ApiType.CHANGEPAS, params);
	}

	private void initData() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_change_pwd;
	}
}
