/*
 * Fetches and displays a rental agreement, then emails its text when the user taps the right-hand
 * title text. OnActCreate copies the lease details from the launching intent, normalises price and
 * calls requestAgreement, which posts them to ApiType.INDEXAGREEMENT. onResponsed loads the
 * returned path under ApiType.imgUrl into the WebView and attaches the local_obj bridge and
 * MyWebViewClient. After each page finishes, the client injects script that hands the page HTML to
 * showSource. showSource stores it as plain text in content only while pageUrl shares scheme, host
 * and port with ApiType.imgUrl. OnViewClick then mails content to email and finishes.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;

/**
 * 合同协议
 *
 */
public class AgreementActivity extends BaseActivity {
    private WebView webview;
    private String content;
    private String hid;//房源ID
    private String lease_cardID;//身份证号
    private String lease_time;//租赁时长
    private String lease_start_time;//租赁开始时间
    private String lease_end_time;//租赁结束时间
    private int lease_type;//租赁类型
    private String price;//价格
    private String pay_cycle;//付款周期
    private String deposit;//押金
    private String listdedu;//优惠券抵扣
    private String deduction_value;
    private String pay_discount;//折扣
    private String house_type;//房源类型
    private String station;
    private String email;//邮箱
    /**
     * Written on the UI thread by the WebView client and read by the bridge on a WebView
     * background thread; volatile makes the latest URL visible there.
     */
    private volatile String pageUrl;//当前页面地址

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        setTtile("微沃平台使用协议");
        setRightText("同意");
        setLeftImageBack();
        setViewClick(R.id.Tv_title_right_text);
        webview = (WebView) findViewById(R.id.webview);
        hid = getIntent().getStringExtra("hid");
        lease_time = getIntent().getStringExtra("lease_time");
        lease_cardID = getIntent().getStringExtra("lease_cardID");
        lease_start_time = getIntent().getStringExtra("lease_start_time");
        lease_end_time = getIntent().getStringExtra("lease_end_time");
        getIntent().getStringExtra("money");
        price = getIntent().getStringExtra("price");
        pay_cycle = getIntent().getStringExtra("pay_cycle");
        deposit = getIntent().getStringExtra("deposit");
        deduction_value = getIntent().getStringExtra("deduction_value");
        pay_discount = getIntent().getStringExtra("pay_discount");
        lease_type = getIntent().getIntExtra("lease_type",0);
        getIntent().getStringExtra("lease_time");
        house_type = getIntent().getStringExtra("house_type");
        station = getIntent().getStringExtra("station");
        email = getIntent().getStringExtra("email");
        listdedu = getIntent().getStringExtra("listdedu");

        // Precondition: the price extra is non-null. When it contains 元, the first character and
        // everything from the first 元 on are dropped, so "a120元" becomes "120"; at least one
        // character must precede 元 or substring throws.
        if (price.contains("元")){
            System.out.println(price.substring(1,price.indexOf("元")));
            price = price.substring(1,price.indexOf("元"));
        }
        System.out.println(price);

        // requestAgreement rewrites price for weekly leases, so calling it again without
        // re-reading the extra would multiply twice.
        requestAgreement();


    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.Tv_title_right_text) {
            // The mail goes out on a new thread to keep network work off the UI thread; with no
            // captured text only a toast appears, and the screen still closes below.
            if (!TextUtils.isEmpty(content)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ToolUtil.sendEmail(email,"房源线上签约协议备份",content);
                    }
                }).start();
            } else {
                ShowToast("协议发送失败");
            }
            Intent it = new Intent();
            it.putExtra("isAgree", true);
            // In both branches the caller gets RESULT_CANCELED with an isAgree extra set to true.
            setResult(RESULT_CANCELED, it);
            finish();
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_agreement;
    }

    // 请求协议
    private void requestAgreement() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("hid",hid);
        params.put("lease_cardID",lease_cardID);
        params.put("start_time",lease_start_time);
        params.put("end_time",lease_end_time);
        params.put("type",house_type);
        params.put("lease_type",lease_type);
        params.put("deposit",deposit);
        params.put("station",station);

        // For a weekly lease, price becomes the unit price times the first character of
        // lease_time, so "100" and "3周" give "300.0". Only that one character is parsed, so it
        // must be a digit, and lease_time must be non-null.
        if (lease_time.contains("周")){
            price = (Double.valueOf(price) * Integer.valueOf(lease_time.substring(0, 1))) + "";
        }
        params.put("price",price);
        params.put("pay_cycle",pay_cycle);
        // An empty or missing discount is sent as "10", which the confirmation screen shows as
        // 无折扣.
        if (!TextUtils.isEmpty(pay_discount)) {
            params.put("pay_discount",pay_discount);
        } else {
            params.put("pay_discount","10");
        }
        params.put("deduction_value",deduction_value);
        params.put("listdedu",listdedu);
        execApi(ApiType.INDEXAGREEMENT, params);
    }

    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (request.getApi().equals(ApiType.INDEXAGREEMENT)) {
            String contend = ((MessageDataBean) request.getData()).getData().getUrl();
            if (!TextUtils.isEmpty(contend)) {
                // JavaScript, the bridge and the client are set up only when a URL arrives, so an
                // empty URL leaves the page blank and content null.
                webview.loadUrl(ApiType.imgUrl + contend);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
                webview.setWebViewClient(new MyWebViewClient());
            }
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Reports from any page outside the agreement origin are ignored, so another site's
            // text cannot replace content.
            if (!isAgreementPage(pageUrl)) {
                return;
            }
            Log.d("WebView", Html.fromHtml(html).toString());
            content = Html.fromHtml(html).toString();
        }
    }

    /**
     * Compares scheme and host case-insensitively, plus port; path and query are ignored. getPort
     * gives -1 when no port is written, so an explicit default port does not match a base without
     * one. A null url yields false.
     */
    private static boolean isAgreementPage(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(ApiType.imgUrl);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this same WebView, so the new page also passes through the
            // callbacks below and keeps pageUrl current.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("WebView", "onPageStarted");
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            pageUrl = url;
            // Wraps the html element's innerHTML in head tags and passes it to
            // local_obj.showSource, where Html.fromHtml reduces it to text.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
        }
    }
}
