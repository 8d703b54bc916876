/*
 * Lists the names of CityItemBean entries, one TextView row each, from a list supplied through
 * setList after construction. The list starts null, so setList must run before the list view asks
 * for a count. It is kept by reference, so later changes need notifyDataSetChanged.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.CityItemBean;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
	private List<CityItemBean> list;
	private Context mContext;
	public IndustryAdapter(Context mContext){
		this.mContext = mContext;
	}
		
	public List<CityItemBean> getList() {
		return list;
	}

	public void setList(List<CityItemBean> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			// LinearLayout.inflate is the static View.inflate inherited by LinearLayout. The new
			// row's single text view is cached in a ViewHolder tag for reuse.
			convertView = LinearLayout.inflate(mContext, R.layout.item_availability_more_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_availability_more);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CityItemBean bean = list.get(position);
		holder.name.setText(bean.getName());
		return convertView;
	}

	class ViewHolder{
		private TextView name;
	}
}
