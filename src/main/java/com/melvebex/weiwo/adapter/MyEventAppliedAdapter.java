/*
 * Shows activity records the user has applied for, each as a row with cover image, title,
 * description, a start-to-end date range and a fixed "已完成" label. The list comes either through
 * the two-argument constructor or later through setList. getCount, getItem and getView all read it
 * directly, so it has to be set before the adapter is attached. Rows are recycled through a
 * ViewHolder kept in the view tag, and network images load through a BitmapUtils instance this
 * adapter creates.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ActBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyEventAppliedAdapter extends BaseAdapter {
    private Context context;
    private List<ActBean> list;
    private BitmapUtils bitmap;// 加载网络图片

    public MyEventAppliedAdapter(Context context, List<ActBean> list) {
        super();
        this.context = context;
        bitmap = new BitmapUtils(context);
        this.list = list;
    }

    /**
     * Leaves list null, so setList must be called before getCount is reached.
     */
    public MyEventAppliedAdapter(Context context) {
        super();
        this.context = context;
        bitmap = new BitmapUtils(context);
    }

    public List<ActBean> getList() {
        return list;
    }

    public void setList(List<ActBean> list) {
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

    /**
     * The label text and date color are set only when a row is first inflated, because they are
     * the same for every row; the per-record fields are rewritten on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_community_act_2, null);

            holder.act_img = (ImageView) convertView.findViewById(R.id.act_img_2);
            holder.act_title = (TextView) convertView.findViewById(R.id.act_title_2);

            holder.act_num = (TextView) convertView.findViewById(R.id.act_num_2);
            holder.act_num.setText("已完成");

            holder.act_intr = (TextView) convertView.findViewById(R.id.act_intr_2);

            holder.act_time = (TextView) convertView.findViewById(R.id.act_time_2);
            holder.act_time.setTextColor(context.getResources().getColor(R.color.info_kind));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActBean bean = list.get(position);
        holder.act_title.setText(bean.getName());
        // Only the first image path is shown, prefixed with ApiType.imgUrl. A null or empty image
        // list falls back to the default activity drawable, so a recycled row does not keep
        // another record's picture.
        if (null != bean.getActivity_img() && bean.getActivity_img().size() > 0) {
            bitmap.display(holder.act_img, ApiType.imgUrl + bean.getActivity_img().get(0));
        } else {
            holder.act_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_default_act));
        }

        holder.act_intr.setText(bean.getContent());
        holder.act_time.setText(
                ToolUtil.getStrTime(bean.getStartDate(), ToolUtil.ymd) + " ~ " + ToolUtil.getStrTime(bean.getEndDate(), ToolUtil.ymd));

        return convertView;
    }

    private class ViewHolder {
        ImageView act_img;
        TextView act_title, act_num, act_intr, act_time;
    }

}
