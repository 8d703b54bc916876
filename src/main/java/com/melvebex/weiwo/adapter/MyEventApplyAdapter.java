/*
 * Shows the user's pending activity sign-ups as rows like the applied list, but each row's label
 * reads "取消报名" and is clickable. A click stores the row position in selecttion and then calls
 * IOnItemClickListener.onItemClick. That callback takes no arguments, so the listener must read
 * getSelecttion to learn which row was chosen. The list has to be supplied with setList before the
 * adapter is attached, since the count and bind methods read it directly.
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

public class MyEventApplyAdapter extends BaseAdapter {
    private Context context;
    private List<ActBean> list;
    /**
     * Position of the last clicked cancel label; it starts at 0 and is written here by the click
     * handler and by setSelecttion.
     */
    public int selecttion;
    /**
     * May be null, in which case clicks still update selecttion but notify no one.
     */
    IOnItemClickListener listener = null;

    public interface IOnItemClickListener {
        public void onItemClick();
    }

    private BitmapUtils bitmap;// 加载网络图片

    public MyEventApplyAdapter(Context context, IOnItemClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        bitmap = new BitmapUtils(context);
    }

    public List<ActBean> getList() {
        return list;
    }

    public void setList(List<ActBean> list) {
        this.list = list;
    }

    public int getSelecttion() {
        return selecttion;
    }

    public void setSelecttion(int selecttion) {
        this.selecttion = selecttion;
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
     * The orange label color, the cancel text and the date color are applied once at inflation,
     * since they never vary by row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_community_act_2, null);

            holder.act_img = (ImageView) convertView.findViewById(R.id.act_img_2);
            holder.act_title = (TextView) convertView.findViewById(R.id.act_title_2);

            holder.act_num = (TextView) convertView.findViewById(R.id.act_num_2);
            holder.act_num.setTextColor(context.getResources().getColor(R.color.orange));
            holder.act_num.setText("取消报名");

            holder.act_intr = (TextView) convertView.findViewById(R.id.act_intr_2);

            holder.act_time = (TextView) convertView.findViewById(R.id.act_time_2);
            holder.act_time.setTextColor(context.getResources().getColor(R.color.info_kind));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 每次绑定时重设，避免复用的条目保留旧的位置
        holder.act_num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the callback runs, so the listener sees the position of this row,
                // captured as the final parameter at bind time.
                selecttion = position;
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });

        final ActBean bean = list.get(position);
        holder.act_title.setText(bean.getName());
        // Uses the first image path with ApiType.imgUrl as its prefix, or the default drawable
        // when the image list is null or empty.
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
