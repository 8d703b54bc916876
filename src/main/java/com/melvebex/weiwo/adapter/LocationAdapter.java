/*
 * Lists Baidu map search results, one row per PoiInfo showing its name and address. The list comes
 * from the constructor or setInfos. The no-argument constructor leaves it null, so setInfos must
 * run before the list view asks for a count.
 */
package com.melvebex.weiwo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.melvebex.weiwo.R;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter {

	private ArrayList<PoiInfo> infos;

	public LocationAdapter(ArrayList<PoiInfo> infos) {
		this.infos = infos;
	}

	public LocationAdapter() {

	}

	public ArrayList<PoiInfo> getInfos() {
		return infos;
	}

	public void setInfos(ArrayList<PoiInfo> infos) {
		this.infos = infos;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_address;
		ImageView iv_check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.item_location, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiInfo info = infos.get(position);
		holder.tv_name.setText(info.name);
		holder.tv_address.setText(info.address);
		// Address visibility is forced on at every bind, so whatever state a recycled row's
		// address view had is reset.
		holder.tv_address.setVisibility(View.VISIBLE);
		
		// The row index is boxed and stored as the check icon's tag, so code holding only that
		// icon can read back which result it belongs to.
		holder.iv_check.setTag(Integer.valueOf(position));
		return convertView;
	}
}
