/*
 * Shows the user's deposit and lets them ask for it back. Creating the page sends a BENEFITS
 * request, and its reply stores the amount in benefits and shows it with a yuan sign. The apply
 * button opens a confirmation dialog. Confirming either reports that nothing can be refunded or
 * sends a BACKBENEFITS request carrying that same amount. That request's reply opens
 * SecurityDealActivity and closes this page.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

/**
 * 我的保证金
 */
public class MySecurityActivity extends BaseActivity{
	
	private TextView my_security , intr_security , apply_security ;
	private Intent intent ;
	/**
	 * Stays null until the BENEFITS reply arrives, so a confirm tapped before then takes the
	 * nothing-to-refund branch.
	 */
	private String benefits;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_security;
	}
	private void initView() {
		setLeftImageBack();
		setTtile("我的保证金");
		my_security =(TextView) findViewById(R.id.my_security);  //从服务器获取的数据
		intr_security =(TextView) findViewById(R.id.intr_security);
		apply_security =(TextView) findViewById(R.id.apply_security);
		requestData();
		showProgressDialog();
	}
	private void initData() {
		apply_security.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				
				Util.createBigDialog("确定要申请退回保证金？", "取消", "确定", MySecurityActivity.mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 申请退回保证金
						if(benefits == null || benefits.equals("0")){
							// Util.dialog holds the open confirmation; it is closed before the
							// next dialog is created in its place.
							Util.dialog.dismiss();
							Util.createBigDialog("您目前没有保证金可退", "知道了", MySecurityActivity.mContext, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Util.dialog.dismiss();									
								}
							});
						}else{
							
							BackBenefits();
							showProgressDialog("申请中,请稍等");
						}
					}
				});
				
			}
		});
	}
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.BENEFITS)) {
			MessageDataBean mdb = (MessageDataBean) request.getData();
			benefits = mdb.getData().getBenefits();
			my_security.setText("￥"+benefits);
		} else if(request.getApi().equals(ApiType.BACKBENEFITS)){
			// The processing page takes over here, and finish() removes this page so Back does not
			// return to it.
			intent = new Intent(mContext, SecurityDealActivity.class);
			startActivity(intent);
			finish();
		}
		
	}

	@Override
	public void OnViewClick(View v) {
		
	}
	
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2()); // 用户ID
		params.put("token", getUserToken());
		execApi(ApiType.BENEFITS, params);
	}
	//申请退回保证金
	private void BackBenefits() {
		RequestParams params = new RequestParams();
		params.put("uid", getUserId_2()); // 用户ID
		params.put("token", getUserToken());
		// Sends the amount last shown, so the request carries the figure from the most recent
		// BENEFITS reply.
		params.put("benefits", benefits);
		execApi(ApiType.BACKBENEFITS, params);
	}
}
