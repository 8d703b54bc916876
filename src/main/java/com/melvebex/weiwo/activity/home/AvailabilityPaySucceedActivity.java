/*
 * Shows the payment-success screen for online signing from activity_availability_pay_succeed;
 * OnActCreate sets up no title, back button or clicks, and no request is made, so every callback
 * is empty.
 */
package com.melvebex.weiwo.activity.home;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 在线签约支付成功页面
 */
public class AvailabilityPaySucceedActivity extends BaseActivity {
    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_availability_pay_succeed;
    }

    @Override
    public void onResponsed(Request request) {

    }
}
