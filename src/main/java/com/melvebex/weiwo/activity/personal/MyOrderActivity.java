/*
 * Lists the user's orders for one kind and one tab at a time, paged through the pull-to-refresh
 * view. All four adapters share the single orders list, and switching tabs swaps the ListView's
 * adapter, clears the list and requests page 1 of the new status. A MYORDER reply either replaces
 * the list or extends it, depending on loadMore. An ORDEROPERATE reply triggers a refresh from
 * page 1. When a load-more returns nothing or fails, page is rolled back, so the next pull-up asks
 * for the same page again.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.MyOrderAlreadyAdapter;
import com.melvebex.weiwo.adapter.MyOrderChargeBackAdapter;
import com.melvebex.weiwo.adapter.MyOrderPayingAdapter;
import com.melvebex.weiwo.adapter.MyOrderRenewalingAdapter;
import com.melvebex.weiwo.bean.MyOrderAlderAlreadBean;
import com.melvebex.weiwo.bean.MyOrderAlderAlreadBean.MyOrderAlderAlreadData;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: lease orders in four tabs (待支付, 已支付, 租赁中, 退租), extra "kind" 1 for the tenant's
 * orders, 2 for the owner's. The row button that the adapters hand back is, by tab: cancel an
 * unpaid order, apply to end a lease, or (owner) agree to a tenant's request to end it.
 */
public class MyOrderActivity extends BaseActivity implements OnHeaderRefreshListener, OnFooterLoadListener,
        MyOrderPayingAdapter.IOnItemOrderCancelClickListener, MyOrderAlreadyAdapter.IOnItembackRentClickListener,
        MyOrderRenewalingAdapter.IOnItembackRentClickListener2, MyOrderChargeBackAdapter.IOnItemChargeBackClickListener {
    /** Operations of ORDEROPERATE's "type". */
    private static final String OP_CANCEL = "1", OP_BACK_RENT = "2", OP_AGREE_BACK_RENT = "3";

    /**
     * Taken from the "kind" extra, defaulting to 1. It is sent with every list request and handed
     * to each adapter.
     */
    private int kind;
    /** 0 待支付, 1 已支付, 2 租赁中, 3 退租; sent as status tab + 1. */
    private int tab;
    /**
     * The page the next request asks for. It starts at 1 and is reset to 1 by each tab switch and
     * pull-down refresh.
     */
    private int page = 1;
    /**
     * True only while a pull-up load is pending. It decides whether a reply appends or replaces,
     * and whether page is rolled back.
     */
    private boolean loadMore;
    /**
     * Shared by all four adapters and only ever changed in place, so whichever adapter is showing
     * sees the current rows.
     */
    private final List<MyOrderAlderAlreadData> orders = new ArrayList<>();
    /**
     * Indexed by tab, so tab 2 shows the renewaling adapter.
     */
    private BaseAdapter[] adapters;
    private AbPullToRefreshView pullView;
    private ListView listView;
    private View emptyView;
    /**
     * Filled in tab order, so the index of a button equals the tab value it selects.
     */
    private final RadioButton[] tabs = new RadioButton[4];

    @Override
    public int getLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Any value other than 2 gets the tenant's title.
        kind = getIntent().getIntExtra("kind", 1);
        setTtile(kind == 2 ? "业主订单" : "我的订单");
        setLeftImageBack();
        MyOrderPayingAdapter paying = new MyOrderPayingAdapter(mContext, kind, this);
        paying.setList(orders);
        MyOrderAlreadyAdapter already = new MyOrderAlreadyAdapter(mContext, kind, this);
        already.setList(orders);
        MyOrderRenewalingAdapter renewaling = new MyOrderRenewalingAdapter(mContext, kind, this);
        renewaling.setList(orders);
        MyOrderChargeBackAdapter chargeBack = new MyOrderChargeBackAdapter(mContext, kind, this);
        chargeBack.setList(orders);
        adapters = new BaseAdapter[]{paying, already, renewaling, chargeBack};

        pullView = (AbPullToRefreshView) findViewById(R.id.ab_my_order);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterLoadListener(this);
        listView = (ListView) findViewById(R.id.lv_my_order);
        emptyView = findViewById(R.id.tv_my_order_empty);
        int[] tabIds = {R.id.rb_my_order_paying, R.id.rb_my_order_already,
                R.id.rb_my_order_renewaling, R.id.rb_my_order_chargeback};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (RadioButton) findViewById(tabIds[i]);
        }
        // The button is checked before the group listener is attached, so the listener does not
        // fire here. That leaves the explicit showTab(0) below as the only initial load.
        tabs[0].setChecked(true);
        ((RadioGroup) findViewById(R.id.rg_my_order)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                // Maps the checked button's id back to its tab index.
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i].getId() == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        showTab(0);
    }

    private void showTab(int index) {
        tab = index;
        for (int i = 0; i < tabs.length; i++) {
            // Selected tab in the app colour; the rest in opaque dark grey.
            tabs[i].setTextColor(i == tab ? getResources().getColor(R.color.weiwo) : 0xFF333333);
        }
        // Cleared before the adapter swap, so the new tab never shows the previous tab's rows
        // while its request is pending.
        orders.clear();
        listView.setAdapter(adapters[tab]);
        emptyView.setVisibility(View.GONE);
        page = 1;
        loadMore = false;
        showProgressDialog();
        requestOrders();
    }

    private void requestOrders() {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("kind", kind);
        // The server's status is one-based. For example, the 租赁中 tab (tab 2) sends status 3.
        params.put("status", tab + 1);
        params.put("page", page);
        params.put("page_num", ApiType.page_num);
        execApi(ApiType.MYORDER, params);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull-down refresh reloads from page 1 in replace mode, with no progress dialog.
        page = 1;
        loadMore = false;
        requestOrders();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // page is advanced before the request is sent. onResponsed and onResponsedError move it
        // back if the page is empty or the request fails.
        page++;
        loadMore = true;
        requestOrders();
    }

    @Override
    public void onRightClick(View v, int position) {
        // The order id is read now, at tap time, so the confirmation acts on the row that was
        // tapped.
        final String oid = orders.get(position).getOrder_id();
        String message, op;
        // The tab picks both the prompt and the operation. For example, a tap on tab 1 asks
        // whether to apply to end the lease and sends type "2".
        if (tab == 0) {
            message = "确定要取消该订单吗？";
            op = OP_CANCEL;
        } else if (tab == 3) {
            message = "房客申请退租，确定同意退租吗？";
            op = OP_AGREE_BACK_RENT;
        } else {
            message = "确定要申请退租吗？";
            op = OP_BACK_RENT;
        }
        final String type = op;
        Util.createBigDialog(message, "取消", "确定", this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams();
                params.put("uid", getUserId_2());
                params.put("token", getUserToken());
                params.put("oid", oid);
                params.put("type", type);
                showProgressDialog();
                execApi(ApiType.ORDEROPERATE, params);
            }
        });
    }

    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        // Both loading indicators are ended on every reply, whichever one was running.
        pullView.onHeaderRefreshFinish();
        pullView.onFooterLoadFinish();
        if (request.getApi().equals(ApiType.MYORDER)) {
            List<MyOrderAlderAlreadData> data = ((MyOrderAlderAlreadBean) request.getData()).getData();
            // In replace mode, the earlier rows are dropped before the new page is added.
            if (!loadMore) {
                orders.clear();
            }
            if (data != null) {
                orders.addAll(data);
            }
            // For example, if page 3 comes back empty, page drops to 2, and the next pull-up asks
            // for page 3 again.
            if (loadMore && (data == null || data.isEmpty())) {
                page--;
                ShowToast("没有更多数据了");
            }
            adapters[tab].notifyDataSetChanged();
            // The empty hint depends on the merged list, so an empty load-more page leaves earlier
            // rows visible.
            emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (request.getApi().equals(ApiType.ORDEROPERATE)) {
            ShowToast(tab == 0 ? "订单已取消" : tab == 3 ? "已同意退租" : "退租申请已提交");
            // After an operation the current tab is reloaded from page 1, so the changed order
            // shows its new state or drops out of the tab.
            onHeaderRefresh(pullView);
        }
    }

    @Override
    public void onResponsedError(Request request) {
        super.onResponsedError(request);
        pullView.onHeaderRefreshFinish();
        pullView.onFooterLoadFinish();
        // Only a failed load-more rolls page back. A failed refresh stays on page 1.
        if (request.getApi().equals(ApiType.MYORDER) && loadMore) {
            page--;
        }
    }

    @Override
    public void OnViewClick(View v) {
    }
}
