/*
 * Shows one of three order histories in a pull-to-refresh list, chosen by the "title" extra:
 * "送水记录" for water orders, "报修记录" for repair orders, any other title for meter/charging orders.
 * Each resume and each header refresh reloads page 1 through requestData. onResponsed then fills
 * the matching backing list and binds or refreshes one ChargingListAdapter. Footer paging only
 * requests more data for the charging title. Adapter callbacks open the evaluation screen or
 * cancel a repair order, and after a successful cancel the list is reloaded.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.EvaluatAvailabilityActivity;
import com.melvebex.weiwo.adapter.ChargingListAdapter;
import com.melvebex.weiwo.bean.BaoXiuBean;
import com.melvebex.weiwo.bean.ChargingPayBean;
import com.melvebex.weiwo.bean.WaterPayBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的充值、送水、报修记录
 */
public class MyChargingActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener,ChargingListAdapter.IOnChItemClickListener {
    @Override
    public int getLayout() {
        return R.layout.activity_personal_my_msg;
    }

    private ListView list_my_msg;
    private Intent intent;
    /**
     * Read once in initView, then used by requestData, onFooterLoad and requestCheck to pick the
     * endpoint and behaviour. It must be non-null, because each of them calls title.equals.
     */
    private String title;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ChargingListAdapter adapter;
    /**
     * Changed only for the charging title, by onFooterLoad. Other titles stay at page 1.
     */
    private int page = 1;
    private boolean isLoadMore = false;
    /**
     * One backing list per order kind. Only the list matching the title ever receives data, and
     * adapter positions index into it.
     */
    private List<ChargingPayBean.ChargingPay>  dataAll=new ArrayList<ChargingPayBean.ChargingPay>();
    private List<WaterPayBean.WaterPay>  dataAllW=new ArrayList<WaterPayBean.WaterPay>();
    private List<BaoXiuBean.BaoXiud>  dataALLB=new ArrayList<BaoXiuBean.BaoXiud>();
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void OnViewClick(View v) {

    }

    private void initView() {
        this.intent = getIntent();
        setLeftImageBack();
        this.title = intent.getStringExtra("title");
        setTtile(title);
        setViewClick(R.id.Tv_title_right_text);
        list_my_msg = (ListView) findViewById(R.id.list_my_msg);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_my_message_list);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
    }
    /**
     * Reloads on every resume, for example after returning from the evaluation screen. It starts
     * again from the first page as a refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLoadMore = false;
        page = 1;
        requestData();
    }
    @Override
    public void onResponsed(Request request) {
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        disMissDialog();
        // Charging orders are the only kind that can arrive with isLoadMore true.
        if (request.getApi().equals(ApiType.GETMYmeterOrder)) {
            ChargingPayBean pay = (ChargingPayBean) request.getData();
            List<ChargingPayBean.ChargingPay> list=pay.getData();
            // Load-more appends. An empty page shows a toast and page steps back.
            if (isLoadMore) {
                if (list == null || list.size() == 0) {
                    page--;
                    ShowToast("没有更多数据了");
                } else {
                    dataAll.addAll(list);
                    if (adapter == null) {
                        // The adapter mode is 0 here with setList, 1 with setListW and 2 with
                        // setListB. The adapter is created once, so the first reply fixes its
                        // mode.
                        adapter = new ChargingListAdapter(mContext, 0,this);
                        adapter.setList(dataAll);
                        list_my_msg.setAdapter(adapter);
                    } else {
                        adapter.setList(dataAll);
                        adapter.notifyDataSetChanged();
                    }

                }

            } else {
                // An empty first page only shows a toast, and any rows already shown stay in
                // place.
                if (list == null || list.size() == 0) {
                    ShowToast("暂无数据");
                } else {
                    dataAll.clear();
                    dataAll.addAll(list);
                    if (adapter == null) {
                        adapter = new ChargingListAdapter(mContext, 0,this);
                        adapter.setList(dataAll);
                        list_my_msg.setAdapter(adapter);
                    } else {
                        adapter.setList(dataAll);
                        adapter.notifyDataSetChanged();
                    }

                }

            }
        }else if (request.getApi().equals(ApiType.GETWATEROrder)){
            WaterPayBean pay = (WaterPayBean) request.getData();
            List<WaterPayBean.WaterPay> list=pay.getData();
            // onFooterLoad never sets isLoadMore for the water or repair title; only resume and
            // refresh set it, both to false.
            if (isLoadMore) {
                if (list == null || list.size() == 0) {
                    ShowToast("没有更多数据了");
                } else {
                    dataAllW.addAll(list);
                    if (adapter == null) {
                        adapter = new ChargingListAdapter(mContext, 1,this);
                        adapter.setListW(dataAllW);
                        list_my_msg.setAdapter(adapter);
                    } else {
                        adapter.setListW(dataAllW);
                        adapter.notifyDataSetChanged();
                    }

                }

            } else {
                if (list == null || list.size() == 0) {
                    ShowToast("暂无数据");
                } else {
                    dataAllW.clear();
                    dataAllW.addAll(list);
                    if (adapter == null) {
                        adapter = new ChargingListAdapter(mContext, 1,this);
                        adapter.setListW(dataAllW);
                        list_my_msg.setAdapter(adapter);
                    } else {
                        adapter.setListW(dataAllW);
                        adapter.notifyDataSetChanged();
                    }

                }

            }
        }else if (request.getApi().equals(ApiType.GETBAOXIUOrder)){
            BaoXiuBean pay = (BaoXiuBean) request.getData();
            List<BaoXiuBean.BaoXiud> list=pay.getData();
            if (isLoadMore) {
                if (list == null || list.size() == 0) {
                    ShowToast("没有更多数据了");
                } else {
                    dataALLB.addAll(list);
                    if (adapter == null) {
                        adapter = new ChargingListAdapter(mContext, 2,this);
                        adapter.setListB(dataALLB);
                        list_my_msg.setAdapter(adapter);
                    } else {
                        adapter.setListB(dataALLB);
                        adapter.notifyDataSetChanged();
                    }

                }

            } else {
                if (list == null || list.size() == 0) {
                    ShowToast("暂无数据");
                } else {
                    dataALLB.clear();
                    dataALLB.addAll(list);
                    if (adapter == null) {
                        adapter = new ChargingListAdapter(mContext, 2,this);
                        adapter.setListB(dataALLB);
                        list_my_msg.setAdapter(adapter);
                    } else {
                        adapter.setListB(dataALLB);
                        adapter.notifyDataSetChanged();
                    }

                }

            }
        }else if (request.getApi().equals(ApiType.CALEBAOXIUOrder)){
            // Reloads with the current page and isLoadMore. For the repair title isLoadMore is
            // always false, so the reply replaces dataALLB.
            ShowToast("取消成功");
            requestData();
        }
    }

    private void requestData() {
        // Each call shows a progress dialog that onResponsed dismisses.
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", getUserId_2());
        requestParams.put("token", getUserToken());
        requestParams.put("page", page);
        // Page size comes from ApiType.page_num, so the server decides how many rows each page
        // holds.
        requestParams.put("pageSize", ApiType.page_num);
        if (title.equals("送水记录")) {
            execApi(ApiType.GETWATEROrder, requestParams);
        }else if (title.equals("报修记录")) {
            execApi(ApiType.GETBAOXIUOrder,requestParams);
        }else {
            execApi(ApiType.GETMYmeterOrder, requestParams);
        }

    }
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        isLoadMore = false;
        page = 1;
        requestData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Water and repair records load in a single page. The footer only stops both spinners and
        // shows a toast.
        if (title.equals("送水记录")){
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
            ShowToast("没有更多数据");
        }else  if (title.equals("报修记录")){
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
            ShowToast("没有更多数据");
        }else {
            // Charging records page forward: page rises by one, and onResponsed appends the reply
            // or steps page back when it is empty.
            isLoadMore = true;
            page++;
            requestData();
        }
    }
    @Override
    public void onResponsedError(Request request) {
        // Both spinners are stopped after the base handler runs, so a failed refresh or load-more
        // doesn't leave them spinning.
        super.onResponsedError(request);
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public void onRightClick(View view, int i) {
        requestCheck(i);
    }
    /**
     * position indexes the list that matches the title. For a charging title the evaluation screen
     * starts without the oid and title extras.
     */
    private void requestCheck(int position){
        Intent intent=new Intent(this, EvaluatAvailabilityActivity.class);
        if (title.equals("送水记录")){
            intent.putExtra("oid",dataAllW.get(position).getId());
            intent.putExtra("title","送水评价");
        }else if (title.equals("报修记录")){
            intent.putExtra("oid",dataALLB.get(position).getId());
            intent.putExtra("title","报修评价");
        }
        startActivity(intent);
    }

    @Override
    public void cancleClick(View view, int position) {
        showProgressDialog();
        RequestParams requestParams=new RequestParams();
        requestParams.put("uid",getUserId_2());
        requestParams.put("token",getUserToken());
        // position is read from dataALLB, the repair list, whatever the title.
        requestParams.put("oid", dataALLB.get(position).getId());
        execApi(ApiType.CALEBAOXIUOrder, requestParams) ;
    }
}
