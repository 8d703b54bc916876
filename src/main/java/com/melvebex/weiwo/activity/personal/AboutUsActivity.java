/*
 * Shows a static "about us" page: the title bar gets a back button and a title, and a WebView
 * loads a bundled HTML asset with JavaScript enabled. The other callbacks required by the base
 * activity are left empty.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * Description:关于维我
 */
public class AboutUsActivity extends BaseActivity{
	private WebView mWebView;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setLeftImageBack();
		setTtile("关于我们");
		mWebView= (WebView) findViewById(R.id.wv_aboutus);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/appabout.html");
	}

	private void initData(){
	}

	@Override
	public void OnViewClick(View view) {
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_about_us;
	}

	@Override
	public void onResponsed(Request request) {
	}

}
