/*
 * Lists a supervisor's water-fee transaction records page by page, with pull-down to reload,
 * pull-up to fetch the next page, and a date dialog that sets a month and type filter. Each
 * response passes through fenZuListDatee into ListDataAll, which inserts a month-heading item
 * wherever the month part of odate changes, including across page boundaries. While the list
 * scrolls, the header label shows "本月" for records of the current year and month and otherwise the
 * record's month. pageg and isLoadMore are shared by the request, response and error paths, and an
 * empty or failed load-more steps pageg back so the next pull asks for the same page again.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.ManagerWaterVoteFlowingAdapter;
import com.melvebex.weiwo.bean.ChooseDateInterface;
import com.melvebex.weiwo.bean.WaterVoteflowingItem;
import com.melvebex.weiwo.bean.WaterVoteflowingList;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ChooseDateUtil;
import com.melvebex.weiwo.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyManagerMyWatBillActivity extends BaseActivity implements
		ChooseDateInterface, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private LinearLayout personbalance_norecord;
	private ListView mymanagermywatbilllist;
	private AbPullToRefreshView personbalancepulltorefresh;
	private TextView managerwaterbill_month;

	/**
	 * Starts null, so the early requests send no month parameter. After a selection it holds the
	 * year and month joined by "-" with no zero padding.
	 */
	private String currentMoth;
	/**
	 * 是否加载更多
	 */
	private boolean isLoadMore = false;
	/**
	 * 当前页码
	 */
	private int pageg = 1;

	private ManagerWaterVoteFlowingAdapter adapter;

	/**
	 * Records interleaved with month-heading items. It stays null until the first successful
	 * response and is replaced by a new list on every response that is not a load-more.
	 */
	private List<WaterVoteflowingItem> ListDataAll;
	/**
	 * 0表示所有流水
	 */
	private int curenttype = -1;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitlte("账单");
		setLeftImageBack();
		personbalance_norecord = (LinearLayout) findViewById(R.id.personbalance_norecord);
		mymanagermywatbilllist = (ListView) findViewById(R.id.mymanagermywatbilllist);
		managerwaterbill_month = (TextView) findViewById(R.id.managerwaterbill_month);
		managerwaterbill_month.setText("本月");
		personbalancepulltorefresh = (AbPullToRefreshView) findViewById(R.id.personbalancepulltorefresh);
		personbalancepulltorefresh.setOnHeaderRefreshListener(this);
		personbalancepulltorefresh.setOnFooterLoadListener(this);

		setRightImage(R.mipmap.mymanagermywat_billcha, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseDateUtil chooseDateUtil = new ChooseDateUtil();
				// Splitting on "-" gives the dialog three initial fields: the current year, the
				// current month and "1".
				String yearMoth = DateTimeUtils.getTodayDateYearMoth() + "-1";
				chooseDateUtil.createDialog(mContext, yearMoth.split("-"),
						MyManagerMyWatBillActivity.this);
			}
		});
		// The first load asks for page 1 with no month and no type, because currentMoth is null
		// and curenttype is -1.
		requestRecaimWaterRecord(currentMoth, pageg);
		mymanagermywatbilllist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The label follows the first visible item, so it changes as rows scroll past a
				// month boundary.
				if (ListDataAll != null) {
					if (ListDataAll.get(firstVisibleItem) != null) {
						String tempString = ListDataAll.get(firstVisibleItem)
								.getOdate();
						String[] split = tempString.split("-");
						String todayDateMoth="";
						// The current month is padded to two digits, for example 7 becomes "07",
						// to compare with the month part of odate.
						if (DateTimeUtils.getTodayDateMoth() < 10) {
							todayDateMoth = "0"
									+ DateTimeUtils.getTodayDateMoth();
						} else {
							todayDateMoth =DateTimeUtils.getTodayDateMoth()+"";
						}
					if (split.length > 2) {
							if (split[0].equals(Calendar.getInstance().get(Calendar.YEAR) + "")
									&& split[1].equals(todayDateMoth+"")) {
								
								managerwaterbill_month.setText("本月");
							} else {
								managerwaterbill_month.setText(split[1] + "月");
							}

						} else {
							managerwaterbill_month.setText(ListDataAll.get(
									firstVisibleItem).getOdate());

						}
					}
				}

			}

		});
	}

	/*
	 * 选择条件的监听器
	 */
	@Override
	public void sure(final int[] date) {
		// date[2] is an index into types. A new selection resets to page 1 in replace mode, so the
		// old list is discarded.
		curenttype = date[2];
		isLoadMore = false;
		pageg = 1;
		StringBuffer tempyearMoth = new StringBuffer();
		tempyearMoth.append(date[0]).append("-").append(date[1]);
		currentMoth = tempyearMoth.toString();
		requestRecaimWaterRecord(currentMoth, 1);
	}

	/**
	 * 类型
	 */
	String[] types = { "所有", "分配", "回收", "消费", "充值", "提现", "赠送" };

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public int getLayout() {
		return R.layout.mymanagermywatbill;
	}

	@Override
	public void onResponsed(Request request) {
		disMessageDialog();
		// Both indicators are finished whichever gesture started the request.
		personbalancepulltorefresh.onHeaderRefreshFinish();
		personbalancepulltorefresh.onFooterLoadFinish();
		if (request.getApi().equals(ApiType.ManagerLookWaterBillRecord)) {
			personbalance_norecord.setVisibility(View.GONE);
			mymanagermywatbilllist.setVisibility(View.VISIBLE);
			WaterVoteflowingList data = (WaterVoteflowingList) request
					.getData();
			// 是否为加载更多
			if (isLoadMore) {
				// An empty load-more page steps pageg back, so the next pull asks for the same
				// page, and tells the user there are no more records.
				if (data.getData() != null && data.getData().size() > 0) {

					// 数据不为空，则执行加载
					fenZuListDatee(data.getData());
				} else {
					pageg--;
					showDialogMessge("没有更多记录",
							new BaseActivity.showdialogMessagelisenner() {

								@Override
								public void onOkClick(View view) {
									if (view.getId() == R.id.dialog_charging_ok) {
										disMessageDialog();

									}
								}
							}, 1);
				}

			} else {
				// Dropping the adapter makes fenZuListDatee build a fresh adapter around the new
				// list.
				ListDataAll = new ArrayList<WaterVoteflowingItem>();
				adapter = null;
				fenZuListDatee(data.getData());

			}

		}

	}

	@Override
	public void onResponsedError(Request request) {
		personbalancepulltorefresh.onHeaderRefreshFinish();
		personbalancepulltorefresh.onFooterLoadFinish();
		disMissDialog();
		// Errno "1005" is treated as no data. On page 1 the empty view replaces the list; on later
		// pages a dialog is shown instead.
		if (ApiType.ManagerLookWaterBillRecord.equals(request.getApi())
				&& "1005".equals(request.getData().getErrno())) {

			if (pageg == 1) {
				// 首次加载无数据
				personbalance_norecord.setVisibility(View.VISIBLE);
				mymanagermywatbilllist.setVisibility(View.GONE);
			} else {

				showDialogMessge("没有更多记录",
						new BaseActivity.showdialogMessagelisenner() {

							@Override
							public void onOkClick(View view) {
								if (view.getId() == R.id.dialog_charging_ok) {
									disMessageDialog();

								}
							}
						}, 1);
			}

		} else {
			// For other errors a load-more steps the page back before the base class reports the
			// error.
			if (isLoadMore) {
				pageg--;
			}
			super.onResponsedError(request);
		}
	}

	/**
	 * 请求水费流水记录
	 * 
	 * @param currentMoth2
	 *            月份条件
	 * @param page
	 *            页码
	 * 
	 */
	private void requestRecaimWaterRecord(String currentMoth2, int page) {
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("uid", getUserId_2()));
		params.put("token", getUserToken());
		params.put("page", page);
		if (!TextUtils.isEmpty(currentMoth2)) {
			params.put("month", currentMoth2);
		}
		// A type is sent only for indexes 1 to 6; for example index 2 sends "回收". Index 0 ("所有")
		// and -1 send none, so every type comes back.
		if (curenttype != -1 && curenttype != 0 && curenttype < types.length) {
			params.put("type", types[curenttype]);
		}
		execApi(ApiType.ManagerLookWaterBillRecord, params);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isLoadMore = false;
		pageg = 1;
		requestRecaimWaterRecord(currentMoth, pageg);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isLoadMore = true;
		// The page number is raised before the request and stepped back if the page comes back
		// empty.
		pageg++;
		requestRecaimWaterRecord(currentMoth, pageg);
	}

	/**
	 * 
	 * 划分列表的数据，将其按月分类
	 * 
	 */
	void fenZuListDatee(List<WaterVoteflowingItem> listData) {
		// listData must hold at least one item, because get(0) is read unchecked. The first item
		// of each page is checked against the last record already shown.
		if (!ListDataAll.isEmpty()) {
			String[] firstSplit = listData.get(0).getOdate().split("-");
			String[] lastSplit = ListDataAll.get(ListDataAll.size() - 1).getOdate().split("-");
			// Only the month part at index 1 is compared, so a last shown month "06" followed by a
			// first new month "05" adds a heading "05月" between them.
			if (!firstSplit[1].equals(lastSplit[1])) {
				ListDataAll.add(new WaterVoteflowingItem("",
						"", firstSplit[1] + "月", "", "", "", "", ""));
			}
		}
		ListDataAll.add(listData.get(0));

		// Each item is compared with the previous one in the same page; months 06, 06, 05 yield A,
		// B, heading "05月", C.
		for (int i = 1; i < listData.size(); i++) {

			final WaterVoteflowingItem tempBill = listData.get(i);
			String[] split = tempBill.getOdate().split("-");

			String[] proinOdata = listData.get(i - 1).getOdate().split("-");
			if (!split[1].equals(proinOdata[1])) {
				// 月份变化时插入月份标题项
				WaterVoteflowingItem tempBill2 = new WaterVoteflowingItem("",
						"", split[1] + "月", "", "", "", "", "");
				ListDataAll.add(tempBill2);
			}
			ListDataAll.add(tempBill);
		}

		// The existing adapter is pointed at the current list and refreshed; the adapter is
		// created and attached only after a reset.
		if (adapter != null) {
			adapter.setList(ListDataAll);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ManagerWaterVoteFlowingAdapter(
					mContext, ListDataAll);
			mymanagermywatbilllist.setAdapter(adapter);
		}

	}
}
