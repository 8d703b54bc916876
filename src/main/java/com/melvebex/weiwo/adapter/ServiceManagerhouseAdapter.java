/*
 * Shows a list of ManagerHouseInfoBean items, one row each. getCount sizes the list. getView
 * reuses or inflates a row and fills the room line and the tenant line. It shows the lease line
 * only when a lease time is present. text() turns null fields into empty text.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ManagerHouseInfoBean;

import java.util.List;

/** The supervisor's rooms: building and room, tenant and phone, lease period. */
public class ServiceManagerhouseAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and may be null.
     */
    private final List<ManagerHouseInfoBean> list;

    public ServiceManagerhouseAdapter(Context context, List<ManagerHouseInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so no row position is requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous item's text and visibility, so every view
        // below is set again.
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.item_service_manager_house, null);
        ManagerHouseInfoBean item = list.get(position);
        ((TextView) view.findViewById(R.id.tv_manager_house_room))
                .setText(text(item.getBuildingname()) + " " + text(item.getRoomname()));
        ((TextView) view.findViewById(R.id.tv_manager_house_client))
                .setText(text(item.getClientName()) + "  " + text(item.getPhone()));
        TextView lease = (TextView) view.findViewById(R.id.tv_manager_house_lease);
        // Visibility is set in both branches because a recycled row may arrive hidden or shown.
        // For example, leaseTime A with a null endTime gives 租期：A 至 with nothing after it.
        if (TextUtils.isEmpty(item.getLeaseTime())) {
            lease.setVisibility(View.GONE);
        } else {
            lease.setVisibility(View.VISIBLE);
            lease.setText("租期：" + item.getLeaseTime() + " 至 " + text(item.getEndTime()));
        }
        return view;
    }

    /**
     * Maps null to an empty string, since concatenating null would print the word null.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
