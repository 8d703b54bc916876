/*
 * Shows a user's meeting rooms in one pull-to-refresh list with two radio tabs. Pages come from a
 * landlord endpoint when the intent extra kind is 2 and from a tenant endpoint otherwise. Each tab
 * keeps its own page counter, row list and adapter. The shared field select decides which of them
 * a reply fills and whether a request carries a type parameter. Replies reach onResponsed, which
 * appends for footer loads and replaces for refreshes, after isForLeftTab drops replies meant for
 * the tab no longer shown; second-tab rows can be deleted after a confirmation dialog, and that
 * tab is then reloaded.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.MyMettingAlreadyAdapter;
import com.melvebex.weiwo.adapter.MyMettingHistoryAdapter;
import com.melvebex.weiwo.adapter.MyMettingHistoryAdapter.DelItemClickListener;
import com.melvebex.weiwo.bean.MyAssemblyRoomBean;
import com.melvebex.weiwo.bean.MyAssemblyRoomBean.MyAssemblyRoomInfoBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的会议室
 */
public class MyMettingActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnFooterLoadListener {

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first: it reads the intent, binds the views and sends the first-page
		// request for the first tab.
		initView();
		initData();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_metting;
	}

	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Next page to ask for on the first tab. onFooterLoad raises it before the request, and a
	 * failed, empty or dropped page steps it back, so it names the last page loaded.
	 */
	private int page1 = 1;
	/**
	 * Same counter for the second tab; a header refresh and a delete reset it to 1.
	 */
	private int page2 = 1;
	/**
	 * 2 为房东，其余为租客
	 */
	private int kind;
	private ListView list_my_metting;
	/**
	 * Rows of the first tab. The adapter receives this same list through setList, and the list
	 * survives tab switches, so returning to a filled tab shows it again without a new request.
	 */
	private List<MyAssemblyRoomInfoBean> reuslt1 = new ArrayList<MyAssemblyRoomInfoBean>();
	/**
	 * Rows of the second tab; delete positions reported by its adapter index into this list.
	 */
	private List<MyAssemblyRoomInfoBean> reuslt2 = new ArrayList<MyAssemblyRoomInfoBean>();
	private MyMettingAlreadyAdapter alreadAdapter;
	private MyMettingHistoryAdapter historyAdapter;
	private RadioGroup rg_metting;
	private RadioButton rb_already, rb_history;
	/**
	 * 1 for the first tab, 2 for the second. It picks the list, adapter and counter a reply fills,
	 * and requests made while it is 2 carry type 1.
	 */
	private int select = 1;
	/**
	 * Handed to every history adapter. It is assigned at the end of initView, before any history
	 * adapter can be built, since those are made only once select becomes 2 after the user
	 * switches tabs.
	 */
	private DelItemClickListener listener;

	private void initView() {
		setLeftImageBack();
		setTtile("我的会议室");

		// Any value other than 2, including a missing extra (default 1), uses the tenant endpoint.
		kind = getIntent().getIntExtra("kind", 1);
		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.ab_personal_my_assemblyroom);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		rg_metting = (RadioGroup) findViewById(R.id.rg_metting);
		rb_already = (RadioButton) findViewById(R.id.rb_already);
		rb_history = (RadioButton) findViewById(R.id.rb_history);
		// Only the first tab is requested at once; the second is requested when it is first shown
		// empty.
		if (kind == 2) {
			rb_history.setText("未预定");
			requestLandordData(page1);
			showProgressDialog();
		} else {
			requestTenantData(page1);
			showProgressDialog();
		}
		list_my_metting = (ListView) findViewById(R.id.list_my_metting);
		// The first button is checked before the listener is attached, so this call doesn't fire
		// onCheckedChanged and send a second request.
		rg_metting.check(rb_already.getId());
		rg_metting
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The list is detached first, so the previous tab's rows aren't shown
						// under the new tab while a request is pending. isLoadMore is cleared so
						// the coming reply replaces rather than appends.
						list_my_metting.setAdapter(null);
						isLoadMore = false;
						if (checkedId == rb_already.getId()) {
							// select must change before the request below, because
							// requestLandordData and requestTenantData read it to decide whether
							// to send type.
							select = 1;
							if (kind == 2) {
								// An empty cache means the tab hasn't loaded yet, so its current
								// page is requested; otherwise the cached rows are shown again
								// without a request. The same choice repeats for the tenant
								// endpoint and for the second tab.
								if (reuslt1 == null || reuslt1.size() == 0) {
									requestLandordData(page1);
									showProgressDialog();
								} else {
									if (alreadAdapter == null) {
										alreadAdapter = new MyMettingAlreadyAdapter(
												mContext, kind);
										alreadAdapter.setList(reuslt1);
										list_my_metting
												.setAdapter(alreadAdapter);
									} else {
										alreadAdapter.setList(reuslt1);
										list_my_metting
												.setAdapter(alreadAdapter);
									}
								}
							} else {
								if (reuslt1 == null || reuslt1.size() == 0) {
									requestTenantData(page1);
									showProgressDialog();
								} else {
									if (alreadAdapter == null) {
										alreadAdapter = new MyMettingAlreadyAdapter(
												mContext, kind);
										alreadAdapter.setList(reuslt1);
										list_my_metting
												.setAdapter(alreadAdapter);
									} else {
										alreadAdapter.setList(reuslt1);
										list_my_metting
												.setAdapter(alreadAdapter);
									}
								}
							}
						} else if (checkedId == rb_history.getId()) {
							select = 2;
							if (kind == 2) {
								if (reuslt2 == null || reuslt2.size() == 0) {
									requestLandordData(page2);
									showProgressDialog();
								} else {
									if (historyAdapter == null) {
										historyAdapter = new MyMettingHistoryAdapter(
												mContext, kind,
												listener);
										historyAdapter.setList(reuslt2);
										list_my_metting
												.setAdapter(historyAdapter);
									} else {
										historyAdapter.setList(reuslt2);
										list_my_metting
												.setAdapter(historyAdapter);
									}
								}
							} else {
								if (reuslt2 == null || reuslt2.size() == 0) {
									requestTenantData(page2);
									showProgressDialog();
								} else {
									if (historyAdapter == null) {
										historyAdapter = new MyMettingHistoryAdapter(
												mContext, kind,
												listener);
										historyAdapter.setList(reuslt2);
										list_my_metting
												.setAdapter(historyAdapter);
									} else {
										historyAdapter.setList(reuslt2);
										list_my_metting
												.setAdapter(historyAdapter);
									}
								}
							}
						}

					}
				});
		listener = new DelItemClickListener() {

			@Override
			public void onDelClick(final int position) {
				// On confirm, the row at this position of the second tab's list is deleted by its
				// id and the dialog is closed; the reply is handled in onResponsed under
				// DELETEHOUSE.
				Util.createBigDialog("确定要删除吗？", "取消", "确定",
						MyMettingActivity.this, new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestDelHouse(reuslt2.get(position).getId());
								Util.dialog.dismiss();
							}
						});
			}
		};

	}

	private void initData() {

	}

	@Override
	public void onResponsed(Request request) {
		// Both pull indicators are stopped and the progress dialog closed before any check, so a
		// dropped or unrecognised reply still ends the loading state.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		disMissDialog();
		if (isForLeftTab(request)) {
			return;
		}
		// A footer load appends to the current tab's list; a refresh clears and refills it.
		if (request.getApi().equals(ApiType.MYASSEMBLYROOMLANDORD)) {
			MyAssemblyRoomBean bean = ((MyAssemblyRoomBean) request.getData());
			List<MyAssemblyRoomInfoBean> info = bean.getData();
			if (select == 1) {
				if (isLoadMore) {
					// An empty extra page keeps the list unchanged and steps back the page counter
					// that onFooterLoad advanced.
					if (info != null && info.size() != 0) {
						reuslt1.addAll(info);
						if (alreadAdapter == null) {
							alreadAdapter = new MyMettingAlreadyAdapter(
									mContext, kind);
							alreadAdapter.setList(reuslt1);
							list_my_metting.setAdapter(alreadAdapter);
						} else {
							alreadAdapter.setList(reuslt1);
							alreadAdapter.notifyDataSetChanged();
						}
					} else {
						page1--;
						ShowToast("没有更多数据了");
					}
				} else {
					// An empty first page leaves the earlier rows in place and only shows a toast.
					if (info != null && info.size() != 0) {
						reuslt1.clear();
						reuslt1.addAll(info);
						if (alreadAdapter == null) {
							alreadAdapter = new MyMettingAlreadyAdapter(
									mContext, kind);
							alreadAdapter.setList(reuslt1);
							list_my_metting.setAdapter(alreadAdapter);
						} else {
							alreadAdapter.setList(reuslt1);
							alreadAdapter.notifyDataSetChanged();
						}
					} else {
						ShowToast("暂无数据");
					}
				}
			} else if (select == 2) {
				if (isLoadMore) {
					if (info != null && info.size() != 0) {
						reuslt2.addAll(info);
						if (historyAdapter == null) {
							historyAdapter = new MyMettingHistoryAdapter(
									mContext, kind, listener);
							historyAdapter.setList(reuslt2);
							list_my_metting.setAdapter(historyAdapter);
						} else {
							historyAdapter.setList(reuslt2);
							historyAdapter.notifyDataSetChanged();
						}
					} else {
						page2--;
						ShowToast("没有更多数据了");
					}
				} else {
					if (info != null && info.size() != 0) {
						reuslt2.clear();
						reuslt2.addAll(info);
						if (historyAdapter == null) {
							historyAdapter = new MyMettingHistoryAdapter(
									mContext, kind, listener);
							historyAdapter.setList(reuslt2);
							list_my_metting.setAdapter(historyAdapter);
						} else {
							historyAdapter.setList(reuslt2);
							historyAdapter.notifyDataSetChanged();
						}
					} else {
						ShowToast("暂无数据");
					}
				}
			}

		} else if (request.getApi().equals(ApiType.MYASSEMBLYROOMTENANT)) {
			// Handled exactly like the landlord reply, with the same append, replace and step-back
			// rules.
			MyAssemblyRoomBean bean = ((MyAssemblyRoomBean) request.getData());
			List<MyAssemblyRoomInfoBean> info = bean.getData();
			if (select == 1) {
				if (isLoadMore) {
					if (info != null && info.size() != 0) {
						reuslt1.addAll(info);
						if (alreadAdapter == null) {
							alreadAdapter = new MyMettingAlreadyAdapter(
									mContext, kind);
							alreadAdapter.setList(reuslt1);
							list_my_metting.setAdapter(alreadAdapter);
						} else {
							alreadAdapter.setList(reuslt1);
							alreadAdapter.notifyDataSetChanged();
						}
					} else {
						page1--;
						ShowToast("没有更多数据了");
					}
				} else {
					if (info != null && info.size() != 0) {
						reuslt1.clear();
						reuslt1.addAll(info);
						if (alreadAdapter == null) {
							alreadAdapter = new MyMettingAlreadyAdapter(
									mContext, kind);
							alreadAdapter.setList(reuslt1);
							list_my_metting.setAdapter(alreadAdapter);
						} else {
							alreadAdapter.setList(reuslt1);
							alreadAdapter.notifyDataSetChanged();
						}
					} else {
						ShowToast("暂无数据");
					}
				}
			} else if (select == 2) {
				if (isLoadMore) {
					if (info != null && info.size() != 0) {
						reuslt2.addAll(info);
						if (historyAdapter == null) {
							historyAdapter = new MyMettingHistoryAdapter(
									mContext, kind, listener);
							historyAdapter.setList(reuslt2);
							list_my_metting.setAdapter(historyAdapter);
						} else {
							historyAdapter.setList(reuslt2);
							historyAdapter.notifyDataSetChanged();
						}
					} else {
						page2--;
						ShowToast("没有更多数据了");
					}
				} else {
					if (info != null && info.size() != 0) {
						reuslt2.clear();
						reuslt2.addAll(info);
						if (historyAdapter == null) {
							historyAdapter = new MyMettingHistoryAdapter(
									mContext, kind, listener);
							historyAdapter.setList(reuslt2);
							list_my_metting.setAdapter(historyAdapter);
						} else {
							historyAdapter.setList(reuslt2);
							historyAdapter.notifyDataSetChanged();
						}
					} else {
						ShowToast("暂无数据");
					}
				}
			}

		} else if (request.getApi().equals(ApiType.DELETEHOUSE)) {
			ShowToast("删除成功");
			isLoadMore = false;
			// A refresh with an empty reply keeps the old rows, so the last remaining row is
			// removed here. Example: one row is deleted and the reload returns nothing; without
			// this step the deleted row would stay on screen. historyAdapter exists here because
			// the delete was started from it.
			if (reuslt2.size() == 1) {
				reuslt2.remove(0);
				historyAdapter.notifyDataSetChanged();
			}
			// After a delete, the second tab's list is requested again from its first page. With
			// select still set to 2, the request carries type 1.
			page2 = 1;
			if (kind == 2) {
				requestLandordData(page2);
			} else {
				requestTenantData(page2);
			}
			showProgressDialog();
		}
	}

	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		// Stale replies are checked first; isForLeftTab steps back its own counter, so the step
		// below must not run for them.
		if (isForLeftTab(request)) {
			return;
		}
		// Only list requests that were footer loads step back a counter. Example: page1 is 2, a
		// footer pull raises it to 3, the request fails, and page1 returns to 2 so the next pull
		// asks for page 3 again.
		if (isLoadMore
				&& (request.getApi().equals(ApiType.MYASSEMBLYROOMLANDORD) || request
						.getApi().equals(ApiType.MYASSEMBLYROOMTENANT))) {
			if (select == 1) {
				page1--;
			} else {
				page2--;
			}
		}
	}

	/**
	 * A list reply for the tab the user has since left is dropped, so it can't fill the tab shown.
	 * The left tab asks again when it is shown empty, and a page of more rows steps back so that
	 * it is asked for again. The second tab's requests carry a type.
	 */
	private boolean isForLeftTab(Request request) {
		// The reply is kept when the presence of type matches the tab shown: a typed request with
		// select 2, or an untyped one with select 1. Any other API is always kept.
		if (!(request.getApi().equals(ApiType.MYASSEMBLYROOMLANDORD) || request.getApi().equals(ApiType.MYASSEMBLYROOMTENANT))
				|| request.getParams().containsKey("type") == (select == 2)) {
			return false;
		}
		// Example: a footer pull on the first tab sends page 2, the user switches to the second
		// tab, and the untyped reply arrives with select 2; it is dropped and page1 goes back to
		// 1. A first-page reply changes no counter.
		if (!"1".equals(request.getParams().get("page"))) {
			if (request.getParams().containsKey("type")) {
				page2--;
			} else {
				page1--;
			}
		}
		return true;
	}

	@Override
	public void OnViewClick(View view) {

	}

	/**
	 * Builds a page request with the user's token and id and the shared page size; the page
	 * argument is sent as given, not read from a counter.
	 */
	private void requestLandordData(int page) {
		RequestParams params = new RequestParams();
		params.put("token", getUserToken());
		params.put("uid", getUserId_2());
		params.put("pagesize", ApiType.page_num);
		params.put("page", page);
		// The type parameter is the only mark that tells the two tabs' requests apart, here and in
		// isForLeftTab.
		if (select == 2) {
			params.put("type", "1");
		}
		execApi(ApiType.MYASSEMBLYROOMLANDORD, params);
	}

	/**
	 * Same request as requestLandordData, sent to the tenant endpoint.
	 */
	private void requestTenantData(int page) {
		RequestParams params = new RequestParams();
		params.put("token", getUserToken());
		params.put("uid", getUserId_2());
		params.put("pagesize", ApiType.page_num);
		params.put("page", page);
		if (select == 2) {
			params.put("type", "1");
		}
		execApi(ApiType.MYASSEMBLYROOMTENANT, params);
	}

	/**
	 * True from a footer pull until a header refresh, tab switch or delete. onResponsed reads it
	 * to append rather than replace, and onResponsedError to step back a counter.
	 */
	private boolean isLoadMore = false;

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The counter is raised before the request so the request carries the next page; failed,
		// empty or dropped replies undo the raise.
		isLoadMore = true;
		if (select == 1) {
			page1++;
			if (kind == 2) {
				requestLandordData(page1);
			} else {
				requestTenantData(page1);
			}
		} else {
			page2++;
			if (kind == 2) {
				requestLandordData(page2);
			} else {
				requestTenantData(page2);
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Clearing isLoadMore makes the reply replace the tab's list starting from page 1.
		isLoadMore = false;
		if (select == 1) {
			page1 = 1;
			if (kind == 2) {
				requestLandordData(page1);
			} else {
				requestTenantData(page1);
			}
		} else {
			page2 = 1;
			if (kind == 2) {
				// The literal 1 equals page2, which was just reset.
				requestLandordData(1);
			} else {
				requestTenantData(page2);
			}
		}

	}

	private void requestDelHouse(String id) {
		// The dialog is shown before sending; onResponsed closes it when the reply arrives, then
		// reloads the second tab.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", id);
		execApi(ApiType.DELETEHOUSE, params);
	}
}
