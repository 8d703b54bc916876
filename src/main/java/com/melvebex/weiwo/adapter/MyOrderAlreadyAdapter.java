/*
 * Binds a list of order records into rows of the item_personal_order layout, recycling each row
 * through a ViewHolder stored as the view's tag. The kind value picks one of two displays: with
 * kind 2 a row shows a settled amount and a settlement-day note, and with any other kind it shows
 * pay, renewal and move-out buttons. Because rows are reused, getView sets visibility and click
 * listeners again on every call rather than relying on what the inflated layout starts with. Taps
 * open the house page, the order detail, staged payment or renewal screens, while move-out taps go
 * to the listener passed to the constructor along with the row position.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.AvailabilityStageActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.PerfectMsgPayActivity;
import com.melvebex.weiwo.activity.personal.OrderDetailActivity;
import com.melvebex.weiwo.bean.MyOrderAlderAlreadBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyOrderAlreadyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference and stays null until setList is called, so setList must
     * run before the list is shown. After changing the list, the caller still has to call
     * notifyDataSetChanged for the rows to redraw.
     */
    private List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> list;
    private BitmapUtils bitmapUtil;
    /**
     * Only the value 2 selects the settlement display, and any other value selects the button
     * display. The value is also forwarded to OrderDetailActivity under the key kind.
     */
    private int kind;
    /**
     * One field is shared by every click handler, and each handler builds a fresh Intent into it
     * right before starting the activity.
     */
    private Intent intent;
    /**
     * May be null, in which case taps on the move-out button do nothing.
     */
    private IOnItembackRentClickListener mListener = null;

    public MyOrderAlreadyAdapter(Context context, int kind, IOnItembackRentClickListener mListener) {
        this.context = context;
        this.kind = kind;
        this.mListener = mListener;
        // The xUtils BitmapUtils instance loads images from URLs into ImageViews for all rows of
        // this adapter.
        bitmapUtil = new BitmapUtils(context);
    }

    public List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> getList() {
        return list;
    }

    public void setList(List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setList has not supplied a list yet.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay stable when the list is reordered or
        // changed.
        return position;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row rather
     * than on every bind.
     */
    private static class ViewHolder {
        LinearLayout ll_look_order_detail, item_look_order;
        TextView item_order_title;
        ImageView item_order_img;
        TextView item_order_start;
        TextView item_order_end;
        TextView item_order_need_pay;
        TextView item_order_already_pay;
        TextView item_order_already_settle;
        TextView item_order_num;
        TextView item_order_paying_cancle, item_order_paying_go, owner_order_settle, item_order_already_xuzu;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when the list has no recycled view to hand back, and the holder
        // built for it then travels with it through setTag and getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personal_order, null);
            holder.item_look_order = (LinearLayout) convertView.findViewById(R.id.item_look_order);
            holder.ll_look_order_detail = (LinearLayout) convertView.findViewById(R.id.ll_look_order_detail);
            holder.owner_order_settle = (TextView) convertView.findViewById(R.id.owner_order_settle);
            holder.item_order_title = (TextView) convertView.findViewById(R.id.item_order_title);
            holder.item_order_img = (ImageView) convertView.findViewById(R.id.item_order_img);
            holder.item_order_start = (TextView) convertView.findViewById(R.id.item_order_start);
            holder.item_order_end = (TextView) convertView.findViewById(R.id.item_order_end);
            holder.item_order_need_pay = (TextView) convertView.findViewById(R.id.item_order_need_pay);
            holder.item_order_already_pay = (TextView) convertView.findViewById(R.id.item_order_already_pay);
            holder.item_order_already_settle = (TextView) convertView.findViewById(R.id.item_order_already_settle);
            holder.item_order_already_xuzu = (TextView) convertView.findViewById(R.id.item_order_already_xuzu);
            holder.item_order_num = (TextView) convertView.findViewById(R.id.item_order_num);
            holder.item_order_paying_cancle = (TextView) convertView.findViewById(R.id.item_order_paying_cancle);
            holder.item_order_paying_go = (TextView) convertView.findViewById(R.id.item_order_paying_go);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so that the click handlers below act on the record bound in this call.
        final MyOrderAlderAlreadBean.MyOrderAlderAlreadData reuslt = list.get(position);
        if (kind == 2) {
            holder.item_order_already_settle.setVisibility(View.VISIBLE);
            holder.item_order_already_settle.setText("已结算" + reuslt.settle);
            String settle_time = reuslt.getSettle_time();
            // A null or empty settle_time falls back to "3", so the note then reads as settling on
            // day 3 after the tenant pays.
            if (TextUtils.isEmpty(settle_time)) {
                settle_time = "3";
            }
            holder.owner_order_settle.setText("房客付款第" + settle_time + "日结算");
            holder.owner_order_settle.setVisibility(View.VISIBLE);
        } else {
            // With pay_condition 0 the pay button is shown and renewal is hidden. Any other value
            // hides the pay button and decides renewal from the lease end time.
            if (reuslt.getPay_condition() == 0) {
                holder.item_order_paying_go.setVisibility(View.VISIBLE);
                holder.item_order_already_xuzu.setVisibility(View.GONE);
            } else {//判断当前时间是否早于结束时间
                holder.item_order_paying_go.setVisibility(View.GONE);
                holder.item_order_end.setText(reuslt.getLease_end_time());
                // The end time is first written into the TextView, then read back and parsed as
                // seconds, and multiplying by 1000 gives milliseconds to compare with
                // currentTimeMillis. For example, 1700000000 becomes 1700000000000. Text that is
                // not all digits makes parseLong throw NumberFormatException.
                long end = Long.parseLong(holder.item_order_end.getText().toString()) * (long) 1000;
                if (System.currentTimeMillis() < end) {//当前时间和结束时间进行对比
                    holder.item_order_already_xuzu.setVisibility(View.VISIBLE);//显示续租按钮
                } else {//当前时间和结束时间进行对比
                    holder.item_order_already_xuzu.setVisibility(View.GONE);//隐藏续租按钮
                }
            }
            // In every non-2 kind the cancel view is relabelled as the move-out button.
            holder.item_order_paying_cancle.setVisibility(View.VISIBLE);
            holder.item_order_paying_cancle.setText("退租");
        }

        // Opens the house page, passing the order's title and its house id under the key id.
        holder.item_look_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, AvailabilityInfoActivity.class);
                intent.putExtra("title", reuslt.getTitle());
                intent.putExtra("id", reuslt.getHid());
                context.startActivity(intent);
            }
        });

        // Opens the order detail with type 1, which is the value this adapter sends. The
        // charge-back adapter sends 4.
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

        // The first image path is appended to ApiType.imgUrl. When there is no image, the
        // placeholder is set explicitly so that a recycled row does not keep the previous order's
        // picture.
        if (reuslt.getImage() != null && reuslt.getImage().size() > 0) {
            bitmapUtil.display(holder.item_order_img, ApiType.imgUrl + reuslt.getImage().get(0));
        } else {
            holder.item_order_img.setImageResource(R.mipmap.home_3);
        }

        //设置还需支付的价格，然后控制还需支付按钮的显示和隐藏
        holder.item_order_need_pay.setText("还需支付" + reuslt.getNeed_pay());
        // This runs after the earlier visibility choice and can hide the pay button even when
        // pay_condition is 0. The test compares strings, so only an empty value or exactly "0"
        // hides the button.
        if (TextUtils.isEmpty(reuslt.getNeed_pay()) || "0".equals(reuslt.getNeed_pay())) {
            holder.item_order_paying_go.setVisibility(View.GONE);
        }
        holder.item_order_title.setText(reuslt.getTitle());
        holder.item_order_start.setText("起始时间" + ToolUtil.getStrTime(reuslt.getLease_start_time(), "yyyy年MM月dd日"));
        // This overwrites the raw end time written earlier with the formatted date text.
        holder.item_order_end.setText("结束时间" + ToolUtil.getStrTime(reuslt.getLease_end_time(), "yyyy年MM月dd日"));
        holder.item_order_num.setText("订单编号:" + reuslt.getOrder_id());
        Spannable spannable = new SpannableString("已经支付  ￥" + reuslt.getPaid());
        // The prefix "已经支付  ￥" is 7 characters long: 4 characters, 2 spaces and the currency sign.
        // Index 7 is therefore where the paid amount starts. For example, with a paid value of
        // 120, characters 7 to 9 turn red.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 7, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_order_already_pay.setText(spannable);

        // Only the position is passed, so the listener has to look the order up in its own copy of
        // the list.
        holder.item_order_paying_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });
        // Opens the staged payment screen for this order, passing the order id under the key oid.
        holder.item_order_paying_go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, AvailabilityStageActivity.class);
                intent.putExtra("oid", reuslt.getOrder_id());
                context.startActivity(intent);
            }
        });
        // For renewal, the current lease end is passed as formatted date text, the house id under
        // the key xuzu, and isxuzu as true.
        holder.item_order_already_xuzu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //续租时传递当前租期的结束时间
                intent = new Intent(context, PerfectMsgPayActivity.class);
                intent.putExtra("time", ToolUtil.getStrTime(reuslt.getLease_end_time(), "yyyy年MM月dd日"));
                intent.putExtra("xuzu", reuslt.getHid());
                intent.putExtra("isxuzu", true);
                context.startActivity(intent);
            }
        });
        holder.item_order_already_xuzu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, PerfectMsgPayActivity.class);
                intent.putExtra("time", ToolUtil.getStrTime(reuslt.getLease_end_time(), "yyyy年MM月dd日"));
                intent.putExtra("xuzu", reuslt.getHid());
                intent.putExtra("isxuzu", true);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Implemented by the screen that owns the list to handle move-out taps. It receives the tapped
     * view and the row position.
     */
    public interface IOnItembackRentClickListener {
        void onRightClick(View v, int position);
    }

}
