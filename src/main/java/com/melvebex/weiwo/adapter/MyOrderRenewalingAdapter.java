/*
 * Shows leases in progress using the paying list's row layout, with the two buttons relabelled to
 * end the lease and to renew it. Each row shows the amount already paid, black then red; kind 2
 * puts it in the need-pay slot and hides the buttons, while other kinds show it right-aligned in
 * the paid slot with both buttons visible. The list must be set through setList before use, and
 * rows are recycled through a tag-stored ViewHolder, so text and visibility set at inflation
 * persist while data and listeners are bound again on each call. Ending a lease goes to the
 * caller's listener; renewing opens PerfectMsgPayActivity with the lease end date.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.PerfectMsgPayActivity;
import com.melvebex.weiwo.activity.personal.OrderDetailActivity;
import com.melvebex.weiwo.bean.MyOrderAlderAlreadBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyOrderRenewalingAdapter extends BaseAdapter {

    private BitmapUtils bitmapUtil;
    private Context context;
    private List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> list;
    private int kind;
    /**
     * Shared by the click handlers below; each click builds a new Intent into it before starting
     * the activity.
     */
    private Intent intent;

    public List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> getList() {
        return list;
    }

    public void setList(List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> list) {
        this.list = list;
    }


    /**
     * listener may be null, and end-lease clicks are then ignored.
     */
    public MyOrderRenewalingAdapter(Context context, int kind, IOnItembackRentClickListener2 listener) {
        this.context = context;
        this.kind = kind;
        this.mListener = listener;
        bitmapUtil = new BitmapUtils(context);
    }


    @Override
    public int getCount() {
        // Requires setList to have been called first.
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
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_personal_order, null);
            holder.item_look_order = ((LinearLayout) view.findViewById(R.id.item_look_order));
            holder.ll_look_order_detail = ((LinearLayout) view.findViewById(R.id.ll_look_order_detail));
            holder.item_order_title = ((TextView) view.findViewById(R.id.item_order_title));
            holder.item_order_img = ((ImageView) view.findViewById(R.id.item_order_img));
            holder.item_order_start = ((TextView) view.findViewById(R.id.item_order_start));
            holder.item_order_end = ((TextView) view.findViewById(R.id.item_order_end));
            holder.item_order_need_pay = ((TextView) view.findViewById(R.id.item_order_need_pay));
            // INVISIBLE keeps the need-pay slot's space in the layout; it is shown only in kind 2,
            // and the paid text is right-aligned instead.
            holder.item_order_need_pay.setVisibility(View.INVISIBLE);
            holder.item_order_already_pay = ((TextView) view.findViewById(R.id.item_order_already_pay));
            holder.item_order_already_pay.setGravity(Gravity.RIGHT);
            holder.item_order_num = ((TextView) view.findViewById(R.id.item_order_num));
            holder.item_order_return = ((TextView) view.findViewById(R.id.item_order_return));
            holder.item_order_return.setVisibility(View.GONE);
            holder.item_order_paying = ((LinearLayout) view.findViewById(R.id.item_order_paying));
            holder.item_order_paying.setVisibility(View.VISIBLE);
            holder.item_order_paying_cancle = ((TextView) view.findViewById(R.id.item_order_paying_cancle));
            // Button labels are replaced only at inflation; recycled rows keep them because every
            // row of this adapter uses the same labels.
            holder.item_order_paying_cancle.setText("退租");
            holder.item_order_paying_go = ((TextView) view.findViewById(R.id.item_order_paying_go));
            holder.item_order_paying_go.setText("续租");
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final MyOrderAlderAlreadBean.MyOrderAlderAlreadData reuslt = list.get(position);

        // The first image path is used with the API host prefix; with no images the placeholder
        // replaces any image left from a recycled row.
        if (reuslt.getImage() != null && reuslt.getImage().size() > 0) {
            bitmapUtil.display(holder.item_order_img, ApiType.imgUrl + reuslt.getImage().get(0));
        } else {
            holder.item_order_img.setImageResource(R.mipmap.home_3);
        }
        holder.item_order_title.setText(reuslt.getTitle());

        holder.item_order_start.setText("起始时间" + ToolUtil.getStrTime(reuslt.getLease_start_time(), "yyyy年MM月dd日"));
        holder.item_order_end.setText("结束时间" + ToolUtil.getStrTime(reuslt.getLease_end_time(), "yyyy年MM月dd日"));

        holder.item_order_num.setText("订单编号:" + reuslt.getOrder_id());
        // "已经支付  ￥" is also 7 characters, so the black/red boundary stays at index 7.
        Spannable spanable = new SpannableString("已经支付  ￥" + reuslt.getPaid());
        spanable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanable.setSpan(new ForegroundColorSpan(Color.RED), 7, spanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Nothing outside kind 2 shows the paid slot or button strip again after they are hidden,
        // which holds because kind is fixed when the adapter is constructed.
        if (kind == 2) {
            holder.item_order_need_pay.setVisibility(View.VISIBLE);
            holder.item_order_need_pay.setText(spanable);
            holder.item_order_already_pay.setVisibility(View.GONE);
            holder.item_order_paying.setVisibility(View.GONE);
        } else {

            // In other kinds both buttons are made visible on each bind in case a recycled row had
            // them hidden.
            holder.item_order_already_pay.setText(spanable);
            holder.item_order_paying_go.setVisibility(View.VISIBLE);

            holder.item_order_paying_cancle.setVisibility(View.VISIBLE);

        }

        holder.item_look_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, AvailabilityInfoActivity.class);
                intent.putExtra("title", reuslt.getTitle());
                intent.putExtra("id", reuslt.getHid());
                context.startActivity(intent);
            }
        });
        holder.ll_look_order_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("kind", kind);
                intent.putExtra("type", 1);
                intent.putExtra("orderId", reuslt.getOrder_id());
                context.startActivity(intent);
            }
        });


        // 退租
        holder.item_order_paying_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调
                if (mListener != null) {
                    // Passes the clicked view and row position so the caller can find the order
                    // through getList.
                    mListener.onRightClick(v, position);
                }
            }
        });

        // 续租
        holder.item_order_paying_go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, PerfectMsgPayActivity.class);
                // Passes the formatted lease end date as text, the house id under "xuzu", and
                // isxuzu=true to mark the launch as a renewal.
                intent.putExtra("time", ToolUtil.getStrTime(reuslt.getLease_end_time(), "yyyy年MM月dd日"));
                intent.putExtra("xuzu", reuslt.getHid());
                intent.putExtra("isxuzu", true);
                context.startActivity(intent);
            }
        });

        return view;
    }

    private static class ViewHolder {
        private LinearLayout item_order_paying, item_look_order, ll_look_order_detail;
        private TextView item_order_num, item_order_return, item_order_title, item_order_start, item_order_paying_cancle, item_order_paying_go,
                item_order_end, item_order_need_pay, item_order_already_pay;

        private ImageView item_order_img;
    }

    /**
     * Set only by the constructor; null means end-lease clicks do nothing.
     */
    private IOnItembackRentClickListener2 mListener = null;

    /**
     * Callback for each row's end-lease button; position indexes the list currently set on the
     * adapter.
     */
    public interface IOnItembackRentClickListener2 {
        void onRightClick(View v, int position);
    }

}
