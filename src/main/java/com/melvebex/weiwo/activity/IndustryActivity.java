/*
 * Lets the user pick an industry from a grid loaded from the server and returns the choice to the
 * caller. initView sets up the grid and sends HITREGLIST with no parameters. onResponsed stores
 * the returned list and binds it through the adapter. Tapping an item returns RESULT_OK with that
 * item's name and id and finishes.
 */
package com.melvebex.weiwo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.IndustryAdapter;
import com.melvebex.weiwo.bean.CityBean;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.List;

public class IndustryActivity extends BaseActivity{
	private IndustryAdapter adapter;
	private GridView indList;
	private List<CityItemBean> resultList;
	@Override
	public int getLayout() {
		return R.layout.activity_industry_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTtile("所属行业");
		setLeftImageBack();
		initView();
	}

	private void initView() {
		indList= (GridView) findViewById(R.id.gv_industry_list);
		// A transparent selector, so tapped cells show no highlight.
		indList.setSelector(new ColorDrawable(0));
		indList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes resultList, the same list given to the adapter, so the returned
				// name and id belong to the tapped cell.
				intent.putExtra("name", resultList.get(position).getName());
				intent.putExtra("id", resultList.get(position).getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		requestData();
		showProgressDialog();
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		execApi(ApiType.HITREGLIST, params);
	}

	@Override
	public void onResponsed(Request request) {
		disMissDialog();
		if(ApiType.HITREGLIST.equals(request.getApi())){
			CityBean bean = (CityBean)request.getData();
			resultList = bean.getData();
			// The adapter is created once and then reused; in both cases the new list is set and
			// the adapter is reattached to the grid.
			if(adapter==null){
				adapter = new IndustryAdapter(mContext);
				adapter.setList(resultList);
				indList.setAdapter(adapter);
			}else{
				adapter.setList(resultList);
				indList.setAdapter(adapter);
			}

		}
	}

	@Override
	public void OnViewClick(View view) {
	}

}
