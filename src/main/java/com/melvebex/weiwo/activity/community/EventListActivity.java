/*
 * Shows one of three lists, chosen by intent extras. With "hots" it shows HomeFragment.hots, which
 * is already in memory; with "recomnds" it fetches INDEXCXHOUSELIST once; otherwise it pages
 * through ACTLIST ten rows at a time. Pull-to-refresh drives paging only in the activity mode: the
 * header pull resets to page 1, and the footer pull increments page and sets isLoardMore, which
 * tells onResponsed whether to append to allData or replace it. Tapping a row opens
 * AvailabilityInfoActivity for the two house modes, or EventDetailActivity with the row's act_id
 * for activities.
 */
package com.melvebex.weiwo.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.adapter.CommunityActAdapter;
import com.melvebex.weiwo.adapter.HomeAvailabilityAdapter2;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.bean.ActListBean;
import com.melvebex.weiwo.bean.IndexBean;
import com.melvebex.weiwo.bean.IndexBeanCX;
import com.melvebex.weiwo.fragment.HomeFragment;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class EventListActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    private ListView                     act_listListView;
    private CommunityActAdapter          adapter;
    private Intent                       intent         = new Intent();
    private AbPullToRefreshView          mAbPullToRefreshView;
    /**
     * The 1-based page for the next ACTLIST request. onFooterLoad raises it before requesting, and
     * it is lowered again when a load-more returns nothing or fails, so after each reply it names
     * the last page actually shown.
     */
    private int                          page           = 1;
    /**
     * Activity rows in display order. The adapter is given this same list through
     * setResult_activity, so row positions index into it.
     */
    public List<ActBean>                 allData;
    /**
     * True while the pending ACTLIST request is a load-more, whose rows are appended. False for
     * the first load and for header refreshes, whose rows replace the list.
     */
    private boolean                      isLoardMore    = false;
    /**
     * Mode flags are read once from the intent. hots is checked before recomnds everywhere, so if
     * both are true, hots wins.
     */
    private boolean                      hots           = false;
    private boolean                      recomnds       = false;
    /**
     * Seckill house rows from INDEXCXHOUSELIST; list positions index into it in that mode.
     */
    public  ArrayList<IndexBeanCX.RecomendCX> listRe;
    private HomeAvailabilityAdapter2     homeadapter;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        hots = getIntent().getBooleanExtra("hots", false);
        recomnds = getIntent().getBooleanExtra("recomnds", false);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ap_community_act_mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        act_listListView = (ListView) findViewById(R.id.act_list);
        if (hots) {
            setTtile("热销房源");
            // Hots mode makes no request. If the static list is null or empty, the list view gets
            // no adapter and only a toast appears.
            if (HomeFragment.hots != null && HomeFragment.hots.size() > 0) {
                homeadapter = new HomeAvailabilityAdapter2(this, HomeFragment.hots);
                act_listListView.setAdapter(homeadapter);
            } else {
                ShowToast("暂时没热销房源");
            }
        } else if (recomnds) {
            setTtile("秒杀房源");
            // Only the activity mode shows a progress dialog while its first page loads.
            requestCXData();
        } else {
            requestData();
            showProgressDialog();
            setTtile("活动");
        }
        setLeftImageBack();
        act_listListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hots) {
                    // The tapped position indexes HomeFragment.hots, the same list the adapter was
                    // built from.
                    IndexBean.Index.Recommend housebean = HomeFragment.hots.get(position);
                    if (housebean != null) {
                        Intent intent = new Intent(mContext, AvailabilityInfoActivity.class);
                        intent.putExtra("title", "房源详情");
                        intent.putExtra("ischuangke", false);
                        intent.putExtra("hot", true);
                        intent.putExtra("id", housebean.id);
                        startActivity(intent);
                    }
                } else if (recomnds) {
                    if (listRe != null) {
                        IndexBeanCX.RecomendCX housebean = listRe.get(position);
                        Intent intent = new Intent(mContext, AvailabilityInfoActivity.class);
                        intent.putExtra("title", "房源详情");
                        intent.putExtra("ischuangke", false);
                        intent.putExtra("recomend", true);
                        intent.putExtra("id", housebean.id);
                        startActivity(intent);
                    }
                } else {
                    // The activity branch reuses the intent field, so its target class and act_id
                    // extra are overwritten on every tap.
                    intent.setClass(mContext, EventDetailActivity.class);
                    intent.putExtra("act_id", allData.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (request.getApi().equals(ApiType.ACTLIST)) {
            ActListBean actListBean = (ActListBean) request.getData();
            // A load-more appends a non-empty page to allData. If allData was null or empty, for
            // example because the first load returned nothing, a new list and adapter are built
            // instead.
            if (isLoardMore) {
                List<ActBean> actlist = actListBean.getData();
                if (actlist != null && actlist.size() != 0) {
                    if (allData != null && allData.size() != 0) {
                        allData.addAll(actlist);
                        adapter.setResult_activity(allData);
                        adapter.notifyDataSetChanged();
                    } else {
                        allData = new ArrayList<ActBean>();
                        allData.addAll(actlist);
                        adapter = new CommunityActAdapter(mContext);
                        adapter.setResult_activity(allData);
                        act_listListView.setAdapter(adapter);
                    }
                } else {
                    // An empty page undoes the footer's increment. For example, if page 3 comes
                    // back empty, page returns to 2, so the next footer pull asks for page 3
                    // again.
                    page--;
                    ShowToast("没有更多数据了");
                }
            } else {
                // Refresh replaces allData with the response list. On an empty first page, the
                // adapter is emptied too and a toast is shown.
                allData = actListBean.getData();
                if (allData != null && allData.size() != 0) {
                    // The first non-empty result creates the adapter; later refreshes reuse it and
                    // only swap its list.
                    if (adapter == null) {
                        adapter = new CommunityActAdapter(mContext);
                        adapter.setResult_activity(allData);
                        act_listListView.setAdapter(adapter);
                    } else {
                        adapter.setResult_activity(allData);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (adapter != null) {
                        allData = new ArrayList<ActBean>();
                        adapter.setResult_activity(allData);
                        adapter.notifyDataSetChanged();
                    }
                    ShowToast("暂无数据");
                }
            }
        } else if (request.getApi().equals(ApiType.INDEXCXHOUSELIST)) {
            IndexBeanCX indexBean1 = (IndexBeanCX) request.getData();
            // A non-empty reply replaces listRe and installs a new adapter. An empty reply leaves
            // whatever was shown before.
            if (indexBean1.data != null && indexBean1.data.size() > 0) {
                listRe = indexBean1.data;
                homeadapter = new HomeAvailabilityAdapter2(this, listRe);
                act_listListView.setAdapter(homeadapter);
            } else {
                ShowToast("暂时没秒杀房源");
            }
        }
        // Both indicators are stopped after every response, whichever pull started the request.
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        // The request sends the current page with a fixed page_size of 10.
        params.put("page", page);
        params.put("page_size", 10);
        execApi(ApiType.ACTLIST, params);
    }

    private void requestCXData() {
        RequestParams params = new RequestParams();
        execApi(ApiType.INDEXCXHOUSELIST, params);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The house modes have no paging: a header pull only redraws the current adapter, and a
        // footer pull only shows a toast. Both stop the indicators immediately because no request
        // is made.
        if (hots || recomnds) {
            if (homeadapter != null) {
                homeadapter.notifyDataSetChanged();
            }
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
        } else {
            // The page resets to 1 and isLoardMore is cleared, so the reply replaces the list
            // instead of appending.
            page = 1;
            isLoardMore = false;
            requestData();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (hots || recomnds) {
            ShowToast("没有更多");
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
        } else {
            // The page is advanced before the request, for example from 1 to 2, and isLoardMore
            // makes the reply append.
            page++;
            isLoardMore = true;
            requestData();
        }
    }

    @Override
    public void onResponsedError(Request request) {
        super.onResponsedError(request);
        // A failed load-more steps the page back, and both indicators stop.
        if (isLoardMore) {
            page--;
        }
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_community_act_list;
    }
}
