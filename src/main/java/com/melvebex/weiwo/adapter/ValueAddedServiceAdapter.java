/*
 * Shows a user's service requests with creation date, service name and status text, and reports
 * taps on a per-row cancel text to an optional listener. The list is not passed to either
 * constructor. setList must be called before the adapter is attached, because getCount reads the
 * list directly. page is fixed at construction, and only page 1 makes the cancel text visible.
 * Views are recycled through a static ViewHolder kept as the view tag.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MyServiceBean;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class ValueAddedServiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set once by the constructor. Value 1 makes the cancel text visible in getView; other values
     * leave the layout's default visibility.
     */
    private int page;
    private List<MyServiceBean.myServiceItmeBean> list;
    /**
     * Null with the two-argument constructor, and cancel taps are then ignored.
     */
    private IOnItemRightClickListener mListener=null;

    public ValueAddedServiceAdapter(Context context,int page,IOnItemRightClickListener listener) {
        this.context = context;
        this.page=page;
        this.mListener=listener;
    }
    public ValueAddedServiceAdapter(Context context,int page) {
        this.context = context;
        this.page=page;
    }

    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    public List<MyServiceBean.myServiceItmeBean> getList() {
        return list;
    }

    public void setList(List<MyServiceBean.myServiceItmeBean> list) {
        // Keeps the given list as the live data; call notifyDataSetChanged after replacing or
        // changing it.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates item_personal_service only when nothing is offered for recycling, and caches
        // the lookups in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personal_service, null);
            holder.item_service_num = (TextView)convertView.findViewById(R.id.item_service_num);
            holder.item_service_cancle = (TextView)convertView.findViewById(R.id.item_service_cancle);
            holder.item_service_kind = (TextView)convertView.findViewById(R.id.item_service_kind);
            holder.item_service_unit = (TextView)convertView.findViewById(R.id.item_service_unit);
            holder.item_service_time = (TextView)convertView.findViewById(R.id.item_service_time);
            holder.item_service_state = (TextView)convertView.findViewById(R.id.item_service_state);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The text is only made visible here, never hidden. Because page does not change for an
        // adapter, a recycled view already has the right visibility.
        if(page==1){
            holder.item_service_cancle.setVisibility(View.VISIBLE);
        }
        // Re-set on every bind so the captured position matches the row a recycled view now shows.
        // The listener receives the cancel view and that position.
        holder.item_service_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)mListener.onRightClick(v,position);
            }
        });

        MyServiceBean.myServiceItmeBean myServiceItmeBean=list.get(position);
        // create_time is formatted with the pattern yyyy-MM-dd by ToolUtil.getStrTime.
        holder.item_service_time.setText(ToolUtil.getStrTime(myServiceItmeBean.getCreate_time(),"yyyy-MM-dd"));
        holder.item_service_kind.setText(myServiceItmeBean.getName());
        // Status codes: "0" not yet handled, "1" in progress, "2" done, "-1" cancelled. The
        // literal is on the left so a null status does not throw. Any other value, null included,
        // clears the text.
        String state=myServiceItmeBean.getStatus();
        if("0".equals(state)){
            holder.item_service_state.setText("还未处理");
        }else if("1".equals(state)){
            holder.item_service_state.setText("处理中");
        }else if("2".equals(state)){
            holder.item_service_state.setText("完成");
        }else if("-1".equals(state)){
            holder.item_service_state.setText("已取消");
        }else{
            holder.item_service_state.setText("");
        }
        return convertView;
    }
    /**
     * Static, so holders keep no reference to the adapter instance.
     */
    private static class ViewHolder {
        TextView item_service_num;
        TextView item_service_cancle;
        TextView item_service_kind;
        TextView item_service_unit;
        TextView item_service_time;
        TextView item_service_state;
    }

}
