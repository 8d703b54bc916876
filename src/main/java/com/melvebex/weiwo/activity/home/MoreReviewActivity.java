package com.melvebex.weiwo.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.EvaluateAdapter2;
import com.melvebex.weiwo.bean.IndexReviewBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多评论
 *
 */
public class MoreReviewActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * Pages start at 1; footer load increments before requesting.
	 */
	private int page = 1;
	private AbPullToRefreshView pulltorefresh;
	private ListView mListView;
	private EvaluateAdapter2 adapter;
	private boolean isLoadMore=false;
	private List<IndexReviewBean.Review> allList=new ArrayList<IndexReviewBean.Review>();

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("更多评价");
		setLeftImageBack();
		initView();
		showProgressDialog();
		requestReviewList();
	}

	@Override
	public void OnViewClick(View view) {

	}

	private void initView() {
		pulltorefresh = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
		pulltorefresh.setOnHeaderRefreshListener(this);
		pulltorefresh.setOnFooterLoadListener(this);
		mListView = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isLoadMore = true;
		page++;
		requestReviewList();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isLoadMore=false;
		page=1;
		requestReviewList();
		
	}

	private void requestReviewList() {
		RequestParams params = new RequestParams();
		// The review owner id comes from the starting intent and is sent with every page request.
		params.put("id", getIntent().getStringExtra("id"));
		params.put("page", page);
		params.put("page_num", ApiType.page_num);
		execApi(ApiType.INDEXREVIEWLIST, params);
	}
	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if (ApiType.INDEXREVIEWLIST.equals(request.getApi())) {
			IndexReviewBean bean = (IndexReviewBean) request.getData();
			if(isLoadMore){
				List<IndexReviewBean.Review> list=bean.data;
				if(list!=null && list.size()>0){
					// allList may be empty after a refresh that returned no data, so it is rebuilt
					// here together with a new adapter.
					if(allList==null||allList.size()==0){
						if(allList==null){
							allList=new ArrayList<IndexReviewBean.Review>();
						}
						allList.addAll(list);
						adapter = new EvaluateAdapter2(mContext, allList);
						mListView.setAdapter(adapter);
						
					}else{
						allList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}else{
					// After an empty page the counter steps back; e.g. an empty page 5 sets page to 4
					// and the next footer load asks for page 5 again.
					page--;
					ShowToast("没有更多数据了");	
				}
			}else{
				// A refresh replaces the list and adapter outright, even when bean.data is empty; a
				// null bean.data becomes an empty list.
				allList=bean.data != null ? bean.data : new ArrayList<IndexReviewBean.Review>();
				adapter = new EvaluateAdapter2(mContext, allList);
				mListView.setAdapter(adapter);
			}
			// Both indicators are finished because either gesture may have triggered this
			// response.
			pulltorefresh.onHeaderRefreshFinish();
			pulltorefresh.onFooterLoadFinish();
		}
	}

	@Override
	public void onResponsedError(Request request) {
		super.onResponsedError(request);
		// A failed load-more steps the page back, and both indicators stop.
		if (isLoadMore) {
			page--;
		}
		pulltorefresh.onHeaderRefreshFinish();
		pulltorefresh.onFooterLoadFinish();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_more_review;
	}
}
