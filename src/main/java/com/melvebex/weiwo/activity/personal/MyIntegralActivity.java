/*
 * Shows the user's credit total and a list of credit rules fetched from the server. The list is
 * requested in onResume rather than at creation, so it reloads on every return to this screen,
 * including after the rules page opened from the title's right text. onResponsed writes the credit
 * value into the header and builds MyIntegralListAdapter from the rules, the expiry and the
 * credit.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.adapter.MyIntegralListAdapter;
import com.melvebex.weiwo.bean.CreditBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.List;

public class MyIntegralActivity extends BaseActivity {
    /**
     * Fixed at "0"; it is sent with the request and passed on to the adapter.
     */
    private String landlord_type = "0";
    private ListView lv_my_integral;
    private TextView tv_my_integral;
    private Intent intent;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setLeftImageBack();
        setTtile("我的积分");
        setRightText("积分规则");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume shows a progress dialog and sends a fresh request; onResponsed dismisses
        // the dialog.
        requestCreditList();
    }

    /**
     * 初始化
     */
    private void initView() {
        setViewClick(R.id.Tv_title_right_text);
        tv_my_integral = (TextView) findViewById(R.id.tv_my_integral);
        lv_my_integral = (ListView) findViewById(R.id.lv_my_integral);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.Tv_title_right_text:
                intent = new Intent(mContext, IntegralRuleActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 我的积分列表api接口
     */
    private void requestCreditList() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", getUserId_2());
        params.put("token", getUserToken());
        params.put("landlord_type", landlord_type);
        execApi(ApiType.CREDITLIST, params);
    }

    @Override
    public void onResponsed(Request mRequest) {
        disMissDialog();
        if (ApiType.CREDITLIST.equals(mRequest.getApi())) {
            CreditBean bean = (CreditBean) mRequest.getData();
            CreditBean.Credit creditBean = bean.data;
            tv_my_integral.setText(creditBean.credit);
            List<CreditBean.Credit.Rule> list = creditBean.rule;
            // A null or empty rule list leaves the ListView's current adapter in place, so rows
            // from an earlier load stay visible.
            if (list != null && list.size() > 0) {
                lv_my_integral.setAdapter(new MyIntegralListAdapter(mContext, list, creditBean.expire, creditBean.credit, landlord_type));
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_my_integral;
    }
}
