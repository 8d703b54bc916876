/*
 * Screen for shareholder identity details, reached from BusinessRgistrationintActivity: shows a
 * list backed by BusinessregistrationAdapter and a number field. It opens the shared info dialog
 * from the title bar's right image, and its button opens BusinessRgistrationkfActivity.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.BusinessregistrationAdapter;
import com.melvebex.weiwo.protocol.Request;

/**商事登记
 *
 */
public class BusinessRgistrationgdActivity extends BaseActivity {
	BusinessregistrationAdapter adapter;
	ListView gdList;

	EditText businessregistrationgd_num;
	/**
	 * Holds the latest info dialog so its close button can dismiss it; replaced on every opening.
	 */
	Dialog dialog;
	@Override
	public int getLayout() {
		return R.layout.activity_businessregistrationgd;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitlte("提交所有股东身份信息");
		setLeftImageBack();

		// Passing this makes the activity the image's click handler; the click arrives in
		// OnViewClick as Iv_title_right_image.
		setRightImage(R.mipmap.businessregistrationinfo, this);
		gdList=(ListView)this.findViewById(R.id.businessregistrationgd_list);
		businessregistrationgd_num=(EditText)this.findViewById(R.id.businessregistrationgd_num);
		// The adapter is built with this activity as its context and attached at once, so the list
		// is filled before any click.
		adapter=new BusinessregistrationAdapter(this);
		gdList.setAdapter(adapter);
		setViewClick(R.id.businessregistrationgd_btn);

	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.Iv_title_right_image:
			showdialogmynum();
			break;
		case R.id.businessregistrationgd_btn:
			startActivity(new Intent(this, BusinessRgistrationkfActivity.class));
			break;
		}
	}

	@Override
	public void onResponsed(Request request) {

	}
	/**
	 * A new dialog is built on each call from activity_businessregistrationsm, transparent behind
	 * its content and 65% of the display wide, e.g. 468 px on a 720 px screen.
	 */
	void showdialogmynum() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = (inflater.inflate(R.layout.activity_businessregistrationsm,
				null));
		Button btn = (Button) view.findViewById(R.id.businessregistrationsm_btn);




		TextView tvContent = (TextView) view
				.findViewById(R.id.businessregistrationsm_sms);

		dialog = new AlertDialog.Builder(this)
				.create();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		// Content is set after show(), when the window exists, so it replaces the alert's default
		// layout before the size below is applied.
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.65);
		dialog.getWindow().setAttributes(params);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with this window.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}
}
