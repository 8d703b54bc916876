/*
 * Shows the user's coupons in a pull-to-refresh list and returns the chosen coupons and quantities
 * to the caller. allList holds the loaded coupons and selectList runs parallel to it: -1 marks an
 * unselected row, and any other value is the chosen quantity. Pulling down reloads page 1 and
 * clears the selection; pulling up appends the next page as unselected rows. Adapter clicks arrive
 * in onClick, which updates selectList and recomputes the total. gotoPage packs the selection and
 * total into the result Intent.
 */
package com.melvebex.weiwo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.UseDiscountAdapter;
import com.melvebex.weiwo.bean.CouponsBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class UseDiscountActivity extends BaseActivity implements UseDiscountAdapter.MyUserDiscountCliekListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	
	private AbPullToRefreshView pulltorefresh;
	private ListView mList;
	private UseDiscountAdapter adapter;
	private TextView tv_deduction_value;
	/**
	 * Incremented before a footer request and decremented again when that page comes back empty.
	 */
	private int page = 1;// 页数
	/**
	 * Tells onResponsed whether to append the reply to the list or replace the list with it.
	 */
	private boolean isLoadMore = false;

	private List<CouponsBean.Coupons> allList = new ArrayList<CouponsBean.Coupons>();
	/**
	 * Stays the same length as allList; each append or reset changes both lists together.
	 */
	private List<Integer> selectList = new ArrayList<Integer>(); // 被选中的数量列表
	private int totaldedu;
	/**
	 * Empty until the first page response sets it to "0"; it is shown on screen and returned as
	 * the deduction_value extra.
	 */
	private String deduction_value = "";

	@Override
	public int getLayout() {
		return R.layout.activity_use_discount;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("优惠券");
		initView();
		showProgressDialog();
		requestCouponList();
	}

	private void initView() {
		mList = (ListView) findViewById(R.id.lv_use_select_discount);
		tv_deduction_value = (TextView) findViewById(R.id.tv_deduction_value);
		mList.setSelector(new ColorDrawable(0));
		setViewClick(R.id.tv_confirm);
		setViewClick(R.id.Iv_title_left_image);

		pulltorefresh = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
		pulltorefresh.setOnHeaderRefreshListener(this);
		pulltorefresh.setOnFooterLoadListener(this);

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			gotoPage(true);
			break;
		case R.id.Iv_title_left_image: // 左上角的返回键
			gotoPage(false);
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isLoadMore = true;
		page++;
		requestCouponList(); // 上拉之后请求下一页的数据

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isLoadMore = false;
		page = 1;
		requestCouponList(); // 下拉刷新时页数重置为1
	}

	private void requestCouponList() {
		RequestParams params = new RequestParams();
		// Reads uid from SharedPreferences and falls back to getUserId_2() when it is absent.
		params.put("uid", sp.getString("uid",getUserId_2()));
		params.put("page", page);
		params.put("page_num", ApiType.page_num);
		execApi(ApiType.COUPONLIST, params);
	}

	@Override
	public void onResponsed(Request response) {
		disMissDialog();
		if (ApiType.COUPONLIST.equals(response.getApi())) {
			CouponsBean data = (CouponsBean) response.getData();
			if (isLoadMore) {
				List<CouponsBean.Coupons> loadMoreList = data.data;
				if (loadMoreList != null && loadMoreList.size() > 0) {
					// Covers a list that is still empty, for example when page 1 had no coupons
					// and no adapter was built.
					if (allList == null || allList.size() == 0) {// 列表为空时用加载的数据新建适配器
						allList.addAll(loadMoreList);
						for (int i = 0; i < loadMoreList.size(); i++) {
							selectList.add(-1);
						}
						adapter = new UseDiscountAdapter(mContext, allList,
								this);
						adapter.setSelecttion(selectList);
						mList.setAdapter(adapter);

					} else {
						for (int i = 0; i < loadMoreList.size(); i++) {
							selectList.add(-1);
						}
						allList.addAll(loadMoreList);
						adapter.setSelecttion(selectList);
						adapter.notifyDataSetChanged();
					}
				} else { // 没有更多数据时页数退回到上一页
					page--;
					ShowToast("没有更多数据了");
				}
			} else { // 首次请求或下拉刷新时显示第一页数据
				// Replaces the list with the server's list object and resets every row to
				// unselected and the total to 0.
				allList = data.data != null ? data.data : new ArrayList<CouponsBean.Coupons>();
				selectList.clear();
				for (int i = 0; i < allList.size(); i++) {
					selectList.add(-1); // -1 表示未选中
				}
				totaldedu = 0;
				deduction_value = totaldedu + "";
				tv_deduction_value.setText("抵扣：" + deduction_value + "元");
				if (allList != null && allList.size() > 0) {
					adapter = new UseDiscountAdapter(mContext, allList, this);
					adapter.setSelecttion(selectList);
					mList.setAdapter(adapter);
					
				} else {
					mList.setAdapter(null);
					ShowToast("暂无优惠券");
				}
			}
		}

		// Both are called whichever gesture started the load, so any active spinner stops.
		pulltorefresh.onHeaderRefreshFinish();
		pulltorefresh.onFooterLoadFinish();
	}

	@Override
	public void onResponsedError(Request response) {
		super.onResponsedError(response);
		disMissDialog();
		pulltorefresh.onHeaderRefreshFinish();
		pulltorefresh.onFooterLoadFinish();
		if (ApiType.COUPONLIST.equals(response.getApi())) {
			ShowToast(response.getData().getErrmsg());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoPage(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: coupons with id 12 at quantity 2 and id 30 at quantity 1 give listdedu
	 * "[{"12":"2"}, {"30":"1"}]". The result code is always 0, so callers tell a confirm from a
	 * Back by isBackData.
	 */
	private void gotoPage(Boolean isBackData) {
		Intent intent = new Intent();
		intent.putExtra("isBackData", isBackData); // 用户是否点击了确定按钮

		List<String> listDedu = new ArrayList<String>();
		for (int i = 0; i < selectList.size(); i++) {
			if (selectList.get(i) != -1) {
				String use = "{\"" + allList.get(i).id + "\":\""
						+ String.valueOf(selectList.get(i)) + "\"}";
				listDedu.add(use);
			}
		}

		// The total is sent even when isBackData is false.
		intent.putExtra("deduction_value", deduction_value);
		intent.putExtra("listdedu", listDedu.toString());
		setResult(0, intent);
		finish();
	}

	@Override
	public void onClick(View v, int position, TextView mCount) {
		// The current quantity is read from the row's text, not from selectList, so unselected
		// rows keep their chosen count too.
		int count = Integer.valueOf(mCount.getText().toString().trim());
		CouponsBean.Coupons coup = allList.get(position);
		switch (v.getId()) {
		case R.id.coupon_number_minus:
			// The quantity stays between 1 and the coupon's num. On an unselected row only the
			// text changes, and the total is untouched until the row is selected.
			if (1 < count) {
				count--;
				mCount.setText("" + count);
				// 如果有选中并减号，则拿到减后的值存储起来
				if (selectList.get(position) != -1) {
					selectList.set(position, count);

					// 重新计算所有选中优惠券的抵扣总额
					totaldedu = 0; // 将之前算过的清零，总和计算所选中和选中个数的乘积
					// Total is the sum of par_value times quantity; for example, par_value 10 at
					// quantity 2 plus par_value 5 at quantity 1 gives 25.
					for (int i = 0; i < selectList.size(); i++) {
						if (selectList.get(i) != -1) { // 如果有选中
							totaldedu = totaldedu
									+ (allList.get(i).par_value) * selectList.get(i);
						}
					}
					deduction_value = totaldedu + ""; // 转化为字符串
					tv_deduction_value.setText("抵扣：" + deduction_value +"元");
				}
			}
			break;
		case R.id.coupon_number_plus:
			if (coup.num > count) {
				count++;
				mCount.setText("" + count);
				// 如果有选中并加号，则拿到叠加后的值存储起来
				if (selectList.get(position) != -1) {
					selectList.set(position, count);

					// 重新计算所有选中优惠券的抵扣总额
					totaldedu = 0;
					for (int i = 0; i < selectList.size(); i++) {
						if (selectList.get(i) != -1) { // 如果有选中
							totaldedu = totaldedu
									+ (allList.get(i).par_value) * selectList.get(i);
						}
					}
					deduction_value = totaldedu+"";
					tv_deduction_value.setText("抵扣：" + deduction_value +"元");
				}
			}
			
			break;
		case R.id.iv_select_discount:
			// Toggles the row: a selected row becomes -1, and an unselected row stores the
			// quantity currently displayed.
			if (-1 != (Integer) adapter.getSelecttion().get(position)) {// 如果该条目已经被选中了
				selectList.set(position, -1);
			
			} else {// 该条目未被选中
				selectList.set(position, count); 
			}
			adapter.setSelecttion(selectList);
			adapter.notifyDataSetChanged();

			// 重新计算所有选中优惠券的抵扣总额
			totaldedu = 0;
			for (int i = 0; i < selectList.size(); i++) {
				if (selectList.get(i) != -1) { // 如果有选中
					totaldedu = totaldedu
							+ (allList.get(i).par_value) * selectList.get(i);
				}
			}
			deduction_value =totaldedu + ""; // 转化为字符串
			tv_deduction_value.setText("抵扣：" + deduction_value+"元");
			break;
		}
	}
}
