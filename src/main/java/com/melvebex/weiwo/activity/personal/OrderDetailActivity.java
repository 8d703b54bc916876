/*
 * Shows one order's details. The order id and the kind and type extras come from the starting
 * intent. Kind and type decide which optional sections are visible before an ORDERDETAIL request
 * is sent with the id. The reply fills the landlord, tenant, lease and settlement fields and
 * formats the lease period and refund date. It then loads the payment list into an adapter that is
 * created on the first reply and refreshed on later ones.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.OrderDetailPayParticularsAdapter;
import com.melvebex.weiwo.bean.MyOrderInfoBean;
import com.melvebex.weiwo.bean.MyOrderInfoBean.MyOrderInfoData;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.NoScrollListView;

import java.util.List;

/**
 * 个人 我的订单 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
	private String orderId;
	private OrderDetailPayParticularsAdapter payAdapter;
	private NoScrollListView mListView;
	private LinearLayout ll_clear, ll_return;
	private TextView order_owner_name, order_owner_phone, order_lessee_name, order_lessee_phone, 	order_house_area,
			order_house_time, order_house_ways, order_detail_rent, order_detail_cash, order_pay_commission, order_return_time;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_order_detail;
	}

	private void initView() {
		setLeftImageBack();
		setTtile("订单详情");
		// 结算信息列表
		mListView = (NoScrollListView) findViewById(R.id.lv_order_detail_pay_particulars);
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear); // 结算信息
		ll_return = (LinearLayout) findViewById(R.id.ll_return); // 押金退回时间

		order_owner_name =(TextView) findViewById(R.id.order_owner_name);  //房东名字
		order_owner_phone =(TextView) findViewById(R.id.order_owner_phone);  //房东电话
		order_lessee_name =(TextView) findViewById(R.id.order_lessee_name);  //租客名字
		order_lessee_phone =(TextView) findViewById(R.id.order_lessee_phone);  //租客电话
		order_house_area =(TextView) findViewById(R.id.order_house_area);  //房屋面积
		order_house_time =(TextView) findViewById(R.id.order_house_time);  //租房时间
		order_house_ways =(TextView) findViewById(R.id.order_house_ways);  //租房方式
		order_detail_rent =(TextView) findViewById(R.id.order_detail_rent);  //租金
		order_detail_cash =(TextView) findViewById(R.id.order_detail_cash);  //押金
		order_pay_commission =(TextView) findViewById(R.id.order_pay_commission);  //总佣金
		order_return_time =(TextView) findViewById(R.id.order_return_time);  //押金退回时间

		
		// Keeps the non-scrolling list from taking focus.
		mListView.setFocusable(false);
	}

	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// Both extras default to 1 when absent, so a bare intent hides the settlement block.
		int kind = getIntent().getIntExtra("kind", 1);
		int type = getIntent().getIntExtra("type", 1);
		showKindView(kind, type);
		requestData();
		showProgressDialog();
	}

	/**
	 * kind 1 hides the settlement block and type 4 shows the deposit return row; other values
	 * leave both as the layout defines them.
	 */
	private void showKindView(int kind, int type) {
		if (kind == 1) {
			ll_clear.setVisibility(View.GONE);
		}
		if (type == 4) {
			ll_return.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (request.getApi().equals(ApiType.ORDERDETAIL)) {
			MyOrderInfoBean relateOrderBean = (MyOrderInfoBean) request.getData();
			MyOrderInfoData data = relateOrderBean.getData();
			MyOrderInfoData.leaseUserInfo leaseUserInfo = data.getLease_user_info(); // 租客信息
			MyOrderInfoData.landlordUserInfo landlordUserInfo = data.getLandlord_user_info(); // 房东信息
			MyOrderInfoData.leaseDetail leaseDetail = data.getLease_detail(); // 租凭信息
			MyOrderInfoData.settleData settleData = data.getSettle(); // 结算信息

			// 佣金 总结算
			order_pay_commission.setText(settleData.getTotal_settle()+"");
			// 租客名字
			if (leaseUserInfo != null) {
				order_lessee_name.setText(leaseUserInfo.getUname());
				order_lessee_phone.setText(leaseUserInfo.getPersonphone());
			}
			// 房东名字
			order_owner_name.setText(landlordUserInfo.getUname());
			order_owner_phone.setText(landlordUserInfo.getPersonphone());
			order_house_area.setText(leaseDetail.getAcreage() + "㎡");

			String leaseTime = leaseDetail.getLease_time();
			// The lease time is split at the first '~': for "A~B", s_time is "A" and e_time is
			// "B". Each part is then formatted by ToolUtil.getStrTime as a year-month-day date,
			// and the two are joined with a hyphen.
			String s_time = leaseTime.substring(0, leaseTime.indexOf("~"));
			String e_time = leaseTime.substring(leaseTime.indexOf("~") + 1, leaseTime.length());

			order_house_time.setText(ToolUtil.getStrTime(s_time, "yyyy年MM月dd日") + "-"
					+ ToolUtil.getStrTime(e_time, "yyyy年MM月dd日"));
			order_house_ways.setText(leaseDetail.getCharge_method());
			order_detail_rent.setText(leaseDetail.getRent());
			order_detail_cash.setText(leaseDetail.getDeposit());
			// 支付列表
			List<MyOrderInfoData.payDetail> pay_detail = data.getPay_detail();
			// An empty or "0" rent_time means no refund date, so the row keeps its existing text.
			if (!TextUtils.isEmpty(data.rent_time)
					&& !"0".equals(data.rent_time)) {
				// 退租时间
				order_return_time.setText(ToolUtil.getStrTime(
						data.rent_time, "yyyy年MM月dd日"));
			}
			
			// With no payment rows the method ends here, leaving any list shown by an earlier
			// reply untouched.
			if (pay_detail == null || pay_detail.size() <= 0)
				return;
			// The adapter is built and attached once; later replies swap its data and call
			// notifyDataSetChanged so the existing list redraws.
			if (payAdapter == null) {
				payAdapter = new OrderDetailPayParticularsAdapter(mContext);
				payAdapter.setSettle(pay_detail);
				mListView.setAdapter(payAdapter);
			} else {
				payAdapter.setSettle(pay_detail);
				payAdapter.notifyDataSetChanged();
			}
		}
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		// Sends only the order id read from the intent; no user id or token is added.
		params.put("oid", orderId); // 订单ID
		execApi(ApiType.ORDERDETAIL, params);
	}

}
