/*
 * Shows the meeting-room appointment detail screen over its layout. It sets only the back button
 * and the title, and it loads no data and reacts to no clicks or responses.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.view.View;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

public class MettingAppointmentDetailActivity extends BaseActivity {

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView(){
        setLeftImageBack();
        setTtile("会议室预约详情");

    }

    private void initData(){

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_met_appo_detail;
    }

    @Override
    public void onResponsed(Request request) {

    }

}
