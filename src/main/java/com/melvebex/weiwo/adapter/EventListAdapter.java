/*
 * Adapter for a list of ActBean records handed in through setResult_act after construction. The
 * constructor stores only the context, so the list stays null until the setter runs. setResult_act
 * must therefore be called before the list view asks for a count, since getCount reads the list
 * size directly.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ActBean;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
	private List<ActBean> result_act;
	private Context context;
	public EventListAdapter(Context context){
		this.context = context;
	}
	public List<ActBean> getResult_act() {
		return result_act;
	}
	public void setResult_act(List<ActBean> result_act) {
		this.result_act = result_act;
	}

	@Override
	public int getCount() {
		return result_act.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates item_community_act_2 for new rows and caches its image and four text views in a
		// ViewHolder stored as the tag; recycled rows fetch that holder back instead.
		if(convertView==null){
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_community_act_2, null);
			holder.act_img_2 = (ImageView) convertView.findViewById(R.id.act_img_2);
			holder.act_title_2 = (TextView) convertView.findViewById(R.id.act_title_2);
			holder.act_num_2 = (TextView) convertView.findViewById(R.id.act_num_2);
			holder.act_intr_2 = (TextView) convertView.findViewById(R.id.act_intr_2);
			holder.act_time_2 = (TextView) convertView.findViewById(R.id.act_time_2);
			convertView.setTag(holder);
		}else{
			ViewHolder holder = (ViewHolder)convertView.getTag();
		}
		ActBean actBean = result_act.get(position);
		return convertView;
	}
	private class ViewHolder{
		ImageView act_img_2;
		TextView act_title_2;
		TextView act_num_2;
		TextView act_intr_2;
		TextView act_time_2;
	}
}
