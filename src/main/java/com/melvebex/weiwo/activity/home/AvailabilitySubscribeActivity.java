/*
 * Booking form for a vacant room: it pre-fills today's date and time and the user's phone, lets
 * the user change the date in SelectDateActivity and the time in TimePickDialog, and sends the
 * INDEXBESPEAK request. The date and time are kept only as the text of tv_date and tv_time, and
 * every other step reads them back from there. Submitting validates the name and phone, turns that
 * text into a timestamp and calls execApi. onResponsed then passes the server's house data to
 * AvailabilitySubscribeSucceedActivity and closes this screen.
 */
package com.melvebex.weiwo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.SelectDateActivity;
import com.melvebex.weiwo.bean.IndexBespeakBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.DateTimeUtils;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.dataPicker.TimePickDialog;

/**
 * 空房预约页面
 *
 */
public class AvailabilitySubscribeActivity extends BaseActivity {

	private TextView tv_date;
	private TextView tv_time;
	private EditText et_name;
	private EditText et_tel;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("预约");
		setLeftImageBack();
		initView();
	}

	private void initView() {
		//用户名称
		et_name = (EditText) findViewById(R.id.et_name);
		//联系方式
		et_tel = (EditText) findViewById(R.id.et_tel);
		//选择的日期
		tv_date = (TextView) findViewById(R.id.tv_date);
		//选择的时间
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		// These defaults must fit the "yyyy年MM月dd日 HH点mm分" pattern that requsetBespeak parses, and
		// the time picker also needs them to start from.
		tv_date.setText(DateTimeUtils.getTodayDate());
		tv_time.setText(DateTimeUtils.getTodayTime());
		// The phone is pre-filled from the stored user but stays editable, so requsetBespeak
		// validates it again.
		et_tel.setText(getUserPhone());
		//提交预约
		setViewClick(R.id.btn_availability_sub_submit);
		//选择日期
		setViewClick(R.id.rl_date);
		//选择时间
		setViewClick(R.id.rl_time);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_availability_sub_submit://提交预约
			requsetBespeak();
			break;
		case R.id.rl_date://选择日期
			Intent intent=new Intent(mContext,SelectDateActivity.class);
			intent.putExtra("beginDate", DateTimeUtils.getTodayDate());
			intent.putExtra("dateType", 1);
			intent.putExtra("selectDate", tv_date.getText().toString());
			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_time://选择时间
			StringBuffer nowTime=new StringBuffer();
			String date=tv_date.getText().toString();
			String time=tv_time.getText().toString();
			// Dropping the trailing 分 turns "HH点mm分" into "HH点mm" before it is joined with the
			// date for the dialog; an empty time text would make substring throw here.
			time=time.substring(0,time.length()-1);//去掉尾部最后一个字符
			nowTime.append(date).append(" ").append(time);
			TimePickDialog dialog = new TimePickDialog(this, nowTime.toString());
			// The dialog gets tv_time and writes the chosen time back into it.
			dialog.timePicKDialog(tv_time, this);
			break;

		default:
			break;
		}
	}

	/**
	 * 预约房屋
	 */
	private void requsetBespeak() {
		String username= et_name.getText().toString().trim();
		String phone=  et_tel.getText().toString().trim();
		// hid comes from the starting Intent and is sent as is, even if it is null.
		String hid=getIntent().getStringExtra("hid");
		// The checks run in order and stop at the first failure, so only one toast is shown; trim
		// makes input of only spaces count as empty.
		if("".equals(username))
		{
			ShowToast("请输入姓名");
			return;
		}
		if("".equals(phone))
		{
			ShowToast("请输入联系方式");
			return;
		}
		if(!ToolUtil.checkMobile(phone))
		{
			ShowToast("请输入正确格式的联系方式");
			return;
		}
		StringBuffer nowTime=new StringBuffer();
		String date=tv_date.getText().toString();
		String time=tv_time.getText().toString();
		nowTime.append(date).append(" ").append(time);
		// The joined text must match this pattern exactly for ToolUtil to turn it into the
		// timestamp sent as "date".
		String time3=ToolUtil.getTimeStamp(nowTime.toString(), "yyyy年MM月dd日 HH点mm分");
		// The progress dialog is only shown after validation passes, and onResponsed dismisses it.
		showProgressDialog();
		RequestParams params=new RequestParams();
		// uid and token fall back to empty strings when the user is not stored in sp.
		params.put("uid", sp.getString("user_id", ""));
		params.put("token", sp.getString("user_token", ""));
		params.put("hid",hid);
		params.put("name",username);
		params.put("phone",phone);
		params.put("date",time3);
		params.put("device",getDeviceId_2());
		params.put("device_type","1");
		execApi(ApiType.INDEXBESPEAK, params);
	}
	
	

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (ApiType.INDEXBESPEAK.equals(request.getApi())) {
			 IndexBespeakBean bean=(IndexBespeakBean) request.getData();
			 IndexBespeakBean.Data data = bean.getData();
			// The date and time shown on the success screen are taken from this form's views, not
			// from the server's reply.
			Intent intent=new Intent(mContext,AvailabilitySubscribeSucceedActivity.class);
			intent.putExtra("date", tv_date.getText().toString());
			intent.putExtra("time", tv_time.getText().toString());
			intent.putExtra("num", data.getNum());
			intent.putExtra("id", data.getId());
			intent.putExtra("image", data.getImage());
			intent.putExtra("title", data.getTitle());
			intent.putExtra("area", data.getArea());
			intent.putExtra("price", data.getPrice());
			intent.putExtra("station_num", data.getStation_num());
			intent.putExtra("acreage", data.getAcreage());
			intent.putExtra("userpic", data.getUserpic());
			intent.putExtra("personphone", data.getPersonphone());
			startActivity(intent);
			// This form is finished so that going back from the success screen skips it.
			finish();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回键关闭时没有返回数据
		if (requestCode==0&&resultCode==0&&data!=null) {
			tv_date.setText(data.getStringExtra("selectday"));
		}
	}
	@Override
	public int getLayout() {
		return R.layout.activity_availability_subscribe;
	}

}
