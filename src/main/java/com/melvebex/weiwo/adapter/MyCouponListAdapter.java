/*
 * Binds a list of coupon records to list rows, one row per record, showing face value, count,
 * total value and expiry date. getView inflates the row layout only when no recycled view is
 * supplied, caches its text views in a ViewHolder stored as the view's tag, and then rewrites each
 * field from the record at that position.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.CouponsBean;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyCouponListAdapter extends BaseAdapter {
    private Context context;
    private List<CouponsBean.Coupons> list;

    /**
     * The list is stored as given, not copied; getCount and getView read it directly, so it must
     * not be null.
     */
    public MyCouponListAdapter(Context context, List<CouponsBean.Coupons> list) {
        super();
        this.context = context;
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
     * All four text views are set on every call, so a recycled row never keeps the text of an
     * earlier record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personal_coupon, null);
            holder.coupon_price_each = (TextView) convertView.findViewById(R.id.coupon_price_each);
            holder.exchange_coupon_num = (TextView) convertView.findViewById(R.id.exchange_coupon_num);
            holder.coupon_total = (TextView) convertView.findViewById(R.id.coupon_total);
            holder.coupon_time = (TextView) convertView.findViewById(R.id.coupon_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CouponsBean.Coupons result = list.get(position);
        int par_value = result.par_value;
        int num = result.num;
        holder.coupon_price_each.setText("" + par_value);
        holder.exchange_coupon_num.setText("x" + num);
        int sum = par_value * num;// 优惠券总面值 = 每张面值 * 张数
        // For example a par_value of 50 and a num of 3 show as "50", "x3" and "¥150".
        holder.coupon_total.setText("¥" + sum);
        holder.coupon_time.setText("有效期至：" + ToolUtil.getStrTime(result.expire, "yyyy年MM月dd"));

        return convertView;
    }

    private static class ViewHolder {
        TextView coupon_price_each, exchange_coupon_num, coupon_total, coupon_time;
    }
}
