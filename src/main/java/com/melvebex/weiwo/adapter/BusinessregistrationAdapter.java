/*
 * Produces exactly three form rows, each with a card container and name and phone input fields.
 * getView inflates the row and caches the three views in a ViewHolder kept in the view tag, but it
 * writes nothing into them, so each row shows only what the layout itself defines.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvebex.weiwo.R;

public class BusinessregistrationAdapter extends BaseAdapter {
	private Context context;

	public BusinessregistrationAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, since the adapter has no backing data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.activity_businessregistrationgditem, null);
			viewHolder.businessregistrationgd_card = (LinearLayout) convertView
					.findViewById(R.id.businessregistrationgd_card);
			viewHolder.businessregistrationgd_name = (EditText) convertView
					.findViewById(R.id.businessregistrationgd_name);
			viewHolder.businessregistrationgd_phone = (EditText) convertView
					.findViewById(R.id.businessregistrationgd_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Constant: the row count does not depend on any data, so the form always has three rows.
		return 3;
	}

	private class ViewHolder {
		LinearLayout businessregistrationgd_card;
		EditText businessregistrationgd_name;
		EditText businessregistrationgd_phone;
	}
}
