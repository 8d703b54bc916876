/*
 * Shows one event looked up by the "act_id" extra. initView sets up the WebView, the ImageLoader
 * and a popup under the title icon. OnActCreate then sends ACTDETAIL, and onResponsed fills the
 * texts, the first image and the HTML rules. Only after that response does initData attach the
 * popup's collect and share listeners. Collecting sends a COLLECTION request whose message is
 * shown in a dialog. The apply button forwards the id and ActBean to EventApplyActivity for users
 * who are logged in.
 */
package com.melvebex.weiwo.activity.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.bean.ActInfoBean;
import com.melvebex.weiwo.bean.MessageBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.WechatShareManager;

import java.util.List;

public class EventDetailActivity extends BaseActivity {
	private String act_id;
	private View mPopView;
	private PopupWindow popupWindow;
	private ImageView mIvTitleRight;
	private ImageView act_collect,act_share;
	private ActBean actResult;
	private Intent intent;
	private TextView detail_act_title;
	private TextView detail_act_position;
	private TextView detail_act_num;
	private TextView detail_act_intr;
	private TextView detail_act_rule;
	private ImageView detail_act_img;
	private Button act_apply;
	/**
	 * Filled from the detail response and handed to WechatShareManager when sharing.
	 */
	private String share_url;
	private String title="活动详情";
	/**
	 * HTML rule text that is rendered in the WebView rather than a TextView.
	 */
	private String activity_rule;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		// act_id must be read before requestActDetail, which sends it as "id".
		intent = getIntent();
		act_id = intent.getStringExtra("act_id");
		requestActDetail();
		showProgressDialog();
	}

	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Set up to render server HTML in a single column, with JavaScript and DOM storage on,
		// pinch zoom without on-screen buttons and no scrollbars.
		infoWenView = (WebView) findViewById(R.id.wv_act_detail);
		WebSettings webSettings = infoWenView.getSettings();// 获取webview设置属性
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置字符编码
		infoWenView.setInitialScale(100);
		webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		infoWenView.setWebChromeClient(new WebChromeClient());
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
		infoWenView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		infoWenView.setHorizontalScrollBarEnabled(false);// 去除水平滚动条
		infoWenView.setHorizontalScrollbarOverlay(false);
		infoWenView.setVerticalScrollBarEnabled(false);// 去除垂直滚动条
		infoWenView.setVerticalScrollbarOverlay(false);
		setViewClick(R.id.share_qq);
		setViewClick(R.id.share_wechat);
		setViewClick(R.id.share_wechatmoments);
		
		webSettings.setSupportZoom(true); // 支持页面的缩放功能
		webSettings.setBuiltInZoomControls(true); // 支持页面的缩放按钮
		webSettings.setDisplayZoomControls(false); // 隐藏缩放按钮
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised here with the default configuration before it shows the event
		// image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		setLeftImageBack();
		setTtile(title);
		mIvTitleRight = (ImageView) findViewById(R.id.Iv_title_right_image);
		mPopView = getLayoutInflater().inflate(R.layout.popup_coll_share, null, false);
		act_collect = (ImageView) mPopView.findViewById(R.id.act_collect);
		act_share = (ImageView) mPopView.findViewById(R.id.act_share);
		// The popup is focusable, and the background drawable lets it close on a touch outside it.
		popupWindow = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 透明背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// The title's right icon opens the collect/share popup anchored below itself.
		setRightImage(R.mipmap.title_share_click, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示在图标的下方
				popupWindow.showAsDropDown(mIvTitleRight);
			}
		});
		
		detail_act_img = (ImageView) findViewById(R.id.detail_act_img);
		detail_act_title = (TextView) findViewById(R.id.detail_act_title);
		detail_act_position = (TextView) findViewById(R.id.detail_act_position);
		detail_act_num = (TextView) findViewById(R.id.detail_act_num);
		detail_act_intr = (TextView) findViewById(R.id.detail_act_intr);
		detail_act_rule = (TextView) findViewById(R.id.detail_act_rule);
		act_apply = (Button) findViewById(R.id.act_apply);
		setViewClick(R.id.act_apply);
		
	}


	private void requestActDetail() {
		RequestParams params = new RequestParams();
		params.put("id", act_id);
		// The uid comes from getUserId_2; the token is not sent with this request.
		params.put("uid", getUserId_2());
		
		execApi(ApiType.ACTDETAIL, params);
	}
	WebView infoWenView;
	private ImageLoader imageLoader;
	/**
	 * Called on each ACTDETAIL response, so until the first one arrives the popup's icons have no
	 * listeners.
	 */
	private void initData() {
		
		act_collect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The popup closes first; collecting needs a login, and otherwise only a toast is
				// shown.
				if(isLogin()){
					requestCollection();
					showProgressDialog();
				}else{
					ShowToast("请先登录");
				}
			}
		});
		
		act_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share does nothing until the event has loaded, since it needs the name, content
				// and share_url.
				if (actResult == null) {
					return;
				}
				WechatShareManager.getInstance(EventDetailActivity.this, EventDetailActivity.this).getPopupWindowInstance(R.layout.activity_community_act_detail,actResult.getName(),actResult.getContent(),share_url);
			}
		});
		
		
	}
	@Override
	public void OnViewClick(View view) {
		intent = new Intent();
		switch (view.getId()) {
		case R.id.act_apply://活动报名
			// Both the id and the whole ActBean are passed; EventApplyActivity forwards the bean
			// on to its success screen.
			if(isLogin()){
				intent.setClass(mContext, EventApplyActivity.class);
				intent.putExtra("id", act_id);//活动id
				intent.putExtra("data", actResult);//活动实体
				startActivity(intent);
			}else{
				ShowToast("请先登录");
			}
			break;
		
		default:
			break;
		}
	}
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.ACTDETAIL)) {
			initData();
			ActInfoBean result = (ActInfoBean) request.getData();
			actResult = result.getData();
			Log.e("eventdetail", String.valueOf(actResult));
			if(actResult!=null){
				// The button shows only when getExpire() is non-zero and getIs_reg() is not 1; for
				// example, expire 1 with is_reg 0 shows it, and is_reg 1 hides it.
				if(actResult.getExpire() !=0 && 1!= actResult.getIs_reg()){
					act_apply.setVisibility(View.VISIBLE);
				}else{
					act_apply.setVisibility(View.GONE);
				}
				share_url = actResult.getShare_url();
				detail_act_title.setText(actResult.getName());
				detail_act_num.setText(actResult.getJoin_persion_num()+" 人已报名");
				detail_act_position.setText("地点："+actResult.getAddress());
				detail_act_intr.setText(actResult.getContent());

				activity_rule = actResult.getActivity_rule();
				if(activity_rule!=null){
					Log.e("event_imag", activity_rule);
					// A new Handler posts the HTML load to the main thread, using about:blank as
					// the base URL.
					handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							//调用设置webview内容的方法，设置的内容从网络获得
							infoWenView.loadDataWithBaseURL("about:blank", activity_rule, "text/html", "utf-8", null);
						}
					});
				}
				
				
				List<String> activity_imgList = actResult.getActivity_img();
				// Only the first image is shown, with its path appended to ApiType.imgUrl.
				if (activity_imgList != null && activity_imgList.size() > 0) {
					imageLoader.displayImage(ApiType.imgUrl + actResult.getActivity_img().get(0),
							detail_act_img);
				}
				
			}
		}
		else if (request.getApi().equals(ApiType.COLLECTION)) {
			// The server's errmsg is shown in a one-button dialog.
			final MessageBean result = (MessageBean) request.getData();
			Util.createBigDialog(result.getErrmsg(), "知道了", mContext, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.dialog.dismiss();
				}
			});
		}
		
	}
	
	private void requestCollection() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("rid", act_id);
		params.put("cate", "3");
		execApi(ApiType.COLLECTION, params);
	}

	@Override
	public void onResponsedError(Request request) {
		disMissDialog();
		// An errno of "relogin" opens LoginActivity; otherwise only collection errors show a
		// dialog, and other failures just close the progress dialog.
		if ("relogin".equals(request.getData().getErrno())) {
			startActivity(new Intent(mContext, LoginActivity.class));
		} else if (request.getApi().equals(ApiType.COLLECTION)) {
			final MessageBean result = (MessageBean) request.getData();
			Util.createBigDialog(result.getErrmsg(), "知道了", mContext, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Replaced on every detail response that carries rule HTML.
	 */
	Handler handler;

	
	@Override
	public void onPause() {
		super.onPause();
		// The WebView is paused and resumed along with the activity.
		infoWenView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		infoWenView.onResume();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_community_act_detail;
	}

}
