/*
 * Shows the assembly-room subscribe layout and nothing more: creation, click handling and network
 * responses are all left empty, so the screen has no behaviour of its own.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class SubscribeAssemblyRoomActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_availability_subscribe;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void OnViewClick(View view) {
		
	}

	@Override
	public void onResponsed(Request request) {

	}


}
