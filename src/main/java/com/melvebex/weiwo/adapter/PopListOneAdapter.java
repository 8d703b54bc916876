/*
 * Each row is a single TextView showing one string. setCityList turns cities into their names, so
 * plain texts and cities are displayed the same way. The default selection of -1 highlights no
 * row.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.CityItemBean;

import java.util.ArrayList;
import java.util.List;

/** One-column list of a popup filter: plain texts or cities; the selected row is highlighted. */
public class PopListOneAdapter extends BaseAdapter {
    private final Context context;
    private List<String> list = new ArrayList<>();
    private int selection = -1;

    public PopListOneAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        // A null list becomes empty, giving zero rows.
        this.list = list == null ? new ArrayList<String>() : list;
    }

    /** Rows show the city names. */
    public void setCityList(List<CityItemBean> cities) {
        // A new list is built on each call. A null input leaves it empty. Three cities give three
        // names in the same order, so row n is city n.
        list = new ArrayList<>();
        if (cities != null) {
            for (CityItemBean city : cities) {
                list.add(city.getCname());
            }
        }
    }

    /**
     * Only stores the index; rows pick up the new colour the next time they are bound.
     */
    public void setSelectTion(int selection) {
        this.selection = selection;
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
        tv.setText(list.get(position));
        // The colour is set on every bind because a recycled row keeps its last colour.
        tv.setTextColor(position == selection ? context.getResources().getColor(R.color.weiwo) : 0xFF333333);
        return tv;
    }
}
