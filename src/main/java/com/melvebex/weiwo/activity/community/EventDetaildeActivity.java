/*
 * Shows one community activity's details. On creation it reads the "act_id" extra, builds the
 * views and a collect/share popup that drops down under the title bar's right image, then requests
 * ACTDETAIL with that id and the user id. Each ACTDETAIL response attaches the popup's button
 * listeners, stores the returned ActBean, decides whether the apply button shows, keeps the share
 * URL and loads the first image. Collecting sends a COLLECTION request, and its message is shown
 * in a dialog whether it succeeds or fails. Sharing passes the stored name, content and share URL
 * to WechatShareManager.
 */
package com.melvebex.weiwo.activity.community;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.ApplyActivity;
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

public class EventDetaildeActivity extends BaseActivity {
	private String title = "活动详情";
	private Button act_apply;

	/**
	 * Detail from the latest ACTDETAIL response; null until one arrives, and the share handler
	 * returns early while it is null.
	 */
	private ActBean actResult;
	private Intent intent;
	private String act_id;
	/**
	 * Share URL copied from the detail response and passed to the share manager.
	 */
	private String share_url;
	private PopupWindow popupWindow;
	private View mPopView;
	private ImageView act_collect, act_share, mIvTitleRight;
	private ImageView detail_act_img;
	private ImageLoader imageLoader;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView only builds views, so it can run before act_id is read; the request that needs
		// act_id is made last.
		initView();
		intent=getIntent();
		act_id = intent.getStringExtra("act_id");
		setTitlte(title);
		requestActDetail();
	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is initialized with a default configuration before onResponsed
		// uses it for detail_act_img.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		setLeftImageBack();
		setTtile(title);
		mIvTitleRight=(ImageView) findViewById(R.id.Iv_title_right_image);
		mPopView=getLayoutInflater().inflate(R.layout.popup_coll_share, null,false);
		act_collect=(ImageView) mPopView.findViewById(R.id.act_collect);
		act_share=(ImageView) mPopView.findViewById(R.id.act_share);
		
		// The popup is focusable (last argument true) and gets an empty BitmapDrawable background;
		// together these let a touch outside the popup dismiss it.
		popupWindow=new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setRightImage(R.drawable.bg_collect, new OnClickListener() {
			public void onClick(View v) {
				popupWindow.showAsDropDown(mIvTitleRight);
			}
		});
		act_apply=(Button) findViewById(R.id.act_apply);
		detail_act_img=(ImageView) findViewById(R.id.detail_act_img);
		setViewClick(R.id.act_apply);
		
	}
	private void requestActDetail() {
		RequestParams params = new RequestParams();
		params.put("id", act_id);
		params.put("uid",getUserId_2());
		execApi(ApiType.ACTDETAIL, params);
	}
	
	/**
	 * Called from onResponsed on every ACTDETAIL response, so the popup buttons have no listeners
	 * until the detail arrives, and each later response replaces them rather than adding more.
	 */
	private void initData() {
		act_collect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The popup always closes first. Only a logged-in user sends COLLECTION and gets
				// the progress dialog, which disMissDialog closes on reply or error.
				if (isLogin()) {
					requestCollection();
					showProgressDialog();
				}else {
					ShowToast("请先登录");
				}
			}
		});
		act_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (actResult == null) {
					return;
				}
				WechatShareManager mShareManager = WechatShareManager.getInstance(EventDetaildeActivity.this,EventDetaildeActivity.this);
				mShareManager.getPopupWindowInstance(R.layout.activity_community_act_detailde,actResult.getName(),actResult.getContent(),share_url);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
			// A fresh Intent replaces the one from getIntent, which is safe because act_id was
			// already copied out in OnActCreate.
			intent=new Intent();
		switch (v.getId()) {
		case R.id.act_apply:
			if (isLogin()) {
				// ApplyActivity receives only a title extra, not the activity id.
				intent.setClass(mContext, ApplyActivity.class);
				intent.putExtra("title","活动报名");
				startActivity(intent);
			}else {
				ShowToast("请先登录");
			}
			break;

		default:
			break;
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.ACTDETAIL)) {
			initData();
			ActInfoBean actBean = (ActInfoBean) request.getData();
			actResult= actBean.getData();
			if(actResult != null){
				// The apply button is hidden when expire is 0 or is_reg is 1. For example, expire
				// 1 with is_reg 0 shows it.
				if (actResult.getExpire()==0||1==actResult.getIs_reg()) {
					act_apply.setVisibility(View.GONE);
				}else {
					act_apply.setVisibility(View.VISIBLE);
				}
				share_url=actResult.getShare_url();
				List<String> act_imgs = actResult.getActivity_img();
				if (act_imgs != null && act_imgs.size() > 0) {
				// Only the first image is loaded, with its path prefixed by ApiType.imgUrl.
				imageLoader.displayImage(ApiType.imgUrl+actResult.getActivity_img().get(0), detail_act_img);
				}
			}
		}else if (request.getApi().equals(ApiType.COLLECTION)) {
			MessageBean message=(MessageBean) request.getData();
			Util.createBigDialog(message.getErrmsg(), "知道了", mContext, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Util.dialog.dismiss();
				}
			});
		}
		
	}
	private void requestCollection() {
		RequestParams params = new RequestParams();
		params.put("uid",getUserId_2());
		params.put("token",getUserToken());
		params.put("rid",act_id);
		// The collect request identifies the activity as rid and sends the fixed cate value "3"
		// with the user's id and token.
		params.put("cate","3");
		execApi(ApiType.COLLECTION, params);
	}
	@Override
	public void onResponsedError(Request request) {
		disMissDialog();
		// An errno of "relogin" on any failed request opens LoginActivity. Otherwise only
		// COLLECTION failures show their message, and a failed ACTDETAIL just closes the progress
		// dialog.
		if ("relogin".equals(request.getData().getErrno())) {
			startActivity(new Intent(mContext, LoginActivity.class));
		}else if (request.getApi().equals(ApiType.COLLECTION)) {
			MessageBean message=(MessageBean) request.getData();
			Util.createBigDialog(message.getErrmsg(), "知道了", mContext, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Util.dialog.dismiss();
				}
			});
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_community_act_detailde;
	}

}
