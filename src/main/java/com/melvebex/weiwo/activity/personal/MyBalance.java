/*
 * Shows the user's water and electric balances and a paged list of water-ticket records grouped
 * under month header rows. Startup sends three requests: the record list, the electric account and
 * the water account. onResponsed sorts each reply by its ApiType. Pull-to-refresh, footer
 * load-more and the date/type dialog (via sure) all go through requestVoteAllotmentList and share
 * the page, isLoadMore, currentMoth and curenttype fields. fenZuListDatee then merges each record
 * page into ListDataAll, the single list behind the adapter.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.WaterVoteFlowingAdapter;
import com.melvebex.weiwo.bean.ChooseDateInterface;
import com.melvebex.weiwo.bean.ShuiDianAccount;
import com.melvebex.weiwo.bean.ShuiDianAccountList;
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

/**
 * 我的余额
 */
public class MyBalance extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, ChooseDateInterface{

    @Override
    public int getLayout() {
        return R.layout.activity_personbalance;
    }

    /**
     * The two balance labels are filled from the account replies; personbalance_month follows the
     * row at the top of the list as it scrolls.
     */
    private TextView personbalance_elebalance;
    private TextView personbalance_watbalance;
    private TextView personbalance_month;
    private ImageView personbalance_screening;
    ListView personbalance_list;


    private AbPullToRefreshView pulltorefresh;
    /**
     * Read in onResponsed and onResponsedError to choose between appending a page and replacing
     * the whole list.
     */
    private boolean isLoadMore = false;
    private List<WaterVoteflowingItem> ListData;
    /**
     * Rows as displayed, month headers included. The scroll listener indexes it by list position,
     * so it must stay the list the adapter shows.
     */
    private List<WaterVoteflowingItem> ListDataAll;

    private WaterVoteFlowingAdapter adapter;
    private String shuipiao;
    private String dianpiao;
    private LinearLayout mybalance_noRecord;//无记录布局

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        iniview();
    }

    private void iniview() {
        setTitlte("余额");
        setLeftImageBack();
        mybalance_noRecord = ((LinearLayout) findViewById(R.id.personbalance_norecord));
        pulltorefresh = ((AbPullToRefreshView) findViewById(R.id.personbalancepulltorefresh));
        personbalance_watbalance = ((TextView) findViewById(R.id.personbalance_watbalance));
        personbalance_elebalance = ((TextView) findViewById(R.id.personbalance_elebalance));
        personbalance_month = ((TextView) findViewById(R.id.personbalance_month));
        personbalance_month.setText("本月");
        personbalance_screening = ((ImageView) findViewById(R.id.personbalance_screening));
        personbalance_list = ((ListView) findViewById(R.id.personbalance_list));
        pulltorefresh.setOnHeaderRefreshListener(this);
        pulltorefresh.setOnFooterLoadListener(this);
        setViewClick(R.id.personbalance_screening);

        // One progress dialog covers three parallel requests, and the first reply of any kind
        // dismisses it in onResponsed or onResponsedError.
        showProgressDialog();
        requestVoteAllotmentList(currentMoth, page);
        requestEletric();
        requestVoteaccount();

        personbalance_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An odate with fewer than three "-" fields, such as a header row's, is shown as
                // is. Otherwise the label reads "本月" when year and month match today, or "MM月"
                // when they don't.
                if (ListDataAll != null && ListDataAll.get(firstVisibleItem) != null) {
                    String[] split = ListDataAll.get(firstVisibleItem).getOdate().split("-");
                    String todayDateMoth;

                    // getTodayDateMoth returns a number, so month 3 becomes "03" before the text
                    // comparison with the month field of odate; 11 stays "11".
                    if (DateTimeUtils.getTodayDateMoth() < 10) {
                        todayDateMoth = "0" + DateTimeUtils.getTodayDateMoth();
                    } else {
                        todayDateMoth = DateTimeUtils.getTodayDateMoth() + "";
                    }
                    if (split.length > 2) {
                        if (split[0].equals(Calendar.getInstance().get(Calendar.YEAR) + "")
                                && split[1].equals(todayDateMoth)) {
                            personbalance_month.setText("本月");
                        } else {
                            personbalance_month.setText(split[1] + "月");
                        }
                    } else {
                        personbalance_month.setText(ListDataAll.get(firstVisibleItem).getOdate());
                    }

                }
            }
        });

    }

    /**
     * Labels indexed by the type value the date dialog returns. Index 0 and the initial -1 send no
     * type filter.
     */
    String[] types = new String[]{"所有", "分配", "回收", "消费", "充值", "提现"};
    private int curenttype = -1;
    /**
     * 1-based page. It is raised before a load-more request and lowered again when that page comes
     * back empty or fails with an error other than 1005.
     */
    private int page = 1;
    /**
     * Empty until the dialog is confirmed, and an empty value sends no month parameter.
     */
    private String currentMoth = "";

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.personbalance_screening:
                // Appending "-1" gives the array passed to the dialog one more field than the date
                // string has.
                final String[] split = (DateTimeUtils.getTodayDateYearMoth() + "-1").split("-");
                new ChooseDateUtil().createDialog(mContext, split, MyBalance.this);
                break;

        }
    }

    @Override
    public void sure(int[] date) {
        // date carries year, month and type index. For example, {y, 5, 2} sets currentMoth to
        // "y-5" with the month unpadded and sends type "回收" on a fresh page 1 that replaces the
        // list.
        curenttype = date[2];
        isLoadMore = false;
        page = 1;
        currentMoth = date[0] + "-" + date[1];
        requestVoteAllotmentList(currentMoth, 1);
    }

    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        pulltorefresh.onHeaderRefreshFinish();
        pulltorefresh.onFooterLoadFinish();
        // The record list, water account and electric account replies are told apart only by
        // request.getApi().
        if (ApiType.LookWaterVoteMoth.equals(request.getApi())) {
            WaterVoteflowingList list = ((WaterVoteflowingList) request.getData());
            mybalance_noRecord.setVisibility(View.GONE);
            personbalance_list.setVisibility(View.VISIBLE);
            // An empty load-more page shows a dialog and steps the page counter back.
            if (isLoadMore) {
                if (list.getData()!=null&&list.getData().size() > 0) {
                    fenZuListDatee(list.getData());
                } else {
                    page--;
                    showDialogMessge("没有更多数据", new showdialogMessagelisenner() {
                        @Override
                        public void onOkClick(View v) {
                            if (v.getId() == R.id.dialog_charging_ok) {
                                disMessageDialog();
                            }
                        }
                    }, 1);
                }
            } else {
                // A page-1 reply drops the shown rows and the adapter, so fenZuListDatee starts
                // with an empty list, adds no leading header and binds a new adapter.
                this.ListDataAll = new ArrayList<>();
                adapter = null;
                fenZuListDatee(list.getData());
            }
        } else if (ApiType.LookWaterVoteraccount.equals(request.getApi())) {
            ShuiDianAccountList list = ((ShuiDianAccountList) request.getData());
            ShuiDianAccount data = list.getData();
            // The water account reply fills only the water label, and the electric reply below
            // fills only the electric label.
            personbalance_watbalance.setText(data.getShuipiao());
        } else if (ApiType.LookelectricVoteraccount.equals(request.getApi())) {
            ShuiDianAccountList list = ((ShuiDianAccountList) request.getData());
            ShuiDianAccount data = list.getData();
            personbalance_elebalance.setText(data.getDianpiao());
        }
    }


    /**
     * 水票流水记录
     */
    private void requestVoteAllotmentList(String moth, int page) {
        // The page argument hides the field of the same name. Callers pass either 1 or the field's
        // current value.
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", getUserId_2());
        requestParams.put("token", getUserToken());
        requestParams.put("page", page);
        if (!TextUtils.isEmpty(moth)) {
            requestParams.put("month", moth);
        }
        // A type index outside types, for example 6 when types has six entries, is silently left
        // out of the request.
        if (curenttype != -1 && curenttype != 0) {
            if (curenttype < types.length) {
                requestParams.put("type", types[curenttype]);
            }
        }
        execApi(ApiType.LookWaterVoteMoth, requestParams);
    }

    private void requestVoteaccount() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", getUserId_2());
        requestParams.put("token", getUserToken());
        execApi(ApiType.LookWaterVoteraccount, requestParams);
    }

    private void requestEletric() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", getUserId_2());
        requestParams.put("token", getUserToken());
        execApi(ApiType.LookelectricVoteraccount, requestParams);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // A load-more keeps currentMoth and curenttype, so the next page uses the same month and
        // type filter.
        isLoadMore = true;
        page++;
        requestVoteAllotmentList(currentMoth, page);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A refresh keeps the chosen month and type and only resets paging.
        isLoadMore = false;
        page = 1;
        requestVoteAllotmentList(currentMoth, 1);
    }

    @Override
    public void onResponsedError(Request request) {
        disMissDialog();
        pulltorefresh.onHeaderRefreshFinish();
        pulltorefresh.onFooterLoadFinish();
        // For the record list, errno "1005" bypasses the base handler. On page 1 the no-record
        // layout replaces the list, and on a later page a dialog is shown.
        if (ApiType.LookWaterVoteMoth.equals(request.getApi()) && "1005".equals(request.getData().getErrno())) {
            if (page == 1) {
                mybalance_noRecord.setVisibility(View.VISIBLE);
                personbalance_list.setVisibility(View.GONE);
            } else {
                showDialogMessge("没有更多数据", new showdialogMessagelisenner() {
                    @Override
                    public void onOkClick(View v) {
                        if (v.getId() == R.id.dialog_charging_ok) {
                            disMessageDialog();
                        }
                    }
                }, 1);
            }
        } else {
            // For every other error, a pending load-more page is stepped back before the base
            // handler runs.
            if (isLoadMore) {
                page--;
            }
            super.onResponsedError(request);
        }
    }

    /**
     * 对数据按月份分组
     */
    void fenZuListDatee(List<WaterVoteflowingItem> list) {
        // Expects at least one item and odate values with at least two "-" fields. A header row
        // ("MM月") is inserted before each item whose month differs from the item before it. Months
        // 05, 05, 04 give item, item, "04月", item. The first item of an appended page is compared
        // with the last row already shown.
        if (!ListDataAll.isEmpty()) {
            String[] firstSplit = list.get(0).getOdate().split("-");
            String[] lastSplit = ListDataAll.get(ListDataAll.size() - 1).getOdate().split("-");
            if (!firstSplit[1].equals(lastSplit[1])) {
                ListDataAll.add(new WaterVoteflowingItem("", "", firstSplit[1] + "月", "", "", "", "", ""));
            }
        }
        ListDataAll.add(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            final String[] split1 = list.get(i).getOdate().split("-");
            String oDate = split1[1];
            final String[] split = list.get(i - 1).getOdate().split("-");
            if (!oDate.equals(split[1])) {
                WaterVoteflowingItem waterVoteflowingItem = new WaterVoteflowingItem("", "", split1[1] + "月", "", "", "", "", "");
                ListDataAll.add(waterVoteflowingItem);
                ListDataAll.add(list.get(i));
            } else {
                ListDataAll.add(list.get(i));
            }
        }
        // On load-more the adapter survives and is refreshed in place. A page-1 reply has nulled
        // it, so a new one is bound here.
        if (adapter != null) {
            adapter.setList(ListDataAll);
            adapter.notifyDataSetChanged();

        } else {
            adapter = new WaterVoteFlowingAdapter(mContext, ListDataAll);
            personbalance_list.setAdapter(adapter);
        }
    }

    int mYear, mMonth, mDay;
    final int DATE_DIALOG = 1;
}
