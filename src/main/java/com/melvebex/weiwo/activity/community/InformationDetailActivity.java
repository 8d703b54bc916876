/*
 * Shows a news item in a WebView. If the "url" extra is present, it loads that address directly;
 * otherwise it requests NEWSDETAIL by "news_id" and loads ApiType.imgUrl plus the returned path.
 * The title-bar popup hides the collect button, so it offers only sharing, which passes the title,
 * the content and the current url to WechatShareManager. The WebView is paused and resumed
 * together with the activity.
 */
package com.melvebex.weiwo.activity.community;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.WechatShareManager;

public class InformationDetailActivity extends BaseActivity {
	
	private WebView infoWenView; 
	private Intent intent;
	private String news_id,title,content;
	private ImageView act_collect, act_share, mIvTitleRight;
	private PopupWindow popupWindow;
	private View mPopView,line;
	/**
	 * Starts as the "url" extra and is replaced by the full address once NEWSDETAIL replies, so
	 * sharing uses whichever page was loaded. Before that reply, it still holds the extra's value.
	 */
	private String url;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first because it looks up infoWenView, which both load paths use.
		initView();
		intent=getIntent();
		news_id=intent.getStringExtra("news_id");
		title=intent.getStringExtra("title");
		content=intent.getStringExtra("content");
		url=intent.getStringExtra("url");
		// A null or empty url extra selects the request path, which also shows a progress dialog.
		if (url==null||url.equals("")) {
			requestNewsDetail();
			showProgressDialog();
		}else {
			infoWenView.loadUrl(url);
		}
		
		mIvTitleRight=(ImageView) findViewById(R.id.Iv_title_right_image);
		mPopView=getLayoutInflater().inflate(R.layout.popup_coll_share, null,false);
		act_collect=(ImageView) mPopView.findViewById(R.id.act_collect);
		act_share=(ImageView) mPopView.findViewById(R.id.act_share);
		line=mPopView.findViewById(R.id.act_line);
		popupWindow=new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setRightImage(R.drawable.bg_collect, new OnClickListener() {
			public void onClick(View v) {
				popupWindow.showAsDropDown(mIvTitleRight);
			}
		});
		// The collect button and its divider line are hidden, so only share remains in the popup.
		act_collect.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		act_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or null title falls back to "微沃", and the fallback is stored in the
				// field, so later shares keep it.
				if (title==null||title.equals("")) {
					title="微沃";
				}
				WechatShareManager mShareManager = WechatShareManager.getInstance(InformationDetailActivity.this,InformationDetailActivity.this);
				mShareManager.getPopupWindowInstance(R.layout.activity_community_act_detailde,title,content,url);
			}
		});
	}

	private void initView() {
		setLeftImageBack();
		setTtile("资讯详情");
		infoWenView=(WebView) findViewById(R.id.wv_news_detail);
		WebSettings webSettings=infoWenView.getSettings();
		 
        // A wide viewport with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true);  
        // JavaScript, DOM storage and database storage are enabled for every page this view loads.
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setPluginState(PluginState.ON);  
        webSettings.setDomStorageEnabled(true);  
        webSettings.setDatabaseEnabled(true);  
        webSettings.setSavePassword(true);   
        webSettings.setSaveFormData(true); 
        webSettings.setGeolocationEnabled(true);  
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");  
          
        infoWenView.setWebChromeClient(new WebChromeClient());  
          
        /***************以下代码设置WebView滚动条**********************/  
        infoWenView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  
        infoWenView.setHorizontalScrollBarEnabled(false);  
          
        /*****************以下3个方法设置WebView缩放******/  
        infoWenView.getSettings().setSupportZoom(true);  
        // Built-in pinch zoom is turned on, while the on-screen zoom buttons stay hidden.
        infoWenView.getSettings().setBuiltInZoomControls(true);  
        infoWenView.getSettings().setDisplayZoomControls(false);  
	}
	
	private void requestNewsDetail() {
		RequestParams params = new RequestParams();
		params.put("id", news_id);
		execApi(ApiType.NEWSDETAIL, params);
	}
	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.NEWSDETAIL)) {
			MessageDataBean messageDataBean=(MessageDataBean) request.getData();
			System.out.println(messageDataBean.getData().getUrl());
			// The returned path is prefixed with ApiType.imgUrl, and the same full address is
			// stored in url for sharing.
			infoWenView.loadUrl(ApiType.imgUrl+messageDataBean.getData().getUrl());
			url=ApiType.imgUrl+messageDataBean.getData().getUrl();
			
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_community_info_detail;
	}
	@Override
	public void onPause() {
		super.onPause();
		// The WebView is paused after the activity, and onResume below resumes it after the
		// activity resumes.
		infoWenView.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		infoWenView.onResume();
	}
}
