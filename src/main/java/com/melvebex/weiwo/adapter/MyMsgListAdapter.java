/*
 * Shows the user's messages, one row per MyMessageData, with its title, content and creation time.
 * The time is formatted as yyyy-MM-dd HH:mm:ss through ToolUtil.getStrTime. Rows reuse their views
 * through a holder stored in the tag, and the list stays null until setList supplies one.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MyMessageBean.MyMessageData;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyMsgListAdapter extends BaseAdapter {
    /**
     * Null until setList is called, so getCount throws a NullPointerException before that.
     */
    private List<MyMessageData> list;
    private Context context;

    public MyMsgListAdapter(Context context) {
        this.context = context;
    }

    public List<MyMessageData> getList() {
        return list;
    }

    public void setList(List<MyMessageData> list) {
        // Keeps the caller's reference; the list view redraws only after notifyDataSetChanged.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personal_msg,
                    null);
            holder.item_msg_kind = (TextView) convertView
                    .findViewById(R.id.item_msg_kind);// 类型
            holder.item_msg_time = (TextView) convertView
                    .findViewById(R.id.item_msg_time);// 时间
            holder.item_msg_intr = (TextView) convertView
                    .findViewById(R.id.item_msg_intr);// 详情
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read after the holder is set up, so both fresh and recycled views are filled the same
        // way.
        MyMessageData myMessageData = list.get(position);

        // Each field is written only when its value is non-empty; otherwise a recycled row keeps
        // the text from the message it showed before.
        if (!TextUtils.isEmpty(myMessageData.getContent())) {
            holder.item_msg_intr.setText(myMessageData.getContent());
        }
        if (!TextUtils.isEmpty(myMessageData.getTitle())) {
            holder.item_msg_kind.setText(myMessageData.getTitle());
        }
        // ctime is passed to ToolUtil.getStrTime together with the display pattern.
        if (!TextUtils.isEmpty(myMessageData.getCtime())) {
            holder.item_msg_time.setText(ToolUtil.getStrTime(
                    myMessageData.getCtime(), "yyyy-MM-dd HH:mm:ss"));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView item_msg_kind;
        TextView item_msg_time;
        TextView item_msg_intr;
    }

}
