/*
 * Lists water-fee flow records that mix two kinds of row. An item whose seven text fields are all
 * "" is drawn as a grey header showing only its odate, and every other item is drawn as a record
 * row. A record row shows the total, date and user, and its icon and title depend on otype.
 * Because the framework's single-argument getItemViewType is not overridden, getView stores the
 * kind in the R.id.tag_type tag and reuses a recycled view only when that tag matches.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.WaterVoteflowingItem;

import java.util.List;

public class ManagerWaterVoteFlowingAdapter extends BaseAdapter {
    /**
     * Type code for a normal record row; it is written to tag_type and compared there.
     */
    final int Holder_Type = 1;
    /**
     * Type code for a date header row.
     */
    final int Holder_Type2 = 2;
    private Context context;
    private List<WaterVoteflowingItem> list;

    public ManagerWaterVoteFlowingAdapter(Context context, List<WaterVoteflowingItem> list) {
        this.context = context;
        this.list = list;
    }

    public List<WaterVoteflowingItem> getList() {
        return list;
    }

    public void setList(List<WaterVoteflowingItem> list) {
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
     * Reports two kinds, but the ListView is never told which kind a row is, so getView has to
     * check tag_type itself before reusing a view.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Decides the kind by content. Example: an item with only odate filled and the other seven
     * fields "" returns Holder_Type2, while any non-empty field gives Holder_Type. The boolean
     * argument is not read. A null in any field that gets checked throws, because equals is called
     * on the field itself.
     */
    public int getItemViewType(int i, boolean DisplayUnuseRoomFlag) {
        if (list.get(i).getOtype().equals("") && list.get(i).getTotalfee().equals("") && list.get(i).getTname().equals("") && list.get(i).getUname().equals("") && list.get(i).getAmount().equals("") && list.get(i).getName().equals("") && list.get(i).getProduct_name().equals("")) {
            return Holder_Type2;
        }
        return Holder_Type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        TitleViewHolder holder2 = null;
        int type = getItemViewType(position, true);
        // Every view this adapter returns carries tag_type, so unboxing the tag is only a problem
        // for a convertView from somewhere else. A mismatch falls through and builds a fresh view
        // of the right kind.
        if (convertView != null && (Integer) convertView.getTag(R.id.tag_type) == type) {
            if (type == Holder_Type) {
                holder = (ViewHolder) convertView.getTag(R.id.tag_first);
            } else if (type == Holder_Type2) {
                holder2 = (TitleViewHolder) convertView.getTag(R.id.tag_first);
            }
        } else {
            if (type == Holder_Type) {
                holder = new ViewHolder();
                convertView = LinearLayout.inflate(context, R.layout.watervoteflowingitem, null);
                holder.watervoteflowingitem_name = (TextView) convertView.findViewById(R.id.watervoteflowingitem_name);
                holder.watervoteflowingitem_cname = (TextView) convertView.findViewById(R.id.watervoteflowingitem_tname);
                holder.watervoteflowingitem_time = (TextView) convertView.findViewById(R.id.watervoteflowingitem_time);
                holder.watervoteflowingitem_total = (TextView) convertView.findViewById(R.id.watervoteflowingitem_total);
                holder.watervoteflowingitem_iv = (ImageView) convertView.findViewById(R.id.watervoteflowingitem_iv);
                convertView.setTag(R.id.tag_first, holder);
            } else if (type == Holder_Type2) {
                holder2 = new TitleViewHolder();
                // The header is built in code as a plain TextView rather than inflated, and it
                // acts as the row view itself.
                holder2.title = new TextView(context);
                convertView = holder2.title;
                // A child of a ListView needs AbsListView.LayoutParams. The height of 100 is in
                // raw pixels, so it is not scaled for screen density.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
                holder2.title.setLayoutParams(params);
                holder2.title.setHeight(100);
                holder2.title.setGravity(Gravity.CENTER_VERTICAL);
                holder2.title.setTextSize(16);
                holder2.title.setBackgroundResource(R.color.mainhui);
                convertView.setTag(R.id.tag_first, holder2);
            }
            // Set for both kinds after building, so the next call can tell which kind a recycled
            // view is.
            convertView.setTag(R.id.tag_type, type);
        }
        if (type == Holder_Type) {
            holder.watervoteflowingitem_total.setText(list.get(position).getTotalfee());
            holder.watervoteflowingitem_time.setText(list.get(position).getOdate());
            holder.watervoteflowingitem_cname.setText(list.get(position).getUname());
            // The title is otype plus "水费", and for "分配", "回收" and "消费" it also gets "·" and
            // tname. For example, otype "回收" with tname "A" shows "回收水费·A". "充值", "提现", "赠送" and
            // any unknown otype show no tname; "赠送" reuses the recharge icon, and unknown types
            // reuse the "消费" icon.
            if ("分配".equals(list.get(position).getOtype())) {
                holder.watervoteflowingitem_name.setText(list.get(position).getOtype() + "水费·" + list.get(position).getTname());
                holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_allotmentw);
            } else if ("回收".equals(list.get(position).getOtype())) {
                holder.watervoteflowingitem_name.setText(list.get(position).getOtype() + "水费·" + list.get(position).getTname());
                holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mymanagermywatbilrecail);
            } else if ("消费".equals(list.get(position).getOtype())) {
                holder.watervoteflowingitem_name.setText(list.get(position).getOtype() + "水费·" + list.get(position).getTname());
                holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_recailed);
            } else if ("充值".equals(list.get(position).getOtype())) {
                holder.watervoteflowingitem_name.setText(list.get(position).getOtype() + "水费");
                holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_rechargew);
            } else if ("提现".equals(list.get(position).getOtype())) {
                holder.watervoteflowingitem_name.setText(list.get(position).getOtype() + "水费");
                holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_withdrawalw);
            } else if ("赠送".equals(list.get(position).getOtype())) {
                holder.watervoteflowingitem_name.setText(list.get(position).getOtype() + "水费");
                holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_rechargew);
            } else {
                holder.watervoteflowingitem_name.setText(list.get(position).getOtype() + "水费");
                holder.watervoteflowingitem_iv.setImageResource(R.mipmap.mybalance_recailed);
            }
        } else if (type == Holder_Type2) {
            // A header row shows only the item's odate.
            holder2.title.setText(list.get(position).getOdate());
        }
        return convertView;
    }

    class ViewHolder {
        TextView watervoteflowingitem_name, watervoteflowingitem_cname, watervoteflowingitem_time, watervoteflowingitem_total;
        ImageView watervoteflowingitem_iv;
    }

    class TitleViewHolder {
        TextView title;
    }
}
