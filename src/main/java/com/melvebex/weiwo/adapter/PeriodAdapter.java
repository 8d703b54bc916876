/*
 * Offers a fixed choice of 1 to 24 months, where position p is labelled p+1 followed by 月. Months
 * below the minimum given to the constructor are drawn in a translucent black, the rest in black.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;

public class PeriodAdapter extends BaseAdapter{
    private Context context;

    /**
     * Minimum month count; with 3, positions 0 and 1 (1 and 2 months) are dimmed and position 2 (3
     * months) is black.
     */
    private int MIN_PAY_NUM;

    public PeriodAdapter(Context context, int MIN_PAY_NUM) {
        this.context = context;
        this.MIN_PAY_NUM = MIN_PAY_NUM;
    }

    @Override
    public int getCount() {
        // Always 24 rows whatever the minimum; getItem returns the position itself.
        return  24;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_select_period, null);
            holder.tv= ((TextView) view.findViewById(R.id.tv));
            view.setTag(holder);
        }else{
            view=convertView;
            holder = (ViewHolder) view.getTag();
        }
        int month = (position+1);
        // Both branches set a colour because a recycled row keeps the last one.
        if(position<MIN_PAY_NUM - 1 ){ // 支付期数是按 下标位置来的
            holder.tv.setTextColor(context.getResources().getColor(R.color.black_tran));
        }else{
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.tv.setText(month+"月");

        return view;
    }
    class ViewHolder{
        TextView tv;
    }
}
