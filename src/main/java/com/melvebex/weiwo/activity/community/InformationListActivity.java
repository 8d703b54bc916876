/*
 * Shows a paged news list of the kind chosen by the launching intent, with pull-down refresh and
 * pull-up loading of further pages. onHeaderRefresh and onFooterLoad set the shared page and
 * isLoardMore fields before calling requestData, which sends the NEWSLIST request. onResponsed
 * reads isLoardMore to either replace allListdata or append to it, then refreshes the adapter.
 * Tapping a row opens the detail screen with that row's id, title and content.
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
import com.melvebex.weiwo.adapter.InformationAdapter;
import com.melvebex.weiwo.bean.NewsBean;
import com.melvebex.weiwo.bean.NewsListBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class InformationListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private Intent intent;
    private ListView info_list;
    private AbPullToRefreshView mAbPullToRefreshView;//下拉刷新
    /**
     * Page number sent with each request, starting at 1; header refresh resets it to 1 and footer
     * load raises it by one before the request is sent.
     */
    private int page = 1;//页面
    private int kind;//1：公共资讯  2:个性化资讯
    private InformationAdapter adapter;
    /**
     * True after a footer load, false after a header refresh or the first load; onResponsed uses
     * it to choose between appending and replacing.
     */
    private boolean isLoardMore = false;
    /**
     * 列表
     */
    private List<NewsBean> allListdata = new ArrayList<NewsBean>();
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        intent=getIntent();
        // Defaults to 1 when the launching intent has no info_kind extra; any value other than 1
        // or 2 leaves the title unset and requests without a uid.
        kind=intent.getIntExtra("info_kind",1);
        // initView must run first because it assigns info_list, which initData uses to attach the
        // click listener.
        initView();
        initData();
    }
    private void initView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ap_community_mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        setLeftImageBack();
        if(kind ==1){
            setTtile("公共资讯");
        }else if(kind ==2){
            setTtile("个性化资讯");
        }
        info_list = (ListView) findViewById(R.id.info_list);
        // The first page is loaded here while isLoardMore is still false, so its response takes
        // the replace path.
        requestData();
        showProgressDialog();
    }
    private void initData() {
        info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(mContext, InformationDetailActivity.class);
                // The item is read from the adapter at the tapped position, so it is the row as
                // currently shown.
                NewsBean item = (NewsBean) parent.getAdapter().getItem(position);
               intent.putExtra("news_id",item.getId());
                intent.putExtra("title",item.getTitle());
                intent.putExtra("content",item.getContent());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (request.getApi().equals(ApiType.NEWSLIST)) {
            NewsListBean ListData = (NewsListBean) request.getData();
            if(isLoardMore){
                List<NewsBean> moreLists=ListData.getData();//获取更过的数据
                if(moreLists!=null&&moreLists.size()!=0&&moreLists.size()>0){
                    // allListdata can be empty here if the last refresh returned no rows; a fresh
                    // list and adapter are then built instead of appending.
                    if(allListdata!=null && allListdata.size()!=0){
                        allListdata.addAll(moreLists);
                        adapter.setResult_news(allListdata);
                        adapter.notifyDataSetChanged();
                    }else{
                        allListdata=new ArrayList<NewsBean>();
                        allListdata.addAll(moreLists);
                        adapter=new InformationAdapter(mContext);
                        adapter.setResult_news(allListdata);
                        info_list.setAdapter(adapter);
                    }
                }else{
                    ShowToast("没有更多数据了");
                    // Steps the page back so the next pull-up asks for the same page again; e.g.
                    // page 2 is loaded, pull-up asks for page 3, gets nothing, and page returns to
                    // 2.
                    this.page = this.page - 1;
                }
            }else{ //刷新
                // A refresh replaces the whole list with the response's own list object, which is
                // then handed to the adapter.
                allListdata=ListData.getData();
                if(allListdata!=null&&allListdata.size()!=0&&allListdata.size()>0){
                    // The adapter is created on the first non-empty response and reused
                    // afterwards.
                    if(adapter==null){
                        adapter=new InformationAdapter(mContext);
                        adapter.setResult_news(allListdata);
                        info_list.setAdapter(adapter);
                    }else{
                        adapter.setResult_news(allListdata);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    ShowToast("暂无数据");
                }
            }
        }
        //刷新和更新都停止
        mAbPullToRefreshView.onFooterLoadFinish();
        // Runs for every response, including empty results and responses for other APIs.
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }
    /**
     * 请求资讯数据接口
     */
    private void requestData () {
        RequestParams params = new RequestParams();
        if(kind==2){
            // Only personalized news (kind 2) sends a uid, read from the shared preferences with
            // getUserId_2() as the fallback value.
            params.put("uid", sp.getString("uid", getUserId_2()));
        }
        params.put("page", page);
        // Page size is fixed at 10 rows per request.
        params.put("page_size",10);
        execApi(ApiType.NEWSLIST, params);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        this.page=1;
        isLoardMore =false;
        requestData();
    }
    /**
     * 上拉更新
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        this.page=(this.page + 1);
        isLoardMore = true;
        requestData();
    }
    @Override
    public void OnViewClick(View view) {

    }
    @Override
    public void onResponsedError(Request request) {
        super.onResponsedError(request);
        // A failed load-more steps the page back, and both indicators stop.
        if (isLoardMore) {
            this.page = this.page - 1;
        }
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_community_info_list;
    }
}
