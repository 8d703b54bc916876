/*
 * Shows the static contract-clause screen from activity_availability_contract_clause with a title
 * and back button; no view is registered for clicks and no request is made, so the click and
 * response callbacks stay empty.
 */
package com.melvebex.weiwo.activity.home;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

/**
 * 合同条款
 */
public class AvailabilityContractClauseActivity extends BaseActivity {
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTtile("合同条款");
        setLeftImageBack();
    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_availability_contract_clause;
    }

    @Override
    public void onResponsed(Request request) {

    }
}
