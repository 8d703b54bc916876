/*
 * Each row is one TextView, reused when recycled, with its text and colour reset on each bind. The
 * selected row is drawn in the app colour; the others are dark grey.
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

/**
 * District list of a popup filter. Row 0 is an extra entry (e.g. "附近", "全部"); row n shows
 * list item n-1. getSelection() is -1 until a row is selected.
 */
public class PopListCityAdapter extends BaseAdapter {
    private final Context context;
    private String oneText = "";
    private List<CityItemBean> list = new ArrayList<>();
    /**
     * A row position, so 0 is the extra entry and list item k is row k + 1.
     */
    private int selection = -1;

    public PopListCityAdapter(Context context) {
        this.context = context;
    }

    public void setOneText(String oneText) {
        this.oneText = oneText;
    }

    public void setList(List<CityItemBean> list) {
        // A null list becomes empty, which still leaves one row, the extra entry.
        this.list = list == null ? new ArrayList<CityItemBean>() : list;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getCount() {
        // The extra row makes the count one more than the list, e.g. 5 districts give 6 rows.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns the String and the other rows return a CityItemBean, so callers must check
        // the type.
        return position == 0 ? oneText : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : View.inflate(context, R.layout.item_pop_list, null));
        tv.setText(position == 0 ? oneText : list.get(position - 1).getCname());
        // The colour is set on every bind because a recycled row keeps its last colour.
        tv.setTextColor(position == selection ? context.getResources().getColor(R.color.weiwo) : 0xFF333333);
        return tv;
    }
}
