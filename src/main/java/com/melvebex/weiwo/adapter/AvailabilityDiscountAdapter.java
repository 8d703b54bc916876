/*
 * Lists discount rows for a space booking, each with two editable numbers and minus and plus
 * buttons: the first steps by 0.5 and the second by whole units. Each row's data is a list of
 * strings whose element 1 fills the first field and element 0 the second, but only when
 * isShowDiscount is true. A long press hands the row's position to the DeleteDiscountListener,
 * which decides what to do with it. The buttons change only the text fields, not the backing list.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvebex.weiwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约空间时添加的折扣的适配器
 */

public class AvailabilityDiscountAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor and by update; getCount treats null as an empty list.
	 */
	private List<List<String>> list = new ArrayList<>();
	/**
	 * Unboxed in getView, so it must not be null when rows are bound.
	 */
	private Boolean isShowDiscount;
	private DeleteDiscountListener listener = null;
	
	public AvailabilityDiscountAdapter(Context mContext,
			List<List<String>> list, Boolean isShowDiscount,
			DeleteDiscountListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.isShowDiscount = isShowDiscount;
		this.listener = listener;
	}

	public void update(List<List<String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<List<String>> getList() {
		return list;
	}

	public void setList(List<List<String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.layout_availability_discount, null);
			holder.ll_parent = (LinearLayout) convertView
					.findViewById(R.id.ll_parent);
			holder.iv_subtract1 = (ImageView) convertView
					.findViewById(R.id.iv_subtract1);
			holder.iv_subtract2 = (ImageView) convertView
					.findViewById(R.id.iv_subtract2);
			holder.iv_add1 = (ImageView) convertView.findViewById(R.id.iv_add1);
			holder.iv_add2 = (ImageView) convertView.findViewById(R.id.iv_add2);
			holder.et_discount1 = (EditText) convertView
					.findViewById(R.id.et_discount1);
			holder.et_discount2 = (EditText) convertView
					.findViewById(R.id.et_discount2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isShowDiscount) {
			List<String> list1 = list.get(position);
			holder.et_discount1.setText(list1.get(1));
			holder.et_discount2.setText(list1.get(0));
		}
		holder.iv_subtract1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-numeric text leaves the field unchanged. The value drops by 0.5 only while
				// above 0.5, so 1.0 becomes 0.5 and 0.5 stays. The result is written in Double's
				// string form, e.g. 9.5 becomes 9.0.
				double t1;
				try {
					t1 = Double.valueOf(holder.et_discount1.getText()
							.toString().trim());
				} catch (NumberFormatException e) {
					return;
				}
				if (t1 > 0.5) {
					holder.et_discount1.setText("" + (t1 - 0.5));
				}
			}
		});
		holder.iv_add1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double t1;
				try {
					t1 = Double.valueOf(holder.et_discount1.getText()
							.toString().trim());
				} catch (NumberFormatException e) {
					return;
				}
				// Raises by 0.5 only while below 10, so 9.5 becomes 10.0 and further presses do
				// nothing.
				if (t1 < 10) {
					holder.et_discount1.setText("" + (t1 + 0.5));
				}
			}
		});
		holder.iv_subtract2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int t1;
				try {
					t1 = Integer.valueOf(holder.et_discount2.getText()
							.toString().trim());
				} catch (NumberFormatException e) {
					return;
				}
				// The minus button never takes the second field below 1: 2 becomes 1, and 1 stays.
				if (t1 > 1) {
					t1 = t1 - 1;
					holder.et_discount2.setText("" + t1);
				}
			}
		});
		holder.iv_add2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int t1;
				try {
					t1 = Integer.valueOf(holder.et_discount2.getText()
							.toString().trim());
				} catch (NumberFormatException e) {
					return;
				}
				// Increasing the second field has no upper bound.
				t1 = t1 + 1;
				holder.et_discount2.setText("" + t1);
			}
		});
		holder.ll_parent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onClick(v, position);
				}
				// Returning false leaves the long press unconsumed after the listener runs.
				return false;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_parent;
		ImageView iv_subtract1, iv_subtract2, iv_add1, iv_add2;
		EditText et_discount1;
		EditText et_discount2;
	}

	public interface DeleteDiscountListener {
		void onClick(View view, int position);
	}

}
