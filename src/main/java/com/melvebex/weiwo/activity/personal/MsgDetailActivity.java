/*
 * Shows one message handed over by the starting intent, which must carry it as a serializable
 * extra under "data". OnActCreate builds the screen once, copying the message's title, content and
 * formatted creation time into three text views. Nothing is clicked or requested here, so the
 * click and response callbacks do nothing.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MyMessageBean;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.util.ToolUtil;

/**
 * 消息详情
 */
public class MsgDetailActivity extends BaseActivity {

	private TextView detail_msg_kind,detail_msg_intr,detail_msg_time;
	private MyMessageBean.MyMessageData data;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}
	
	private void initView(){
		setLeftImageBack();
		setTtile("消息详情");
		detail_msg_kind = (TextView) findViewById(R.id.detail_msg_kind);
		detail_msg_intr = (TextView) findViewById(R.id.detail_msg_intr);
		detail_msg_time = (TextView) findViewById(R.id.detail_msg_time);
		
		data = (MyMessageBean.MyMessageData) getIntent().getSerializableExtra("data");
		// Each field is set only when it is non-empty, so an empty field leaves that view with
		// whatever text the layout gives it.
		if(!TextUtils.isEmpty(data.getContent())){
			detail_msg_intr.setText(data.getContent());
		}
		if(!TextUtils.isEmpty(data.getTitle())){
			detail_msg_kind.setText(data.getTitle());
		}
		if(!TextUtils.isEmpty(data.getCtime())){
			// The creation time is shown through ToolUtil.getStrTime with a year-to-second
			// pattern.
			detail_msg_time.setText(ToolUtil.getStrTime(data.getCtime(), "yyyy-MM-dd HH:mm:ss"));
		}
	}
	
	@Override
	public void OnViewClick(View view) {
	}

	@Override
	public void onResponsed(Request result) {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_msg_detail;
	}

}
