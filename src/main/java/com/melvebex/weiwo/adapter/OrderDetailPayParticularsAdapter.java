/*
 * Lists the payment instalments of one order, one row per payDetail in the settle list, showing
 * cycle length in months, discount, date range, and the coupon, activity and online-paid amounts
 * in yuan. settle must be set through setSettle before the adapter is used, because getCount and
 * getView read it directly. Rows are recycled through a ViewHolder kept in the view tag, and every
 * field is set again on each bind.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.MyOrderInfoBean;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class OrderDetailPayParticularsAdapter extends BaseAdapter {
    private Context mContext;

    public OrderDetailPayParticularsAdapter(Context mContext) {
        this.mContext = mContext;

    }

    private List<MyOrderInfoBean.MyOrderInfoData.payDetail> settle;

    public List<MyOrderInfoBean.MyOrderInfoData.payDetail> getSettle() {
        return settle;
    }

    public void setSettle(List<MyOrderInfoBean.MyOrderInfoData.payDetail> settle) {
        this.settle = settle;
    }

    @Override
    public int getCount() {
        // Requires setSettle to have been called first.
        return settle.size();
    }

    @Override
    public Object getItem(int position) {
        return settle.get(position);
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
            view = View.inflate(mContext, R.layout.item_order_detail_pay_particulars, null);

            holder.order_detail_period = (TextView) view.findViewById(R.id.order_detail_period);
            holder.order_detail_discount = (TextView) view.findViewById(R.id.order_detail_discount);
            holder.order_detail_time = (TextView) view.findViewById(R.id.order_detail_time);
            holder.tv_pay_title = (TextView) view.findViewById(R.id.tv_pay_title);

            // 优惠券抵用
            holder.order_detail_coupon = (TextView) view.findViewById(R.id.order_detail_coupon);
            holder.order_detail_atct = (TextView) view.findViewById(R.id.order_detail_atct);
            holder.order_detail_practical = (TextView) view.findViewById(R.id.order_detail_practical);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final MyOrderInfoBean.MyOrderInfoData.payDetail reuslt = settle.get(position);

        holder.order_detail_period.setText(reuslt.getPay_cycle() + "个月");
        // A discount of "10", or a null or empty one, shows as no discount; any other value gets a
        // suffix, so "8" becomes "8折扣".
        if ("10".equals(reuslt.getPay_discount()) || TextUtils.isEmpty(reuslt.getPay_discount())) {
            holder.order_detail_discount.setText("无折扣");
        } else {
            holder.order_detail_discount.setText(reuslt.getPay_discount() + "折扣");
        }
        // Reads the start_time and end_time fields directly and joins the two formatted dates with
        // a hyphen.
        String startTime = ToolUtil.getStrTime(reuslt.start_time, "yyyy年MM月dd日");
        String endTime = ToolUtil.getStrTime(reuslt.end_time, "yyyy年MM月dd日");

        holder.order_detail_time.setText(startTime + "-" + endTime);

        // Evaluation runs left to right, so position + 1 is summed before joining: position 0
        // gives "1期费用支付明细".
        holder.tv_pay_title.setText(position + 1 + "期费用支付明细");
        holder.order_detail_coupon.setText(reuslt.getCoupon_deduction() + "元");
        holder.order_detail_atct.setText(reuslt.getActivity_deduction() + "元");
        holder.order_detail_practical.setText(reuslt.getOnline_pay() + "元");

        return view;
    }

    class ViewHolder {
        private TextView order_detail_period, order_detail_discount, order_detail_time,
                order_detail_coupon, order_detail_atct, order_detail_practical, tv_pay_title;
    }
}
