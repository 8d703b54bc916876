/*
 * Shows a fixed payment-success screen with a title and a back button; its layout comes from
 * getLayout, and clicks and network responses are left unhandled.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class AssemblyRoomPaySucessActivity extends BaseActivity {


	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("支付成功");
		setLeftImageBack();
		
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void onResponsed(Request request) {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_assembly_room_pay_succeed;
	}

}
