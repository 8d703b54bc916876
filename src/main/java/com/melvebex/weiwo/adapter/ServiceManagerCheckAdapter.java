/*
 * Each row shows the applicant's name and room and has an accept and a reject control. Both
 * controls share one listener that forwards the tapped view and the row position, so the receiver
 * decides by view id. The list is held as passed in, and null counts as empty.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ManagerHouseBean;

import java.util.List;

/** Applications to join the supervisor's rooms, each with an accept and a reject button. */
public class ServiceManagerCheckAdapter extends BaseAdapter {
    private final Context context;
    private final List<ManagerHouseBean> list;
    private final MyManagercheckCliekListener listener;

    /** Taps on a row's accept or reject button, with the row position. */
    public interface MyManagercheckCliekListener {
        void onClick(View view, int position);
    }

    public ServiceManagerCheckAdapter(Context context, List<ManagerHouseBean> list,
                                      MyManagercheckCliekListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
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
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.item_service_manager_check, null);
        ManagerHouseBean item = list.get(position);
        ((TextView) view.findViewById(R.id.servicemanagercheckitem_name)).setText(item.getUname());
        ((TextView) view.findViewById(R.id.servicemanagercheckitem_room)).setText("房间号：" + item.getRoomName());
        // A new listener is created on every bind so that it captures this row's position, and a
        // recycled view reports the row it now shows.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (listener != null) {
                    listener.onClick(v, position);
                }
            }
        };
        view.findViewById(R.id.servicemanagercheckitem_ok).setOnClickListener(click);
        view.findViewById(R.id.servicemanagercheckitem_del).setOnClickListener(click);
        return view;
    }
}
