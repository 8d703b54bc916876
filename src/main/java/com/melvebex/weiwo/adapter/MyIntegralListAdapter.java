/*
 * Lists the coupon exchange rules the user can redeem with points, letting the user pick a count
 * from 1 to 99 per rule and open IntegralExchangeActivity to complete the exchange. Each row holds
 * a count EditText with minus and plus buttons. The buttons rewrite the text, a TextWatcher swaps
 * the button icons to match the current count, and the exchange button reads the final count from
 * the text. The count is also written to the rule's coupon_num field, which getView resets to 1 on
 * every bind. expire, sum_credit and landlord_type are passed through, or parsed, into the intent
 * extras.
 */
package com.melvebex.weiwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.IntegralExchangeActivity;
import com.melvebex.weiwo.bean.CreditBean;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralListAdapter extends BaseAdapter {
    private Context context;
    private List<CreditBean.Credit.Rule> list = new ArrayList<>();
    private String expire;
    private String sum_credit;
    private String landlord_type;
    /**
     * Reassigned on every exchange click; it holds the last intent started.
     */
    private Intent intent;// intent到兑换优惠券界面

    /**
     * The list and the expiry, credit and landlord strings are stored as given, and they are read
     * only when binding rows and on exchange clicks.
     */
    public MyIntegralListAdapter(Context context, List<CreditBean.Credit.Rule> list, String expire, String sum_credit, String landlord_type) {
        super();
        this.context = context;
        this.list = list;
        this.expire = expire;
        this.sum_credit = sum_credit;
        this.landlord_type = landlord_type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personal_integral_coupon, null);
            vHolder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            vHolder.tv_integral_rule = (TextView) convertView.findViewById(R.id.tv_integral_rule);
            vHolder.tv_integral_exchange = (TextView) convertView.findViewById(R.id.tv_integral_exchange);
            vHolder.et_coupon_num = (EditText) convertView.findViewById(R.id.et_coupon_num);
            vHolder.iv_coupon_minus = (ImageView) convertView.findViewById(R.id.iv_coupon_minus);
            vHolder.iv_coupon_plus = (ImageView) convertView.findViewById(R.id.iv_coupon_plus);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        final CreditBean.Credit.Rule one = list.get(position);
        // Because this runs on each bind, scrolling a row out and back in resets its count to 1
        // and drops any earlier choice.
        one.coupon_num = 1;// 优惠券张数默认为1
        vHolder.et_coupon_num.setText("" + one.coupon_num);
        vHolder.tv_coupon_price.setText(one.par_value);
        vHolder.tv_integral_rule.setText(one.credit + "积分/张");

        // 当优惠券张数发生改变时
        if (vHolder.watcher != null) {
            // A recycled row still carries the watcher added for its earlier position. Removing it
            // first keeps one watcher per EditText instead of stacking them on each bind.
            vHolder.et_coupon_num.removeTextChangedListener(vHolder.watcher);
        }
        vHolder.watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int num;
                // An empty field is rewritten to "1", which fires this method again with "1" and
                // lands in the lowest-count branch.
                String et_input = "" + vHolder.et_coupon_num.getText().toString();
                if (TextUtils.isEmpty(et_input)) {
                    vHolder.et_coupon_num.setText("1");
                    num = 1;
                } else {
                    num = Integer.valueOf(vHolder.et_coupon_num.getText().toString());
                }

                // At 1 or less, minus is disabled and plus enabled. At 99 or more, only plus is
                // switched to disabled. In between, both are enabled, so going from 99 to 98
                // re-enables plus.
                if (num <= 1) {
                    vHolder.iv_coupon_minus.setImageResource(R.mipmap.num_minus_no);
                    vHolder.iv_coupon_plus.setImageResource(R.mipmap.num_plus_ok);
                } else if (num >= 99) {
                    vHolder.iv_coupon_plus.setImageResource(R.mipmap.num_plus_no);
                } else {
                    vHolder.iv_coupon_minus.setImageResource(R.mipmap.num_minus_ok);
                    vHolder.iv_coupon_plus.setImageResource(R.mipmap.num_plus_ok);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        vHolder.et_coupon_num.addTextChangedListener(vHolder.watcher);
        vHolder.iv_coupon_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Below 2 the count stays and a toast reports the minimum; for example, 3 becomes
                // 2.
                int num = Integer.valueOf(vHolder.et_coupon_num.getText().toString());
                if (num > 1) {
                    vHolder.et_coupon_num.setText("" + --num);
                } else {
                    ShowToast("最低兑换1张。");
                }
                // The exchange button also reads the text field, so a typed count is sent too.
                one.coupon_num = num;
            }
        });
        vHolder.iv_coupon_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts up to 98 step up by one and are stored on the rule; at 99 a toast reports
                // the maximum and nothing changes.
                int num = Integer.valueOf(vHolder.et_coupon_num.getText().toString());
                if (num < 99) {
                    vHolder.et_coupon_num.setText("" + ++num);
                    one.coupon_num = num;
                } else {
                    ShowToast("最多兑换99张。");
                }
            }
        });
        // 兑换
        vHolder.tv_integral_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断可用积分数
                int total_credit = 0;
                // sum_credit arrives as text. An empty value or the literal "null" yields 0;
                // otherwise "250", for example, parses to 250 and is sent as an int extra.
                if (!TextUtils.isEmpty(sum_credit) && !"null".equals(sum_credit)) {
                    total_credit = Integer.parseInt(sum_credit);
                }

                // 点击兑换 跳转到兑换界面
                String integral_rule = one.credit;
                // credit is trimmed only when non-empty, so a null credit is sent as null.
                if (!TextUtils.isEmpty(integral_rule)) {
                    integral_rule = integral_rule.trim();
                }

                intent = new Intent(context, IntegralExchangeActivity.class);
                intent.putExtra("credit", integral_rule);
                intent.putExtra("par_value", one.par_value);
                // The count is taken from the text field and stored on the rule object.
                one.coupon_num = Integer.valueOf(vHolder.et_coupon_num.getText().toString());
                intent.putExtra("coupon_num", one.coupon_num);
                // par_value goes as the raw string and coupon_num as an int, while expire and
                // landlord_type pass through as received by the constructor.
                intent.putExtra("expire", expire);
                intent.putExtra("sum_credit", total_credit);
                intent.putExtra("landlord_type", landlord_type);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_coupon_price, tv_integral_rule, tv_integral_exchange;
        EditText et_coupon_num;
        ImageView iv_coupon_minus, iv_coupon_plus;
        TextWatcher watcher;
    }

    /**
     * Shows a short toast in the adapter's context; used for the 1 and 99 count limits.
     */
    public void ShowToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
