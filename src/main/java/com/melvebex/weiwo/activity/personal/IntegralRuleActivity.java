/*
 * Shows one of two bundled HTML rule pages from the app's assets in a WebView. The boolean intent
 * extra "ischuangke" picks the page and the title. The WebView is set up for large, single-column
 * text with JavaScript and DOM storage on and no scroll bars. It makes no network requests and
 * handles no clicks.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class IntegralRuleActivity extends BaseActivity {

    private WebView wv_integral_rule;
    private boolean ischuangke;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView(){
        setLeftImageBack();
        // A missing extra defaults to false, which selects the credit-score page.
        ischuangke = getIntent().getBooleanExtra("ischuangke",false);
        wv_integral_rule = (WebView) findViewById(R.id.wv_integral_rule);

        WebSettings webSettings = wv_integral_rule.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Starts at 100% scale and pairs this with the largest text size, so the local pages
        // render big without pinch-zooming.
        wv_integral_rule.setInitialScale(100);
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);// 设置支持js
        webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        webSettings.setDomStorageEnabled(true);// 设置可以使用localStorage
        wv_integral_rule.setWebChromeClient(new WebChromeClient());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 把图片调整到适合webview的大小
        wv_integral_rule.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 取消横向滚动条
        wv_integral_rule.setHorizontalScrollBarEnabled(false);
        wv_integral_rule.setHorizontalScrollbarOverlay(false);
        // 取消纵向滚动条
        wv_integral_rule.setVerticalScrollBarEnabled(false);
        wv_integral_rule.setVerticalScrollbarOverlay(false);
        // The title and the asset page are chosen together, so each page always appears with its
        // matching title.
        if(ischuangke){
            setTtile("创客规则");
            wv_integral_rule.loadUrl("file:///android_asset/appchuangke.html");
        }else {
            setTtile("我的积分");
            wv_integral_rule.loadUrl("file:///android_asset/appscore.html");
        }
    }

    private void initData(){

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_integral_rule;
    }

    @Override
    public void onResponsed(Request request) {

    }
}
