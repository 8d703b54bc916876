/*
 * Holds four lists, but only the one matching type is counted, returned and labelled. current()
 * and label() switch on type the same way. Any type other than -1, 0 and 1 falls to members, so
 * type 3, like any other value, shows company members. Every setter ignores null and keeps the
 * previous list.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.CityItemBean;
import com.melvebex.weiwo.bean.CityLouItemBean;
import com.melvebex.weiwo.bean.LouHouseItemBean;
import com.melvebex.weiwo.bean.MyManagerMywatAllotmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List or spinner of one address level, chosen by type: -1 cities, 0 buildings, 1 rooms,
 * 3 company members. The setter called must match the type.
 */
public class PopListLouAdapter extends BaseAdapter {
    private final Context context;
    private final int type;
    /**
     * Each list starts empty, so if the setter matching the type is never called, the adapter
     * shows no rows.
     */
    private List<CityItemBean> cities = new ArrayList<>();
    private List<CityLouItemBean> buildings = new ArrayList<>();
    private List<LouHouseItemBean> rooms = new ArrayList<>();
    private List<MyManagerMywatAllotmentBean.MyMdata> members = new ArrayList<>();

    public PopListLouAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setCityitem(List<CityItemBean> list) {
        // A null list leaves the previous list in place.
        if (list != null) {
            cities = list;
        }
    }

    public void setCityList(List<CityLouItemBean> list) {
        if (list != null) {
            buildings = list;
        }
    }

    public void setHouselist(List<LouHouseItemBean> list) {
        if (list != null) {
            rooms = list;
        }
    }

    public void setMymdataList(List<MyManagerMywatAllotmentBean.MyMdata> list) {
        if (list != null) {
            members = list;
        }
    }

    /**
     * getCount and getItem both go through this, so they always agree on which list is in use.
     */
    private List<?> current() {
        switch (type) {
            case -1:
                return cities;
            case 0:
                return buildings;
            case 1:
                return rooms;
            default:
                return members;
        }
    }

    /**
     * Uses the same branches as current(), so a position indexes the same list that was counted.
     */
    private String label(int position) {
        switch (type) {
            case -1:
                return cities.get(position).getCname();
            case 0:
                return buildings.get(position).getBuildingname();
            case 1:
                return rooms.get(position).getRoomname();
            default:
                return members.get(position).getUname();
        }
    }

    @Override
    public int getCount() {
        return current().size();
    }

    @Override
    public Object getItem(int position) {
        return current().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : View.inflate(context, R.layout.item_pop_list, null));
        tv.setText(label(position));
        return tv;
    }
}
