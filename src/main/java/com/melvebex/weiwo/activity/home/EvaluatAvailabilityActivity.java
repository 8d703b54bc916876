/*
 * Rating screen whose mode is chosen by the "title" extra: for "送水评价" or "报修评价" only the customer
 * service stars are asked for, and any other title shows all four rating rows. initView sets up
 * the visible rows, the submit click validates only those rows plus the text, and requestAddReview
 * sends the request to one of three APIs. onResponsed shows a toast and closes the screen for any
 * of the three.
 */
package com.melvebex.weiwo.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

public class EvaluatAvailabilityActivity extends BaseActivity {

	private RatingBar rb_health_status ;//卫生情况评分条
	private RatingBar rb_facilities ;//配套设施评分条
	private RatingBar rb_added_service ;//增值服务评分条
	private RatingBar rb_customer_service ;//客服服务评分条
	private EditText et_pingjia ;
	private String title ;
	private LinearLayout rb_health_status_ll ;
	private LinearLayout rb_facilities_ll ;
	private LinearLayout rb_added_service_ll ;
	private LinearLayout rb_customer_service_ll ;
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		initView();
	}

	private void initView() {
		rb_health_status_ll = (LinearLayout) findViewById(R.id.rb_health_status_ll);
		rb_facilities_ll = (LinearLayout) findViewById(R.id.rb_facilities_ll);
		rb_added_service_ll = (LinearLayout) findViewById(R.id.rb_added_service_ll);
		
		
		rb_health_status = (RatingBar) findViewById(R.id.rb_health_status);
		rb_facilities = (RatingBar) findViewById(R.id.rb_facilities);
		rb_added_service = (RatingBar) findViewById(R.id.rb_added_service);
		rb_customer_service = (RatingBar) findViewById(R.id.rb_customer_service);
		et_pingjia = (EditText) findViewById(R.id.et_pingjia);
		// Note that rb_customer_service_ll is never looked up, so the customer service row is
		// always visible.
		setViewClick(R.id.tv_submit);//提交评论
		title = getIntent().getStringExtra("title");
		// Defaulting the title keeps it non-null, because later equals calls are made on title,
		// not on the literals.
		if(TextUtils.isEmpty(title)){
			title = "评价";
		}
		setTtile(title);
		// The same two title strings are checked again in OnViewClick and requestAddReview, so any
		// new mode must be added in all three places.
		if(title.equals("送水评价") || title.equals("报修评价")){
			//送水或者报修，只有客户服务的评分
			rb_health_status_ll.setVisibility(View.GONE);
			rb_facilities_ll.setVisibility(View.GONE);
			rb_added_service_ll.setVisibility(View.GONE);
		}else{
			//其他
			rb_health_status_ll.setVisibility(View.VISIBLE);
			rb_facilities_ll.setVisibility(View.VISIBLE);
			rb_added_service_ll.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// The empty branch skips checks on the rows hidden in initView, since their stars
			// would still be 0.
			if(title.equals("送水评价") || title.equals("报修评价")){
				//送水或者报修，只有客户服务的评分
			}else{
				//其他
				if(rb_health_status.getRating() <= 0){
					ShowToast("请选择卫生情况评分");
					return;
				}
				if(rb_facilities.getRating() <= 0){
					ShowToast("请选择配套设施评分");
					return;
				}
				if(rb_added_service.getRating() <= 0){
					ShowToast("请选择增值服务评分");
					return;
				}
			}
			if(rb_customer_service.getRating() <= 0){
				ShowToast("请选择服务评分");
				return;
			}
			if(TextUtils.isEmpty(et_pingjia.getText().toString().trim())){
				ShowToast("请输入评价内容");
				return;
			}
			requestAddReview();
			break;

		default:
			break;
		}
	}
	

	private void requestAddReview() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid",getUserId_2());
		params.put("token",getUserToken());
		if(title.equals("送水评价") ){//送水评价
			params.put("assess",et_pingjia.getText().toString().trim());//评价内容
			// A float rating is sent as text, so 4 stars become "4.0".
			params.put("star",rb_customer_service.getRating()+"");//星级
			// oid falls back to 0 when the starting Intent has no such int extra.
			params.put("oid",getIntent().getIntExtra("oid", 0));//订单id
			execApi(ApiType.JIEDIANWATEROrder, params);
		}else if(title.equals("报修评价")){//报修评价
			params.put("assess",et_pingjia.getText().toString().trim());//评价内容
			params.put("star",rb_customer_service.getRating()+"");//星级
			params.put("oid",getIntent().getIntExtra("oid", 0));//订单id
			execApi(ApiType.WANBAOXIUOrder, params);
		}else{
			// The house review needs hid and bespeakid from the Intent, and all four ratings are
			// sent under their own keys.
			params.put("hid",getIntent().getStringExtra("hid"));
			params.put("bespeakid",getIntent().getStringExtra("bespeakid"));
			params.put("health_status",rb_health_status.getRating()+"");
			params.put("facilities",rb_facilities.getRating()+"");
			params.put("added_service",rb_added_service.getRating()+"");
			params.put("customer_service",rb_customer_service.getRating()+"");
			params.put("text",et_pingjia.getText().toString().trim());
			execApi(ApiType.ADDREVIEW, params);
		}
	}
	
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.ADDREVIEW)) {
			// For a house review the server's errmsg is shown, while the two order reviews show a
			// fixed success text.
			ShowToast(request.getData().getErrmsg());
			finish();
		}
		else if (request.getApi().equals(ApiType.JIEDIANWATEROrder)) {
			ShowToast("评价成功");
			finish();
		}
		else if (request.getApi().equals(ApiType.WANBAOXIUOrder)) {
			ShowToast("评价成功");
			finish();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_issue_evaluate;
	}

}
