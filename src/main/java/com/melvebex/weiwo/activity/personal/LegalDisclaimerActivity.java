/*
 * Shows the bundled legal disclaimer page from the app's assets in a WebView with JavaScript
 * enabled, under a fixed title. It sends no requests, handles no clicks, and its data and response
 * hooks are empty.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class LegalDisclaimerActivity extends BaseActivity {

    private WebView wv_legal_disclaimer;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView(){
        setLeftImageBack();
        setTtile("法律免责声明");
        wv_legal_disclaimer = (WebView) findViewById(R.id.wv_legal_disclaimer);
        WebSettings webSettings = wv_legal_disclaimer.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page is loaded from packaged assets, so it is shown without any network access.
        wv_legal_disclaimer.loadUrl("file:///android_asset/appdisclaimer.html");
    }

    private void initData(){

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_legal_disclaimer;
    }

    @Override
    public void onResponsed(Request request) {

    }
}
