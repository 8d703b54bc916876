/*
 * Shows a fixed result screen with a title and a back button; it handles no clicks and no
 * responses.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 功能:提现结果
 */

public class MyManagerMywatwithdrawalResultActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.mymanagermywatwithdrawalresult;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initview();
    }

    private void initview() {
        setTitlte("结果详情");
        setLeftImageBack();
    }

    /**
     * No clickable views are registered, so there is nothing to handle here.
     */
    @Override
    public void OnViewClick(View v) {

    }
    @Override
    public void onResponsed( Request request ) {

    }
}
