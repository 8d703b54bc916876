/*
 * Shows a screen built from its layout and offers a popup that inflates a second layout into a
 * borderless dialog sized from the screen width and closed by its own button. The creation, click
 * and response callbacks do nothing, so showdialogmynum holds all of the behavior here.
 */
package com.melvebex.weiwo.activity.servicereservation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 工商注册-开发商
 */
public class BusinessRgistrationkfActivity extends BaseActivity {
	private EditText businessregistration_name1;
	private EditText businessregistration_name2;
	private EditText businessregistration_name3;
	/**
	 * Kept as a field so the button's click listener can dismiss the same dialog that
	 * showdialogmynum created.
	 */
	private Dialog dialog;//提示
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_businessregistrationkf;
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		}
	}
	/**
	 * 显示消息提示方法
	 */
	void showdialogmynum() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_businessregistrationsm, null);
		// 确定按钮
		Button businessregistrationsm_btn = (Button) view
				.findViewById(R.id.businessregistrationsm_btn);
		TextView businessregistrationsm_sms = (TextView) view
				.findViewById(R.id.businessregistrationsm_sms);
		dialog = new AlertDialog.Builder(this).create();
		// 设置透明背景
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// The dialog is shown before its content is set, so its window already exists when
		// setContentView replaces the default alert content.
		dialog.show();
		dialog.setContentView(view);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
		// Width is 65 percent of the display width, truncated to int; on a 1080-pixel-wide screen
		// that gives 702 pixels.
		p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialog.getWindow().setAttributes(p); // 设置生效
		// Clearing this flag lets the soft keyboard open for input fields inside the inflated
		// view.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		businessregistrationsm_btn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onResponsed(Request request) {
		
	}

}
