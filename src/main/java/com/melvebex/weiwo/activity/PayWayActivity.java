/*
 * Lets the user pay for an order through one of four channels, using the order title, number,
 * amount, description and type passed in as Intent extras. Each channel button sends a server
 * request through execApi and shows a progress dialog. onResponsed then checks the returned
 * ApiType and starts the matching step: the UnionPay assistant with the returned transaction
 * number, a WeChat PayReq built from the returned prepay fields, an AliPayAgent that reports back
 * through handler, or just a toast for the offline channel. A successful UnionPay or Alipay result
 * leads to toNextActivity. The back key and the title-bar icon both go through showDialog.
 */
package com.melvebex.weiwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityIssuePayActivity;
import com.melvebex.weiwo.alipay.AliPayAgent;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.bean.WxPayBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.pay.Result;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

/**
 * 类名：PayWayActivity 描述：支付方式页面
 *
 */
public class PayWayActivity extends BaseActivity {

	private String activityInt;
	/**
	 * Read once in initView and reused by every request builder; ispay is only tested for
	 * emptiness, so any non-empty value sends isPay=1.
	 */
	private String title, order, money, desc, type, ispay;
	/**
	 * Overwritten in initView by the extra, whose default there is true.
	 */
	private Boolean isBackToHome=false;

	/**
	 * Keys for the switch in pay(); they are used only inside this class.
	 */
	private static final int UNION_PAY = 0x1;
	private static final int ALI_PAY = 0x2;
	private static final int WX_PAY = 0x3;
	private static final int XIAN_XIA = 0x4;
	/**
	 * Shared by toNextActivity, where setClass replaces the target on each call.
	 */
	Intent intent = new Intent();

	@Override
	public int getLayout() {
		return R.layout.activity_pay_way;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		setTtile("支付");
		// Created before any click so that wxPay always has an API object to register and send
		// with.
		msgApi = WXAPIFactory.createWXAPI(this, null);//微信支付，此时界面已有上下文
		initView();
	}

	private void initView() {

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		order = intent.getStringExtra("order");
		money = intent.getStringExtra("payablemoney");
		desc = intent.getStringExtra("desc");
		type = intent.getStringExtra("type");
		ispay = intent.getStringExtra("ispay");
		isBackToHome=intent.getBooleanExtra("isBackToHome", true);//是否返回首页,默认true
		ImageView iv = (ImageView) findViewById(R.id.Iv_title_left_image);
		findViewById(R.id.btn_pay_ye).setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);


		setViewClick(R.id.btn_pay_wx);
		setViewClick(R.id.btn_pay_yl);
		setViewClick(R.id.btn_pay_zfb);
		setViewClick(R.id.btn_pay_xianxia);
		setViewClick(R.id.Iv_title_left_image);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_yl:
			pay(UNION_PAY);
			break;
		case R.id.btn_pay_zfb:
			pay(ALI_PAY);
			break;
		case R.id.btn_pay_wx:
			pay(WX_PAY);
			break;
		case R.id.btn_pay_xianxia:
			pay(XIAN_XIA);
			break;
		case R.id.Iv_title_left_image:
			showDialog();
			break;
		default:
			break;
		}

	}

	private void pay(int what) {

		// The request is sent first and the dialog shown after; onResponsed dismisses it when the
		// reply arrives.
		switch (what) {
		case UNION_PAY:
			requestUpPay();
			showProgressDialog();
			break;
		case ALI_PAY:
			requestAliPay();
			showProgressDialog();
			break;
		case WX_PAY:
			requestWxPay();
			showProgressDialog();
			break;
		case XIAN_XIA:
			requestXIAPay();
			showProgressDialog();
			break;
		}
	}

	private void unionPay(String tn) {
		// tn is the transaction number from the UPPAY reply; the outcome comes back through
		// onActivityResult as the "pay_result" extra.
		UPPayAssistEx.startPay(this, null, null, tn, "00");
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		// Any value other than success, fail or cancel is ignored and leaves the user on this
		// page.
		String result = data.getExtras().getString("pay_result");
		if (result.equals("success")) {
			//支付成功就跳转
			toNextActivity();
		} else if (result.equals("fail")) {
			ShowToast("支付失败");
		} else if (result.equals("cancel")) {

			ShowToast("取消支付");
		}
	}
	

	IWXAPI msgApi;
	PayReq payreq;
	
	private void aliPay(){
		// Does not read the ALIPAY reply; it starts the agent from the locally held order, money
		// and title (title fills two arguments), and the result comes back to handler as message
		// 998.
		AliPayAgent aliPayAgent=new AliPayAgent(this, order, money, title, title, handler, "http://app.example/api/Pay/alipay");
		aliPayAgent.pay();
	}
	
	private  void wxPay(String prepayId, String nonceStr, int timeStamp,
			String sign){
		// The app is registered on each call, before the request is sent.
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");  
		payreq = new PayReq();  
		payreq.appId			= "WX_APP_ID_PLACEHOLDER";
		payreq.partnerId		= "WX_PARTNER_ID_PLACEHOLDER";
		payreq.prepayId			= prepayId;
		payreq.packageValue		= "Sign=WXPay";
		payreq.nonceStr			= nonceStr;
		// The server timestamp arrives as an int and PayReq takes a string.
		payreq.timeStamp		= timeStamp+"";
		payreq.sign				= sign;
		// A false return means the request could not be handed to WeChat; the payment outcome
		// itself is not handled here.
		boolean resultb = msgApi.sendReq(payreq);
		if (!resultb) {
			ShowToast("微信支付失败");
		}
	}
	
	// 支付成功后跳转：发布可预订的支付进入可预订发布支付页，其余返回首页
	private void toNextActivity() {
		switch (MyApplication.PayType) {
		case 103:
			intent.setClass(this, AvailabilityIssuePayActivity.class);
			startActivity(intent);
			// finish() after startActivity removes the payment page from the back stack, so Back
			// does not return to it.
			finish();
			break;
		default:
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	public void onResponsed(Request response) {
		// Dismissed before the dispatch, so the progress dialog closes for every API reply.
		disMissDialog();
		LogUtil.i("playresult",response.getData().toString());
		if (response.getApi().equals(ApiType.UPPAY)) {
			unionPay(((MessageDataBean) response.getData()).getData().getTn());
		}else if (response.getApi().equals(ApiType.WXPAY)) {
			WxPayBean.WxPayData data=((WxPayBean) response.getData()).getData();
			wxPay(data.getPrepayid(), data.getNoncestr(), data.getTimestamp(), data.getSign());
		}else if (response.getApi().equals(ApiType.ALIPAY)) {
			aliPay();
		}else if (response.getApi().equals(ApiType.XIANXiAPAY)) {
			// The offline channel only shows the server message; there is no navigation.
			ShowToast(response.getData().getErrmsg());
		}
	}

	// 银联支付请求
	private void requestUpPay() {
		// UnionPay sends trade_sn, the amount, the title as two fields and uid; the other builders
		// send fewer or different keys.
		RequestParams params = new RequestParams();
		params.put("trade_sn", order);
		params.put("payablemoney", money);
		params.put("orderdesc", title);
		params.put("reqteserved", title);
		params.put("type", type);
		if (!TextUtils.isEmpty(ispay)) {
			params.put("isPay", "1");
		}
		params.put("uid", getUserId_2());
		execApi(ApiType.UPPAY, params);
	}
	
	// 支付宝支付请求
	private void requestAliPay() {
		// Only trade_sn, type and the isPay flag are sent; the reply's content is not read.
		RequestParams params = new RequestParams();
			params.put("trade_sn", order);
			params.put("type", type);
			if (!TextUtils.isEmpty(ispay)) {
				params.put("isPay", "1");
			}
		execApi(ApiType.ALIPAY, params);
	}
		
	//线下请求
		private void requestXIAPay() {
			// Offline requests identify the order as oid and are the only ones that add the user
			// token.
			RequestParams params = new RequestParams();
				params.put("oid", order);
				params.put("type", type);
				if (!TextUtils.isEmpty(ispay)) {
					params.put("isPay", "1");
				}
				params.put("uid", getUserId_2());
				params.put("token", getUserToken());
			execApi(ApiType.XIANXiAPAY, params);
		}
		
	//微信支付请求
		private void requestWxPay() {
			// WeChat requests use oid and total_money rather than trade_sn and payablemoney.
			RequestParams params = new RequestParams();
				params.put("oid", order);
				params.put("total_money", money);
				params.put("title", title);
				params.put("type", type);
				if (!TextUtils.isEmpty(ispay)) {
					params.put("isPay", "1");
				}
				params.put("uid", getUserId_2());
			execApi(ApiType.WXPAY, params);
		}
			
	
	
	// 处理支付宝支付结果
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 998:
				String resultInfo = (String) msg.obj;
				Result result = new Result(resultInfo);
				// After parsing, resultStatus is matched with contains: "9000" counts as success,
				// "6001" as cancelled, and anything else as failure.
				result.parseResult();

				if (result.resultStatus.contains("9000")) {
					ShowToast("支付成功");
					toNextActivity();
				} else if (result.resultStatus.contains("6001")) {

					ShowToast("已取消支付");
				} else {
					ShowToast("支付失败");
				}

			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed so that Back never finishes the page directly; showDialog decides instead.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//弹出对话框
	private void showDialog(){
		// When true, a dialog offers two choices: one listener opens MainActivity and finishes,
		// the other only finishes. When false, the page closes with no prompt.
		if (isBackToHome) {
			Util.createBigDialog("是否返回首页?", "取消", "确定",
					this, new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(PayWayActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
							}},new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								finish();
							}}
							);
		}else {
			finish();
		}
	}
}
