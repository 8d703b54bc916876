/*
 * One TextView row per discount, built from the first two strings of each item. The list is held
 * as passed in.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;

import java.util.List;

/** Rent discounts of a listing; each item is [months paid in advance, discount], e.g. "预付3个月，享9.5折". */
public class RentDiscountAdapter extends BaseAdapter {
    private final Context context;
    private final List<List<String>> list;

    public RentDiscountAdapter(Context context, List<List<String>> list) {
        this.context = context;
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
        TextView tv = (TextView) (convertView != null ? convertView
                : View.inflate(context, R.layout.item_pop_list, null));
        List<String> item = list.get(position);
        // Each item must hold at least two strings. For example, ["6", "9"] shows "预付6个月，享9折".
        tv.setText("预付" + item.get(0) + "个月，享" + item.get(1) + "折");
        return tv;
    }
}
