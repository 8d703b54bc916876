/*
 * Binds one row per address from the list as passed in; a null list shows no rows. The radio and
 * the delete control share one click listener that forwards the tapped view and the row position,
 * so the receiver tells the two actions apart by view id. The radio's checked state is recomputed
 * from isDefault on every bind, so a tap only lasts if the caller updates the items and redraws.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ServiceAddressItemBean;

import java.util.List;

/** The user's service addresses (building and room); the default one has its radio checked. */
public class ServiceAddressListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServiceAddressItemBean> list;
    private final MyServiceAddressCliekListener listener;

    /** Taps on a row's delete button or default radio, with the row position. */
    public interface MyServiceAddressCliekListener {
        void serviceonClick(View view, int position);
    }

    public ServiceAddressListAdapter(Context context, List<ServiceAddressItemBean> list,
                                     MyServiceAddressCliekListener listener) {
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
                : View.inflate(context, R.layout.item_service_address, null);
        ServiceAddressItemBean item = list.get(position);
        ((TextView) view.findViewById(R.id.serviceaddressitem_address))
                .setText(item.getBuildingname() + " " + item.getRoomName());
        RadioButton radio = (RadioButton) view.findViewById(R.id.serviceaddressitem_radio);
        // Only "1" marks the default address. Any other value, null included, leaves the radio
        // unchecked.
        radio.setChecked("1".equals(item.getIsDefault()));
        // A new listener is created on every bind so that it captures this row's position, and a
        // recycled view reports the row it now shows.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (listener != null) {
                    listener.serviceonClick(v, position);
                }
            }
        };
        radio.setOnClickListener(click);
        view.findViewById(R.id.serviceaddressitem_del).setOnClickListener(click);
        return view;
    }
}
