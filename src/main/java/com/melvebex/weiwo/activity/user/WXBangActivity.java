/*
 * Asks a user arriving from WeChat sign-in whether to link an existing account or create a new
 * one. The existing-account choice opens WXLoginActivity. The new-account choice sets isWXL in the
 * WX_SP preferences and opens RegisterActivity; SetPasswordActivity later reads that flag to bind
 * WeChat after registering.
 */
package com.melvebex.weiwo.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class WXBangActivity extends BaseActivity {
	private Intent intent;
	private TextView dialog_wxlogin_old;
	private TextView dialog_wxlogin_new;
	private boolean isWXL;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();

	}

	private void initView() {
		setTtile("请选择绑定");
		dialog_wxlogin_old = (TextView) findViewById(R.id.dialog_wxlogin_old);
		dialog_wxlogin_new = (TextView) findViewById(R.id.dialog_wxlogin_new);
		setViewClick(R.id.dialog_wxlogin_old);
		setViewClick(R.id.dialog_wxlogin_new);
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_wxlogin_old:
			intent = new Intent(mContext, WXLoginActivity.class);
			startActivity(intent);
			// finish in both branches keeps this chooser off the back stack.
			finish();
			break;
		case R.id.dialog_wxlogin_new:
			intent = new Intent(mContext, RegisterActivity.class);
			SharedPreferences spp = getApplicationContext()
					.getSharedPreferences("WX_SP", MODE_PRIVATE );
			SharedPreferences.Editor editor = spp.edit();
			// apply updates the in-memory preferences at once, so the flag is already visible when
			// SetPasswordActivity reads it; SetPasswordActivity resets it to false.
			editor.putBoolean("isWXL", true);
			editor.apply();
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponsed(Request request) {
	}

	@Override
	public int getLayout() {
		return R.layout.dialog_wxlogin;
	}


}
