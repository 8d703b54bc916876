/*
 * Lets the user turn points into cash at 1000 points per yuan. Each time the page resumes it sends
 * a CREDITLIST request, whose reply stores the point total in sum_credit and shows the most cash
 * it covers. Typing an amount recomputes the points needed. The confirm button checks the input
 * and the total before sending a CREDITEXCHANGE request, whose reply shows the server message and
 * closes the page.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.CreditBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.List;

/**
 * 积分返现
 */

public class ReturnMoneyActivity extends BaseActivity {

    // 房东和租客分类
    private String landlord_type = "1";
    private EditText return_input_money;
    private TextView return_user_information, return_need_integral;
    /**
     * Holds the point total as text from the last CREDITLIST reply; the reply turns an empty or
     * "null" value into "0".
     */
    private String sum_credit; //总积分
    /**
     * Last value computed by the text watcher; starts at 0.
     */
    private int exchange_money = 0;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_integral_return_money;
    }

    @Override
    protected void onResume() {
        // Requesting in onResume rather than onCreate refreshes the point total whenever the user
        // returns to this page.
        super.onResume();
        requestCreditList();
    }

    private void requestCreditList() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        // The fixed landlord_type of "1" goes with both the list and the exchange request.
        params.put("landlord_type", landlord_type);
        execApi(ApiType.CREDITLIST, params);
    }

    private void initView() {
        setLeftImageBack();
        setTtile("返现");
        return_user_information = (TextView) findViewById(R.id.return_user_information);
        return_input_money = (EditText) findViewById(R.id.return_input_money);
        return_need_integral = (TextView) findViewById(R.id.return_need_integral);

        // Only the confirm button is routed to OnViewClick.
        setViewClick(R.id.return_confirm_btn);
    }

    private void initData() {
        return_input_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    // Each yuan costs 1000 points: typing 5 sets exchange_money to 5000.
                    int input_money_value = (int) Math.floor(Integer.parseInt(trim));
                    exchange_money = input_money_value * 1000;
                }
                //根据输入的金额计算所需的积分
                return_need_integral.setText("所需积分：" + exchange_money + "分");
            }
        });
    }

    @Override
    public void OnViewClick(View view) {
        if (view.getId() == R.id.return_confirm_btn) {
            requestCreditExchange();
        }
    }

    private void requestCreditExchange() {
        String moneyString = return_input_money.getText().toString().trim();
        // Checks run in order: empty amount, no points recorded, then needed points above the
        // total; the first failure shows a toast and sends nothing.
        if ("".equals(moneyString)) {
            ShowToast("请输入返现金额!");
            return;
        }
        if (TextUtils.isEmpty(sum_credit) || "null".equals(sum_credit)) {
            ShowToast("你的积分不够!");
            return;
        }
        int sun_credit_value = Integer.parseInt(sum_credit);
        if (exchange_money > sun_credit_value) {
            ShowToast("你的积分不够!");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("landlord_type", landlord_type);
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        // The whole point total is sent as credit, together with the typed amount as money.
        params.put("credit", sum_credit);
        params.put("money", moneyString);
        execApi(ApiType.CREDITEXCHANGE, params);
    }

    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (ApiType.CREDITLIST.equals(request.getApi())) {
            CreditBean creditBean = (CreditBean) request.getData();
            CreditBean.Credit data = creditBean.data;
            sum_credit = data.credit;
            //总积分
            if (TextUtils.isEmpty(sum_credit) || "null".equals(sum_credit)) {
                sum_credit = "0";
            }
           //根据描述计算积分金额
            List<CreditBean.Credit.Rule> rules = data.rule;
            if (rules != null && rules.size() > 0) {
                CreditBean.Credit.Rule rule = rules.get(0);
                String credit = rule.credit;
            }
            int interge_money = 0;
            if (!"0".equals(sum_credit)) {
                // Integer division drops the remainder, so 2500 points gives a maximum of 2 yuan.
                interge_money = (int) Math.floor(Integer.parseInt(sum_credit) / 1000);
            }
            return_user_information.setText("注：您拥有" +
                    sum_credit + "积分，可返现最大金额" + interge_money + "元。");

        } else if (ApiType.CREDITEXCHANGE.equals(request.getApi())) {
            // The page closes after any exchange reply, showing the server's errmsg as the toast.
            ShowToast(request.getData().getErrmsg());
            finish();
        }
    }
}
