/*
 * Shows orders that are in the move-out and refund flow, using the same item_personal_order row
 * layout and the same ViewHolder recycling. With kind 1 each row carries a read-only status label
 * that opens a refund-progress dialog. With kind 2 the label becomes a button that passes pending
 * requests to the listener given at construction and is disabled once order_status is "4". The
 * amount-due text is hidden, the paid amount is right-aligned, and the order detail screen is
 * opened with type 4.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.melvebex.weiwo.activity.personal.OrderDetailActivity;
import com.melvebex.weiwo.bean.MyOrderAlderAlreadBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.util.ToolUtil;

import java.util.List;

public class MyOrderChargeBackAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until setList supplies the caller's list, and getCount and getView both
     * dereference it.
     */
    private List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> list;
    private BitmapUtils bitmapUtil;
    /**
     * The value 1 selects the read-only status display and 2 selects the actionable button. Both
     * values are also forwarded to OrderDetailActivity.
     */
    private int kind;
    private Intent intent;
    /**
     * May be null, in which case button taps are ignored.
     */
    private IOnItemChargeBackClickListener mListener = null;

    public MyOrderChargeBackAdapter(Context context, int kind, IOnItemChargeBackClickListener mListener) {
        this.context = context;
        this.kind = kind;
        bitmapUtil = new BitmapUtils(context);
        this.mListener = mListener;
    }

    public List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> getList() {
        return list;
    }

    public void setList(List<MyOrderAlderAlreadBean.MyOrderAlderAlreadData> list) {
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

    private static class ViewHolder {
        LinearLayout ll_look_order_detail, item_look_order;
        TextView item_order_title;
        ImageView item_order_img;
        TextView item_order_start;
        TextView item_order_end;
        TextView item_order_need_pay;
        TextView item_order_already_pay;
        TextView item_order_num;
        LinearLayout item_order_paying;
        TextView item_order_return, item_order_paying_cancle, item_order_paying_go;

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personal_order, null);
            holder.item_look_order = (LinearLayout) convertView.findViewById(R.id.item_look_order);
            holder.ll_look_order_detail = (LinearLayout) convertView.findViewById(R.id.ll_look_order_detail);
            holder.item_order_title = (TextView) convertView.findViewById(R.id.item_order_title);
            holder.item_order_img = (ImageView) convertView.findViewById(R.id.item_order_img);
            holder.item_order_start = (TextView) convertView.findViewById(R.id.item_order_start);
            holder.item_order_end = (TextView) convertView.findViewById(R.id.item_order_end);
            holder.item_order_need_pay = (TextView) convertView.findViewById(R.id.item_order_need_pay);
            // Set once at inflation; because every row uses the same layout and keeps its holder,
            // recycled rows keep these settings.
            holder.item_order_need_pay.setVisibility(View.INVISIBLE);
            holder.item_order_already_pay = (TextView) convertView.findViewById(R.id.item_order_already_pay);
            // Right-aligns the paid amount because the amount-due text beside it is hidden.
            holder.item_order_already_pay.setGravity(Gravity.RIGHT);

            holder.item_order_num = (TextView) convertView.findViewById(R.id.item_order_num);
            holder.item_order_return = (TextView) convertView.findViewById(R.id.item_order_return);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (kind == 2) {
            holder.item_order_return.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRightClick(v, position);
                    }
                }
            });
        }
        final MyOrderAlderAlreadBean.MyOrderAlderAlreadData reuslt = list.get(position);
        // The order_status field must be non-null here, since equals is called on it. The value
        // "4" shows the move-out-succeeded text and any other value shows the pending text.
        if (kind == 1) {
            holder.item_order_return.setVisibility(View.VISIBLE);
            holder.item_order_return.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.item_order_return.setTextColor(context.getResources().getColor(R.color.info_kind));
            if (reuslt.order_status.equals("4")) {
                holder.item_order_return.setText("退租成功");
            } else {
                holder.item_order_return.setText("申请中");
            }
            //点击显示退款进度说明
            holder.item_order_return.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button closes the dialog through the static Util.dialog
                    // reference, which createBigDialog is expected to fill.
                    Util.createBigDialog("退款进度：（1）退租审核中;\n（2）退租审核成功，退款中;\n（3）退款成功;", "确定", context, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.dialog.dismiss();
                        }
                    });
                }
            });
        } else if (kind == 2) {

            holder.item_order_return.setVisibility(View.VISIBLE);
            // Both branches set the colours and the enabled state, so a recycled row never carries
            // over the previous order's appearance.
            if (reuslt.order_status.equals("4")) {
                holder.item_order_return.setText("退租成功");
                holder.item_order_return.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.item_order_return.setTextColor(context.getResources().getColor(R.color.info_kind));
                holder.item_order_return.setEnabled(false);
            } else {
                holder.item_order_return.setText("房客申请退租");
                holder.item_order_return.setBackgroundColor(context.getResources().getColor(R.color.verification_code));
                holder.item_order_return.setTextColor(context.getResources().getColor(R.color.white));
                holder.item_order_return.setEnabled(true);
            }

            holder.item_order_return.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status check is repeated so that an order which has already moved out
                    // never reaches the listener.
                    if (reuslt.order_status.equals("4")) {
                        //已经退租成功
                        return;
                    } else {
                        if (mListener != null) {
                            mListener.onRightClick(v, position);
                        }
                    }
                }
            });
        }

        // Without a unit argument, setTextSize takes the size in scaled pixels.
        holder.item_order_return.setTextSize(14);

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
                // Type 4 tells the detail screen the order came from this move-out list, where the
                // other adapter passes 1.
                intent.putExtra("type", 4);
                intent.putExtra("orderId", reuslt.getOrder_id());
                context.startActivity(intent);
            }
        });

        // A missing or empty image list sets the placeholder, so a recycled row is always reset.
        if (reuslt.getImage() != null && reuslt.getImage().size() > 0) {
            bitmapUtil.display(holder.item_order_img, ApiType.imgUrl + reuslt.getImage().get(0));
        } else {
            holder.item_order_img.setImageResource(R.mipmap.home_3);
        }

        holder.item_order_title.setText(reuslt.getTitle());
        holder.item_order_start.setText("起始时间" + ToolUtil.getStrTime(reuslt.getLease_start_time(), "yyyy年MM月dd日"));
        holder.item_order_end.setText("结束时间" + ToolUtil.getStrTime(reuslt.getLease_end_time(), "yyyy年MM月dd日"));
        holder.item_order_num.setText("订单编号:" + reuslt.getOrder_id());
        Spannable spannable = new SpannableString("已经支付  ￥" + reuslt.getPaid());
        // The red span begins after the 7-character prefix, so only the amount is coloured. For
        // example, "已经支付  ￥80" colours characters 7 and 8.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 7, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.item_order_already_pay.setText(spannable);

        return convertView;
    }

    /**
     * Implemented by the landlord-side screen to act on a tenant's move-out request. It receives
     * the tapped view and the row position.
     */
    public interface IOnItemChargeBackClickListener {
        void onRightClick(View v, int position);
    }

}
