/*
 * Shows the assembly room list layout and nothing else; its creation, click and response callbacks
 * do no work.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class AssemblyRoomActivity extends BaseActivity {

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public int getLayout() {

		return R.layout.activity_assembly_room_list;
	}

	@Override
	public void onResponsed(Request req) {


	}
}
