/*
 * Shows the registration agreement page in a WebView and reports the user's choice back to the
 * caller through an activity result.
 */
package com.melvebex.weiwo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;

public class RegisterAgreementActivity extends BaseActivity {

	private WebView wv_register_agreement;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTtile("注册协议");
		setLeftImageBack();
		setRightText("同意");
		setViewClick(R.id.Tv_title_right_text);
		wv_register_agreement = (WebView) findViewById(R.id.wv_register_agreement);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		wv_register_agreement.setWebViewClient(new WebViewClient());
		wv_register_agreement.loadUrl(ApiType.registurl);
	}

	@Override
	public void onResponsed(Request request) {
	}

	@Override
	public void OnViewClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// Accept returns isAgree 1 with result code 1, the pair RegisterActivity checks for.
		case R.id.Tv_title_right_text:
			intent.putExtra("isAgree", 1);
			setResult(1,intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isAgree", 0);
		setResult(1,intent);
		finish();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_user_register_agreement;
	}


}
