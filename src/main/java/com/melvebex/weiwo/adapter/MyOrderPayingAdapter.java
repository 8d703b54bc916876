/*
 * Shows unpaid rental orders in a list, one item_personal_order row per order with a cover image,
 * title, lease dates, order number and the amount still owed in two colours. The list must be
 * supplied through setList before the adapter is attached, because getCount and getView read it
 * directly. Rows are recycled through a ViewHolder kept as the view tag, so the one-time
 * visibility settings happen only on inflation, while per-position data and click listeners are
 * bound again on every getView call. Clicking the house area opens the listing, the detail area
 * opens the order detail, the cancel button goes to the caller's listener, and the pay button
 * starts payment.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.personal.OrderDetailActivity;
import com.melvebex.weiwo.bean.MyOrderAlderAlreadBean.MyOrderAlderAlreadData;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyOrderPayingAdapter extends BaseAdapter {


    private BitmapUtils bitmapUtil;
    private Context context;
    private List<MyOrderAlderAlreadData> list;
    /**
     * Mode flag read in getView and also passed on to the order detail screen: 2 hides the pay
     * strip, 1 makes both buttons visible.
     */
    private int kind;
    /**
     * Shared by the listing and detail click handlers; each click builds a new Intent into it
     * before starting the activity.
     */
    private Intent intent;

    public List<MyOrderAlderAlreadData> getList() {
        return list;
    }

    public void setList(List<MyOrderAlderAlreadData> list) {
        this.list = list;
    }

    /**
     * Receives cancel clicks; when null, cancel clicks do nothing.
     */
    private IOnItemOrderCancelClickListener mListener = null;

    public MyOrderPayingAdapter(Context context, int kind, IOnItemOrderCancelClickListener listener) {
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
        // Inflation path: looks up every child once and caches it in the holder, and recycled rows
        // get the holder back from the tag.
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
            holder.ll_about_pay = ((LinearLayout) view.findViewById(R.id.ll_about_pay));
            // The paid-amount section and return button are hidden and the pay strip shown only at
            // inflation, so recycled rows keep whatever later code changed.
            holder.ll_about_pay.setVisibility(View.GONE);
            holder.item_order_already_pay = ((TextView) view.findViewById(R.id.item_order_already_pay));
            holder.item_order_num = ((TextView) view.findViewById(R.id.item_order_num));
            holder.item_order_return = ((TextView) view.findViewById(R.id.item_order_return));
            holder.item_order_return.setVisibility(View.GONE);
            holder.item_order_paying = ((LinearLayout) view.findViewById(R.id.item_order_paying));
            holder.item_order_paying.setVisibility(View.VISIBLE);
            holder.item_order_paying_cancle = ((TextView) view.findViewById(R.id.item_order_paying_cancle));
            holder.item_order_paying_go = ((TextView) view.findViewById(R.id.item_order_paying_go));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Recycled rows keep their old visibility, so kind 2 hides the strip and kind 1 makes both
        // buttons visible on each bind; any other kind leaves the row as inflated or last bound.
        if (kind == 2) {
            holder.ll_about_pay.setVisibility(View.GONE);
            holder.item_order_paying.setVisibility(View.GONE);
        } else if (kind == 1) {
            holder.item_order_paying_cancle.setVisibility(View.VISIBLE);
            holder.item_order_paying_go.setVisibility(View.VISIBLE);

        }
        // Captured as final so the click handlers made for this bind act on this position's order.
        final MyOrderAlderAlreadData reuslt = list.get(position);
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
        // Uses the first image path prefixed with the API image host; with a null or empty list
        // the bundled placeholder is set, which also replaces an image left from a recycled row.
        if (reuslt.getImage() != null && reuslt.getImage().size() > 0) {
            bitmapUtil.display(holder.item_order_img, ApiType.imgUrl + reuslt.getImage().get(0));
        } else {
            holder.item_order_img.setImageResource(R.mipmap.home_3);
        }
        holder.item_order_title.setText(reuslt.getTitle());


        // Lease timestamps are turned into year-month-day Chinese date text by
        // ToolUtil.getStrTime.
        holder.item_order_start.setText("起始时间" + ToolUtil.getStrTime(reuslt.getLease_start_time(), "yyyy年MM月dd日"));

        holder.item_order_end.setText("结束时间" + ToolUtil.getStrTime(reuslt.getLease_end_time(), "yyyy年MM月dd日"));

        holder.item_order_num.setText("订单编号:" + reuslt.getOrder_id());
        Spannable spanable = new SpannableString("还需支付  ￥" + reuslt.getNeed_pay());
        // The prefix "还需支付  ￥" is 7 characters (four characters, two spaces, the yuan sign), so 0
        // to 7 is black and the amount is red; for example need_pay 300 gives a 10-character
        // string with "300" at 7 to 10.
        spanable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanable.setSpan(new ForegroundColorSpan(Color.RED), 7, spanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_order_need_pay.setText(spanable);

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
        holder.item_order_paying_go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent();
                intent2.setClass(context, PayWayActivity.class);

                // Sets the application-wide PayType to 100 before payment starts.
                MyApplication.PayType = 100;
                // type and ispay are fixed strings, and desc reuses the title.
                intent2.putExtra("type", "1");
                intent2.putExtra("ispay", "");
                intent2.putExtra("order", reuslt.getOrder_id()); //订单编号
                intent2.putExtra("payablemoney", reuslt.getNeed_pay());//  该期的支付费用
                intent2.putExtra("title", reuslt.getTitle());
                intent2.putExtra("desc", reuslt.getTitle());
                context.startActivity(intent2);
            }
        });

        return view;
    }

    private static class ViewHolder {
        private LinearLayout ll_about_pay, item_look_order, item_order_paying, ll_look_order_detail;
        private TextView item_order_paying_cancle, item_order_paying_go;
        private TextView item_order_num, item_order_return, item_order_title, item_order_start,
                item_order_end, item_order_need_pay, item_order_already_pay;

        private ImageView item_order_img;
    }

    /**
     * Callback for each row's cancel button; position indexes the list currently set on the
     * adapter.
     */
    public interface IOnItemOrderCancelClickListener {
        void onRightClick(View v, int position);
    }
}
