/*
 * Supplies single-choice option rows. The caller hands in strings with setList and a chosen index
 * with setSelecttion. getView writes each string into a recycled TextView and paints the chosen
 * row with the "select yes" colours, while every other row gets the bordered background. getCount
 * reads the list's size directly, so the list must be set before the adapter is attached.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.R;

import java.util.List;

public class AvailabilityMoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	/**
	 * Starts at 0, so the first row is highlighted until the caller picks another index. Changing
	 * it restyles rows only when getView runs again for them.
	 */
	private int selecttion;

	public AvailabilityMoreAdapter(Context context) {
		this.mContext = context;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public int getSelecttion() {
		return selecttion;
	}

	public void setSelecttion(int selecttion) {
		this.selecttion = selecttion;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.item_availability_more_layout, null);
			viewHolder.tvMore = (TextView) convertView
					.findViewById(R.id.tv_availability_more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvMore.setText(list.get(position));
		// Both branches set a background and a text colour, so a recycled view never keeps the
		// highlight of the row it showed before.
		if (position == selecttion) {
			viewHolder.tvMore
					.setBackgroundColor(mContext.getResources().getColor(
							R.color.bg_screen_select_yes));
			viewHolder.tvMore.setTextColor(mContext.getResources().getColor(
					R.color.tv_screen_select_yes));
		} else {
			viewHolder.tvMore.setBackgroundResource(R.drawable.service_reservation_border);
			viewHolder.tvMore.setTextColor(mContext.getResources().getColor(
					R.color.tv_screen_select_no));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvMore;

	}
}
