/*
 * Shows the user's value-added service requests in four status tabs (0, 1, 2 and -1). Each tab has
 * its own cached row list, page counter and adapter, and all four share one ListView and one
 * pull-to-refresh view. A tab change shows that tab's cached rows, or else requests its current
 * page. A header pull reloads page 1 and a footer pull asks for the next page. onResponsed merges
 * each list reply into the tab that is shown, and drops replies for a tab the user has left. A
 * right-click on a submitted row opens a confirm dialog; once confirmed, a cancel request is sent
 * and that row is removed from service1 on success.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.ValueAddedServiceAdapter;
import com.melvebex.weiwo.bean.MyServiceBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the service list; it is both the header-refresh and the footer-load listener of the
 * pull-to-refresh view.
 */
public class ValueAddedServiceActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private RadioButton rb_service_submitted, rb_service_dealing, rb_service_complete, rb_service_canceled;
    private RadioGroup rg_value_added_service;
    private AbPullToRefreshView mAbpullToRefreshView;

    /**
     * Cached rows per tab: service1 for status 0, service2 for 1, service3 for 2, service4 for -1.
     * A tab that already holds rows is redrawn from here without a new request.
     */
    private List<MyServiceBean.myServiceItmeBean> service1 = new ArrayList<>();
    private List<MyServiceBean.myServiceItmeBean> service2 = new ArrayList<>();
    private List<MyServiceBean.myServiceItmeBean> service3 = new ArrayList<>();
    private List<MyServiceBean.myServiceItmeBean> service4 = new ArrayList<>();

    private ListView list_service_1;
    /**
     * Status of the shown tab, one of 0, 1, 2 or -1. It is sent as the "status" parameter and
     * picks which list, adapter and page counter a reply updates.
     */
    private int status = 0;
    /**
     * Only the status-0 adapters get the right-click listener (mode 1); the other three tabs use
     * mode 11 with no listener.
     */
    private ValueAddedServiceAdapter adapter1, adapter2, adapter3, adapter4;

    /**
     * Page counters in the same tab order as the lists; each starts at 1, and a header refresh
     * sets it back to 1.
     */
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;
    private int page4 = 1;
    /**
     * True while a footer load is pending, so its reply is appended rather than replacing the
     * list; a header refresh or a tab change sets it false.
     */
    private boolean isLoadMore = false;

    /**
     * Index in service1 of the row whose cancel was last confirmed; the cancel reply removes the
     * row at this index.
     */
    private int selectService = -1;

    /**
     * Pre-increment asks for the next page. With page1 at 1, the request carries page=2 and page1
     * stays 2 afterwards unless the request fails or returns no rows.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Set before the request, so that the reply for this page is appended to the tab's rows.
        isLoadMore = true;
        if (status == 0) {
            requestData(++page1);
        } else if (status == 1) {
            requestData(++page2);
        } else if (status == 2) {
            requestData(++page3);
        } else if (status == -1) {
            requestData(++page4);
        }
    }

    /**
     * Undoes a pre-increment from onFooterLoad, e.g. page1 goes from 3 back to 2, so the same page
     * is asked for next time. The status is passed in because isForLeftTab steps back the tab the
     * reply was for, not the tab that is shown.
     */
    private void rollbackPage(int status) {
        if (status == 0) {
            page1--;
        } else if (status == 1) {
            page2--;
        } else if (status == 2) {
            page3--;
        } else if (status == -1) {
            page4--;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A reload of page 1 replaces the tab's rows only if the reply has rows; an empty reply
        // keeps the old rows and shows a toast.
        isLoadMore = false;
        if (status == 0) {
            page1 = 1;
            requestData(page1);
        } else if (status == 1) {
            page2 = 1;
            requestData(page2);
        } else if (status == 2) {
            page3 = 1;
            requestData(page3);
        } else if (status == -1) {
            page4 = 1;
            requestData(page4);
        }
    }

    @Override
    public void OnActCreate(Bundle saveInsta) {
        initView();
        initData();
    }

    @Override
    public void OnViewClick(View v) {

    }

    private void initView() {
        setLeftImageBack();
        setTtile("增值服务");
        rg_value_added_service = (RadioGroup) findViewById(R.id.rg_value_added_service);
        rb_service_submitted = (RadioButton) findViewById(R.id.rb_service_submitted);
        rb_service_dealing = (RadioButton) findViewById(R.id.rb_service_dealing);
        rb_service_complete = (RadioButton) findViewById(R.id.rb_service_complete);
        rb_service_canceled = (RadioButton) findViewById(R.id.rb_service_canceled);

        // The first tab is checked before the listener is set, so no change callback fires; the
        // first page is requested at the end of this method instead.
        rg_value_added_service.check(rb_service_submitted.getId());

        list_service_1 = (ListView) findViewById(R.id.lv_myservice_list_one);
        mAbpullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_myservice_list);
        mAbpullToRefreshView.setOnHeaderRefreshListener(this);
        mAbpullToRefreshView.setOnFooterLoadListener(this);

        rg_value_added_service.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The old tab's adapter is detached and both pull animations are stopped.
                // isLoadMore is cleared, so the next reply for the new tab is taken as a full
                // list.
                list_service_1.setAdapter(null);
                isLoadMore = false;
                mAbpullToRefreshView.onFooterLoadFinish();
                mAbpullToRefreshView.onHeaderRefreshFinish();

                if (checkedId == rb_service_submitted.getId()) {// 已提交
                    status = 0;
                    // With cached rows, a new adapter is built over them and no request is sent.
                    // The page counter is kept, so a footer load continues after the last page
                    // fetched.
                    if (service1 != null && service1.size() > 0) {
                        adapter1 = new ValueAddedServiceAdapter(mContext, 1, reightListener);
                        adapter1.setList(service1);
                        list_service_1.setAdapter(adapter1);
                    } else {
                        requestData(page1);
                        showProgressDialog();
                    }

                } else if (checkedId == rb_service_dealing.getId()) {// 处理中
                    status = 1;
                    if (service2 != null && service2.size() > 0) {
                        adapter2 = new ValueAddedServiceAdapter(mContext, 11);
                        adapter2.setList(service2);
                        list_service_1.setAdapter(adapter2);
                    } else {
                        requestData(page2);
                        showProgressDialog();
                    }

                } else if (checkedId == rb_service_complete.getId()) {// 已完成
                    status = 2;
                    if (service3 != null && service3.size() > 0) {
                        adapter3 = new ValueAddedServiceAdapter(mContext, 11);
                        adapter3.setList(service3);
                        list_service_1.setAdapter(adapter3);
                    } else {
                        requestData(page3);
                        showProgressDialog();
                    }

                } else if (checkedId == rb_service_canceled.getId()) {// 已取消
                    status = -1;
                    if (service4 != null && service4.size() > 0) {
                        adapter4 = new ValueAddedServiceAdapter(mContext, 11);
                        adapter4.setList(service4);
                        list_service_1.setAdapter(adapter4);
                    } else {
                        requestData(page4);
                        showProgressDialog();
                    }

                }

            }
        });

        // Initial load of the submitted tab (status is still 0), with a progress dialog until the
        // reply arrives.
        requestData(page1);
        showProgressDialog();
    }

    private void initData() {

    }

    /**
     * Reads the status field when the request is built, so the reply carries the tab it was for
     * and isForLeftTab can compare it. Each page holds up to 10 rows.
     */
    private void requestData(int page) {
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("status", status);
        params.put("page", page);
        params.put("pagesize", 10);
        execApi(ApiType.MYSERVICE, params);
    }

    /**
     * Sends the cancel request for one service id; onResponsed then removes row selectService from
     * service1.
     */
    private void cancleSever(String id) { // 取消服务
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        execApi(ApiType.CANCLSERVICE, params);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_value_added_service;
    }

    /**
     * A list reply for a tab the user has since left is dropped, so it can't fill the tab shown.
     * The left tab asks again when it is shown empty, and a page of more rows steps back so that
     * it is asked for again.
     */
    private boolean isForLeftTab(Request request) {
        // A reply is kept when it is not a list reply (cancel replies always pass here) or when
        // its "status" parameter, as text, equals the shown status.
        if (!ApiType.MYSERVICE.equals(request.getApi()) || String.valueOf(status).equals(request.getParams().get("status"))) {
            return false;
        }
        // A page "1" request has no pre-increment to undo. For example, a reply for status 1, page
        // 3 that arrives after the user has moved to tab 2 steps page2 from 3 back to 2.
        if (!"1".equals(request.getParams().get("page"))) {
            rollbackPage(Integer.parseInt(request.getParams().get("status")));
        }
        return true;
    }

    @Override
    public void onResponsed(Request request) {
        // The dialog is dismissed before the drop check, so a dropped reply does not leave the
        // progress dialog open.
        disMissDialog();
        if (isForLeftTab(request)) {
            return;
        }

        if (request.getApi().equals(ApiType.MYSERVICE)) {// 我的增值服务
            MyServiceBean myServiceBean = (MyServiceBean) request.getData();
            List<MyServiceBean.myServiceItmeBean> list = myServiceBean.getData();
            // An empty load-more reply steps the page back, e.g. page2 from 4 to 3, and the branch
            // below shows the "no more data" toast.
            if (isLoadMore && (list == null || list.size() == 0)) {
                rollbackPage(status);
            }
            // In each branch, a load-more appends rows; a first load or refresh clears and refills
            // the list only when rows arrive. The tab's adapter is created on the first rows and
            // is redrawn after that.
            if (status == 0) {
                if (isLoadMore) {
                    if (list != null && list.size() > 0) {
                        service1.addAll(list);
                        if (adapter1 == null) {
                            adapter1 = new ValueAddedServiceAdapter(mContext, 1, reightListener);
                            adapter1.setList(service1);
                            list_service_1.setAdapter(adapter1);
                        } else {
                            adapter1.setList(service1);
                            adapter1.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("没有更多数据了");
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        service1.clear();
                        service1.addAll(list);
                        if (adapter1 == null) {
                            adapter1 = new ValueAddedServiceAdapter(mContext, 1, reightListener);
                            adapter1.setList(service1);
                            list_service_1.setAdapter(adapter1);
                        } else {
                            adapter1.setList(service1);
                            adapter1.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("暂无数据");
                    }
                }

            } else if (status == 1) {
                if (isLoadMore) {
                    if (list != null && list.size() > 0) {
                        service2.addAll(list);
                        if (adapter2 == null) {
                            adapter2 = new ValueAddedServiceAdapter(mContext, 11);
                            adapter2.setList(service2);
                            list_service_1.setAdapter(adapter2);
                        } else {
                            adapter2.setList(service2);
                            adapter2.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("没有更多数据了");
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        service2.clear();
                        service2.addAll(list);
                        if (adapter2 == null) {
                            adapter2 = new ValueAddedServiceAdapter(mContext, 11);
                            adapter2.setList(service2);
                            list_service_1.setAdapter(adapter2);
                        } else {
                            adapter2.setList(service2);
                            adapter2.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("暂无数据");
                    }
                }

            } else if (status == 2) {
                if (isLoadMore) {
                    if (list != null && list.size() > 0) {
                        service3.addAll(list);
                        if (adapter3 == null) {
                            adapter3 = new ValueAddedServiceAdapter(mContext, 11);
                            adapter3.setList(service3);
                            list_service_1.setAdapter(adapter3);
                        } else {
                            adapter3.setList(service3);
                            adapter3.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("没有更多数据了");
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        service3.clear();
                        service3.addAll(list);
                        if (adapter3 == null) {
                            adapter3 = new ValueAddedServiceAdapter(mContext, 11);
                            adapter3.setList(service3);
                            list_service_1.setAdapter(adapter3);
                        } else {
                            adapter3.setList(service3);
                            adapter3.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("暂无数据");
                    }
                }

            } else if (status == -1) {
                if (isLoadMore) {
                    if (list != null && list.size() > 0) {
                        service4.addAll(list);
                        if (adapter4 == null) {
                            adapter4 = new ValueAddedServiceAdapter(mContext, 11);
                            adapter4.setList(service4);
                            list_service_1.setAdapter(adapter4);
                        } else {
                            adapter4.setList(service4);
                            adapter4.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("没有更多数据了");
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        service4.clear();
                        service4.addAll(list);
                        if (adapter4 == null) {
                            adapter4 = new ValueAddedServiceAdapter(mContext, 11);
                            adapter4.setList(service4);
                            list_service_1.setAdapter(adapter4);
                        } else {
                            adapter4.setList(service4);
                            adapter4.notifyDataSetChanged();
                        }
                    } else {
                        ShowToast("暂无数据");
                    }
                }

            }
            // Both pull animations are finished whichever gesture started the request, as the
            // reply does not record which one it was.
            mAbpullToRefreshView.onFooterLoadFinish();
            mAbpullToRefreshView.onHeaderRefreshFinish();
        } else if (ApiType.CANCLSERVICE.equals(request.getApi())) {// 取消增值服务
            ShowToast("取消成功");
            // The row at the index saved by the right-click listener is removed, and adapter1 is
            // told to redraw.
            service1.remove(selectService);
            adapter1.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponsedError(Request request) {
        disMissDialog();
        // Both animations are stopped before the drop check, so a pull gesture ends even when its
        // reply is dropped.
        mAbpullToRefreshView.onFooterLoadFinish();
        mAbpullToRefreshView.onHeaderRefreshFinish();
        if (isForLeftTab(request)) {
            return;
        }
        // During a load-more of the list the page counter is stepped back. Errno "1001" is then
        // reported as "no more data" without calling super.onResponsedError; other errors reach it.
        boolean listLoadMore = isLoadMore && ApiType.MYSERVICE.equals(request.getApi());
        if (listLoadMore) {
            rollbackPage(status);
        }
        if (listLoadMore && request.getData().getErrno().equals("1001")) {
            ShowToast("没有更多数据了");
            return;
        } else {
            // Outside a load-more, errno "1001" detaches the shown tab's adapter, so the ListView
            // goes blank while the cached rows stay. Any other errno leaves the list as it is; in
            // both cases the base handler then runs.
            if (request.getData().getErrno().equals("1001")) {
                if (status == 0) {
                    adapter1 = null;
                    list_service_1.setAdapter(adapter1);
                } else if (status == 1) {
                    adapter2 = null;
                    list_service_1.setAdapter(adapter2);
                } else if (status == 2) {
                    adapter3 = null;
                    list_service_1.setAdapter(adapter3);
                } else if (status == -1) {
                    adapter4 = null;
                    list_service_1.setAdapter(adapter4);
                }
            }
            super.onResponsedError(request);

        }

    }

    /**
     * Records the clicked index and opens a confirm dialog. Its confirm button sends a cancel for
     * the id of that service1 row, shows a progress dialog and dismisses the dialog held in
     * Util.dialog.
     */
    ValueAddedServiceAdapter.IOnItemRightClickListener reightListener = new ValueAddedServiceAdapter.IOnItemRightClickListener() {
        public void onRightClick(View v, int index) {
            selectService = index;
            Util.createBigDialog("是否取消报名", "暂不取消", "确定取消", mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleSever(service1.get(selectService).getId());
                    showProgressDialog("取消中");
                    Util.dialog.dismiss();
                }
            });
        };
    };

    /**
     * Popup over the popup_cancle layout that fades in, sizes to its content, has a transparent
     * background, takes focus and is dismissed by an outside touch.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext) {

            View view = View.inflate(mContext, R.layout.popup_cancle, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体的透明背景
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            // 设置弹出窗体可点击
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Applies the size, focus and touch settings set above to the popup.
            update();
        }
    }
}
