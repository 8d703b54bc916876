/*
 * Shows saved listings in a list. Each row has a title, a release date, the first image, a price,
 * an address, and either a capacity or a workstation count with an area. The page passed at
 * construction picks the capacity wording when it is 2, and it picks the screen opened on tap.
 * setList must supply the data before the list is shown. getView inflates and caches a row's views
 * once and rebinds every field on each call.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomInfoActivity;
import com.melvebex.weiwo.bean.IndexHouseListBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

/**
 *  类名: MyCollectAdapter</br>
 *  描述: 我的收藏</br>
 */
public class MyCollectAdapter extends BaseAdapter {

	private Context context;
	private List<IndexHouseListBean.House> list;
	private BitmapUtils bitmap;
	/**
	 * Read by getView for the capacity line and by the tap handler; only 1 and 2 map to a target
	 * screen.
	 */
	private int page;
	
	public MyCollectAdapter(Context context, int page) {
		this.context = context;
		this.page = page;
		// Each adapter builds its own BitmapUtils for the given context.
		bitmap = new BitmapUtils(context);
	}
	
	public List<IndexHouseListBean.House> getList() {
		return list;
	}

	public void setList(List<IndexHouseListBean.House> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Requires setList to have been called; a null list throws a NullPointerException here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conVertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (conVertView == null) {
			viewHolder = new ViewHolder();
			conVertView = View.inflate(context, R.layout.item_personal_house, null);
			viewHolder.ll_look_house_detail = (LinearLayout) conVertView.findViewById(R.id.ll_look_house_detail);
			viewHolder.item_house_img = (ImageView) conVertView.findViewById(R.id.item_house_img);
			viewHolder.item_house_name = (TextView) conVertView.findViewById(R.id.item_house_name);
			viewHolder.item_house_unit_price = (TextView) conVertView.findViewById(R.id.item_house_unit_price);
			viewHolder.item_station_area = (TextView) conVertView.findViewById(R.id.item_station_area);
			viewHolder.item_house_addr = (TextView) conVertView.findViewById(R.id.item_house_addr);
			viewHolder.item_release_date = (TextView) conVertView.findViewById(R.id.item_release_date);
			viewHolder.item_look_rented_detail = (TextView) conVertView.findViewById(R.id.item_look_rented_detail);
			conVertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) conVertView.getTag();
		}
		
		// Declared final so the tap handler captures this row's item. Each text field falls back
		// to an empty string when its value is empty, so a recycled row never shows another item's
		// text.
		final IndexHouseListBean.House result = list.get(position);
		if (!TextUtils.isEmpty(result.getTitle())) {
			viewHolder.item_house_name.setText(result.getTitle());
		} else {
			viewHolder.item_house_name.setText("");
		}

		if (!TextUtils.isEmpty(result.getCtime())) {
			viewHolder.item_release_date.setText("发布日期：" + ToolUtil.getStrTime(result.getCtime(), "yyyy.MM.dd"));
		} else {
			viewHolder.item_release_date.setText("");
		}

		// Only the first image path is loaded, prefixed with ApiType.imgUrl; with no images the
		// default picture is set.
		if (result.getImage() != null && result.getImage().size() != 0) {
			bitmap.display(viewHolder.item_house_img, ApiType.imgUrl + result.getImage().get(0));
		} else {
			viewHolder.item_house_img.setImageResource(R.mipmap.ic_default_act);
		}

		// The weekly price wins over the monthly one, and "0.00" counts as absent. For example,
		// price "0.00" with m_price "3000.00" gives "3000.00元/月"; if both are empty or "0.00", the
		// text is blank.
		if (!TextUtils.isEmpty(result.getPrice()) && !result.getPrice().equals("0.00")) {
			viewHolder.item_house_unit_price.setText(result.getPrice() + "元/周");
		} else if (!TextUtils.isEmpty(result.getM_price()) && !result.getM_price().equals("0.00")) {
			viewHolder.item_house_unit_price.setText(result.getM_price() + "元/月");
		} else {
			viewHolder.item_house_unit_price.setText("");
		}

		if (!TextUtils.isEmpty(result.getArea())) {
			viewHolder.item_house_addr.setText(result.getArea());
		} else {
			viewHolder.item_house_addr.setText("");
		}
		// These start as empty strings, so a missing acreage or station count adds nothing to the
		// joined text instead of "null". For example, station_num "8" and acreage "60" give "8个工位
		// 60平米" when page is not 2.
		String station_area = "";
		String station_num = "";
		if (!TextUtils.isEmpty(result.getAcreage())) {
			station_area = result.getAcreage();
		}
		if (!TextUtils.isEmpty(result.getStation_num())) {
			station_num = result.getStation_num();
		}

		// 只有会议室显示可容纳多少人
		if (page == 2) {
			viewHolder.item_station_area.setText("可容纳 " + station_num + "人");
		} else {
			viewHolder.item_station_area.setText(station_num + "个工位" + "  " + station_area + "平米");
		}

		// Rebuilt on each bind. Page 1 opens the listing info screen and page 2 the meeting-room
		// info screen, both with the item's title and id.
		viewHolder.ll_look_house_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = null;
				if (page == 1) {
					intent = new Intent(context, AvailabilityInfoActivity.class);
				} else if (page == 2) {
					intent = new Intent(context, AssemblyRoomInfoActivity.class);
				}
				intent.putExtra("title", result.getTitle());
				intent.putExtra("id", result.getId());
				context.startActivity(intent);
			}
		});

		// The rented-detail link is hidden on every bind, whatever the page.
		viewHolder.item_look_rented_detail.setVisibility(View.GONE);

		return conVertView;
	}

	/**
	 * 控件集合类
	 */
	private static class ViewHolder {
		LinearLayout ll_look_house_detail;
		ImageView item_house_img;
		TextView item_house_name;
		TextView item_house_unit_price;
		TextView item_station_area;
		TextView item_house_addr;
		TextView item_release_date;
		TextView item_look_rented_detail;
	}
}
