/*
 * Help page that shows the customer-service number and offers to call it. Tapping the help item
 * opens a confirm dialog; on confirm, API 23 and later places a direct call only if CALL_PHONE is
 * already granted and otherwise shows a toast asking the user to grant it by hand, while older
 * versions call directly. No network responses are handled.
 */
package com.melvebex.weiwo.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;

public class HelpActivity extends BaseActivity {

	private TextView help_servicephone;
	private Intent intent;
	@Override
	public int getLayout() {
		return R.layout.activity_user_find_help;
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		//拨打客服电话
		case R.id.help_service:
			Util.createBigDialog("是否拨打："+ApiType.customer_phone, "取消","确定", mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= 23) {
						// Runtime permission checks exist only from API 23; earlier versions grant
						// CALL_PHONE at install time, which is why the else branch calls without
						// checking.
						int checkCallPhonePermission = mContext.checkSelfPermission(Manifest.permission.CALL_PHONE);
						if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ApiType.customer_phone)));
						} else {
							ShowToast("打电话已禁用权限，请手动授予");
						}
					} else {
						intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+ApiType.customer_phone));
						startActivity(intent);
					}
				}

			});
			break;
		default:
			break;
		}

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView(){
		setTtile("帮助");
		setLeftImageBack();
		help_servicephone = (TextView) findViewById(R.id.help_servicephone);
		help_servicephone.setText(ApiType.customer_phone);
		setViewClick(R.id.help_service);
	}
	@Override
	public void onResponsed(Request request) {

	}




}
