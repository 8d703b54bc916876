/*
 * Shows the user's messages with pull-to-refresh and load-more paging. requestData asks for the
 * current page with the standard page size. A header pull resets to page 1 and replaces the list;
 * a footer pull moves to the next page and appends to it. dataAll holds every message loaded so
 * far and is shared by the adapter and the item-click handler, so list positions match. A page
 * that comes back empty, or fails while loading more, moves the page counter back so the next pull
 * asks for the same page again.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.MyMsgListAdapter;
import com.melvebex.weiwo.bean.MyMessageBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener{

	private ListView list_my_msg;
	private MyMsgListAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView;

	private Intent intent;
	/**
	 * One-based number of the last page requested.
	 */
	private int page=1;
	/**
	 * Decides whether the next response is appended (true) or replaces the list (false).
	 */
	private boolean isLoadMore=false;
	private List<MyMessageBean.MyMessageData> dataAll=new ArrayList<>();

	@Override
	public int getLayout() {
		return R.layout.activity_personal_my_msg;
	}

	@Override
	public void OnActCreate( Bundle savedInstanceState ) {
		initView();
		initData();
	}

	@Override
	public void OnViewClick( View v ) {

	}

	private void initView() {
		setLeftImageBack();
		setTtile( "我的消息" );
		list_my_msg = (ListView) findViewById(R.id.list_my_msg);
		mAbPullToRefreshView=(AbPullToRefreshView)findViewById(R.id.ab_my_message_list);

        mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        // The first load uses page 1 with isLoadMore false, so it fills the list the same way a
        // refresh does.
        requestData();
		showProgressDialog();
	}

	private void initData() {
		list_my_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
				intent=new Intent(BaseActivity.mContext,MsgDetailActivity.class);
				// The item is cast to Serializable so it can travel in the Intent under "data".
				intent.putExtra("data",(Serializable) dataAll.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResponsed( Request request ) {
        // Both loading indicators stop on any response, whichever pull started it.
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
		disMissDialog();

		if( request.getApi().equals( ApiType.MYMESSAGE ) ){
			MyMessageBean mybean = (MyMessageBean) request.getData();
			List<MyMessageBean.MyMessageData> data=mybean.getData();
			if (isLoadMore){
				if (null!=data&&data.size()!=0){
                    dataAll.addAll(data);
                    if (null == adapter) {
                        adapter = new MyMsgListAdapter(mContext);
						adapter.setList(dataAll);
                        list_my_msg.setAdapter(adapter);
                    } else {
						adapter.setList(dataAll);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // An empty page leaves the list as it was and steps the page counter back.
                    page--;
                    ShowToast("没有更多数据了");
                }
			}else {
				if (null!=data&&data.size()!=0){
                    // The old list is replaced only when the refresh returned data; an empty
                    // refresh keeps what is shown and shows a toast.
                    dataAll.clear();
                    dataAll.addAll(data);
                    if (null == adapter) {
                        adapter = new MyMsgListAdapter(mContext);
						adapter.setList(dataAll);
                        list_my_msg.setAdapter(adapter);
                    } else {
						adapter.setList(dataAll);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    ShowToast("暂无数据");
                }
			}

		}
	}
	@Override
	public void onResponsedError( Request request ) {
		super.onResponsedError(request);
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		// The page > 1 guard keeps the counter at 1 or above. For example, a footer load moves the
		// page from 2 to 3; if it fails, the page goes back to 2.
		if (isLoadMore && page > 1) {
			page--;
		}
	}




	private void requestData() {
		RequestParams params = new RequestParams();
		// Unlike the manager screens, the uid is taken from getUserId_2() directly.
		params.put( "uid",getUserId_2() );
		params.put("token", getUserToken());
		params.put("page", page);
		params.put("pageSize", ApiType.page_num);
		execApi( ApiType.MYMESSAGE, params );
	}

	@Override
	public void onHeaderRefresh( AbPullToRefreshView abPullToRefreshView ) {
		isLoadMore=false;
		page=1;
		requestData();
	}

	@Override
	public void onFooterLoad( AbPullToRefreshView abPullToRefreshView ) {
		isLoadMore=true;
		// For example, after two pages the counter becomes 3; if page 3 comes back empty,
		// onResponsed sets it back to 2.
		page++;
		requestData();
	}
}
