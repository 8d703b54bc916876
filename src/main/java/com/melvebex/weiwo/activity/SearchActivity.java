/*
 * Search screen that loads hot search areas on creation and shows them as tappable labels in a
 * MyViewGroup. Tapping a label copies its area into the title search box. The right title text
 * hides the keyboard and trims the input. It then opens AvailabilityListActivity with the input as
 * "searchStr", or shows a toast when the input is empty. A failed request shows the no-result
 * text.
 */
package com.melvebex.weiwo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityListActivity;
import com.melvebex.weiwo.bean.HotsSearchHouse;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.ToolUtil;
import com.melvebex.weiwo.view.MyViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * activityName：SearchActivity 说明:搜索页面，显示热门搜索地区
 * 
 * 
 */
public class SearchActivity extends BaseActivity {
	private MyViewGroup vGroup;
	private TextView searchNoReault;
	private LinearLayout screenLayout;
	private ListView seraResultView;
	private EditText search;
	private TextView tv;
	/**
	 * Index 0 holds a header label added locally, and server items follow, so the item at index i
	 * backs the TextView with id 1000 + i.
	 */
	private List<HotsSearchHouse.hotsearitem> hotSearch = new ArrayList<HotsSearchHouse.hotsearitem>();


	@Override
	public int getLayout() {
		return R.layout.activity_search_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setLeftImageBack();
		setCenterSearch();
		setRightText("搜索");
		initView();
		requestHotSear();// 请求搜索热门地区
	}

	private void initView() {
		vGroup = (MyViewGroup) findViewById(R.id.vg_search);
		searchNoReault = (TextView) findViewById(R.id.tv_search_no_result_queue);
		screenLayout = (LinearLayout) findViewById(R.id.ll_search_screem_layout);
		seraResultView = (ListView) findViewById(R.id.lv_search_result_list);
		search = (EditText) findViewById(R.id.et_title_search);
		setViewClick(R.id.Tv_title_right_text);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Tv_title_right_text:
			ToolUtil.hideSoftInput(this);
			String keyWord= search.getText().toString().trim();
			if (TextUtils.isEmpty(keyWord)) {
				ShowToast("请输入搜索内容");
			}else {
				Intent intent=new Intent(mContext,AvailabilityListActivity.class);
				intent.putExtra("searchStr", keyWord);
				startActivity(intent);
			}
			
			break;
		}
	}

	
	@Override
	public void onResponsed(Request response) {
		if (response.getApi().equals(ApiType.HOTSearchHOUSELIST)) {
			HotsSearchHouse hs = (HotsSearchHouse) response.getData();
			// The header item is created before the server items are added, which puts it at index
			// 0.
			HotsSearchHouse.hotsearitem h = hs.new hotsearitem();
			h.setArea("热门搜索：");
			hotSearch.add(h);
			List<HotsSearchHouse.hotsearitem> a = hs.getData();
			// A null or empty server list leaves only the header label on screen.
			if (a != null && a.size() > 0) {
				hotSearch.addAll(a);
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			zhiwei(width);

		}
	}
	
	@Override
	public void onResponsedError(Request response) {
		super.onResponsedError(response);
		// Only the no-result text changes; any labels already shown stay in place.
		searchNoReault.setVisibility(View.VISIBLE);
	}

	/********************************************************
	 * 自动换行
	 * 
	 * @param width
	 **********************************************************/
	@SuppressWarnings("deprecation")
	public void zhiwei(int width) {

		// Each entry gets id 1000 + i; for example, the third entry (i = 2) gets id 1002, and a
		// click on it reads hotSearch.get(2).
		for (int i = 0; i < hotSearch.size(); i++) {
			tv = new TextView(this);
			tv.setGravity(Gravity.LEFT);
			tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			tv.setId(1000 + i);
			tv.setTextSize(15);
			tv.setWidth(2000);
			tv.setText(hotSearch.get(i).getArea());

			// The header label is drawn in red without the selector background, which sets it
			// apart from the tappable areas.
			if (i == 0) {
				tv.setTextColor(Color.RED);
			} else {
				tv.setBackgroundResource(R.drawable.text_selector);
				tv.setTextColor(getResources().getColor(R.color.mainzitihui));
			}
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// Id 1000 is the header label, so clicking it does not change the search box.
					if (clickedView.getId() != 1000) {
						search.setText(hotSearch.get(clickedView.getId() - 1000)
								.getArea());
					}
				}
			});
			vGroup.addView(tv);
		}
	}

	private void requestHotSear() {
		RequestParams params = new RequestParams();
		// No parameters are sent; the reply is handled in onResponsed under HOTSearchHOUSELIST.
		execApi(ApiType.HOTSearchHOUSELIST, params);
	}

	

}
