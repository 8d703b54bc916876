/*
 * Opens the page given by the "url" extra in a WebView with JavaScript and DOM storage turned on.
 * Links stay inside the view. Back first steps through the view's own history, and the WebView is
 * destroyed together with the activity.
 */
package com.melvebex.weiwo.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;

/** Shows a listing's 360° view page (extra "url"; a server-relative path gets the server prefix). */
public class FullViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    public int getLayout() {
        return R.layout.activity_full_view;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTtile("全景看房");
        setLeftImageBack();
        webView = (WebView) findViewById(R.id.wv_full_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without an extra, the screen shows a toast and closes without loading anything.
        if (url == null) {
            ShowToast("暂无地址，无法查看全景");
            finish();
            return;
        }
        // A value such as "/pano/1.html" becomes imgUrl + "/pano/1.html". Anything beginning with
        // "http", which includes "https", is loaded unchanged.
        webView.loadUrl(url.startsWith("http") ? url : ApiType.imgUrl + url);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only once the view is on the first page it loaded.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onResponsed(Request request) {
    }
}
