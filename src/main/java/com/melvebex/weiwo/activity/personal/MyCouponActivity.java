/*
 * Shows the user's coupons in a pull-to-refresh list paged by one counter. A header pull resets
 * the page to 1 and replaces the list; a footer pull raises the page and appends the reply. Both
 * replies and errors finish the two pull indicators.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.MyCouponListAdapter;
import com.melvebex.weiwo.bean.CouponsBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private int page = 1;
	/**
	 * Set by the pull callbacks; the first request from OnActCreate runs with false and so takes
	 * the replace branch.
	 */
	private boolean isLoadMore = false;
	private List<CouponsBean.Coupons> allList = new ArrayList<CouponsBean.Coupons>();
	private MyCouponListAdapter adapter;
	private ListView lv_my_coupon;
	private AbPullToRefreshView pulltorefresh;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		setTtile("我的优惠券");
		initView();
		showProgressDialog();
		requestCouponList();
	}

	private void initView() {
		lv_my_coupon = (ListView) findViewById(R.id.lv_my_coupon);
		pulltorefresh = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
		pulltorefresh.setOnHeaderRefreshListener(this);
		pulltorefresh.setOnFooterLoadListener(this);
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isLoadMore = true;
		// The page is raised before the request, so with page at 1 a footer pull asks for page 2.
		page++;
		requestCouponList();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isLoadMore = false;
		page = 1;
		requestCouponList();
	}
	
	private void requestCouponList(){
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("page", page);
		params.put("page_num", ApiType.page_num);
		execApi(ApiType.COUPONLIST, params);
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (ApiType.COUPONLIST.equals(request.getApi())) {
			CouponsBean data = (CouponsBean) request.getData();
			if (isLoadMore) {
				List<CouponsBean.Coupons> list = data.data;
				if (list != null && list.size() > 0) {
					// When nothing is listed yet, a new adapter is built around allList; otherwise
					// the appended rows are shown through notifyDataSetChanged.
					if (allList == null || allList.size() == 0) {
						allList.addAll(list);
						adapter = new MyCouponListAdapter(mContext, allList);
						lv_my_coupon.setAdapter(adapter);
					} else {
						allList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} else {
					// After an empty load-more, the counter steps back, so the next footer pull
					// asks for the same page again.
					page--;
					ShowToast("没有更多数据了");
				}
			} else {
				// A refresh swaps in a new list object (or an empty one when data.data is null)
				// and rebuilds the adapter around it, so an empty reply clears the screen.
				allList = data.data != null ? data.data : new ArrayList<CouponsBean.Coupons>();
				adapter = new MyCouponListAdapter(mContext, allList);
				lv_my_coupon.setAdapter(adapter);
			}
		}
		pulltorefresh.onHeaderRefreshFinish();
		pulltorefresh.onFooterLoadFinish();
	}

	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		disMissDialog();
		pulltorefresh.onHeaderRefreshFinish();
		pulltorefresh.onFooterLoadFinish();
		if (ApiType.COUPONLIST.equals(request.getApi())) {
			// The toast text is the errmsg carried by the failed request's data.
			ShowToast(request.getData().getErrmsg());
		}
	}

	@Override
	public void OnViewClick(View view) {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_coupon;
	}

}
