/*
 * Withdraws water fees to a bank card. The withdrawal limit allCanNumber is built from two server
 * amounts: canallotment, always counted, and canrecail, added only while the recycle box is
 * checked. Creating the screen fetches only the allotable amount. Toggling the box fetches one of
 * the two amounts again, and that response recomputes the limit and the hint. Submitting checks
 * the bank fields, parses the amount, compares it with the limit, then sends the request with the
 * box state. Success opens the result screen and closes this one.
 */
package com.melvebex.weiwo.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ManagerWaterBalance;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

/**
 * 功能:水票提现
 */

public class MyManagerMywatwithdrawalActivity extends BaseActivity {

    private TextView mymanagermywatwithdrawal_ok;
    private EditText mymanagermywatwithdrawal_price;
    private CheckBox mymanagermywatwithdrawal_isrecail;
    private EditText mymanagermywatwithdrawal_name;
    private EditText mymanagermywatwithdrawal_openbank;
    private EditText mymanagermywatwithdrawal_number;

    /**
     * Allotable amount as text from the server: null before the first response, "0" when the
     * server sends an empty value.
     */
    private String canallotment;
    /**
     * Recyclable amount as text: null until the box is first checked and its response arrives, "0"
     * for an empty value.
     */
    private String canrecail;
    /**
     * Current withdrawal limit; null until the allotable-amount response arrives.
     */
    private Double allCanNumber;

    @Override
    public int getLayout() {
        return R.layout.mymanagermywatwithdrawal;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initview();
    }

    private void initview() {
        setTitlte("水费提现");
        setLeftImageBack();
        mymanagermywatwithdrawal_ok=(TextView)findViewById(R.id.mymanagermywatwithdrawal_ok);
        mymanagermywatwithdrawal_price=(EditText)findViewById(R.id.mymanagermywatwithdrawal_price);
        mymanagermywatwithdrawal_isrecail=(CheckBox)findViewById(R.id.mymanagermywatwithdrawal_isrecail);
        mymanagermywatwithdrawal_name=(EditText)findViewById(R.id.mymanagermywatwithdrawal_name);
        mymanagermywatwithdrawal_openbank=(EditText)findViewById(R.id.mymanagermywatwithdrawal_openbank);
        mymanagermywatwithdrawal_number=(EditText)findViewById(R.id.mymanagermywatwithdrawal_number);
        mymanagermywatwithdrawal_isrecail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   // Checking fetches the recyclable amount, whose response adds it to the limit.
                   // Unchecking fetches the allotable amount again, whose response resets the
                   // limit without the recyclable part.
                   if (isChecked){
                       requestCanrecail();
                   }else {
                       requesCanAllotment();
                   }
            }
        });
        setViewClick(R.id.mymanagermywatwithdrawal_ok);
        requesCanAllotment();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){
            case R.id.mymanagermywatwithdrawal_ok:
                // Checks run in a fixed order (bank, name, card number, amount); the first one
                // that fails shows its toast and stops.
                if (TextUtils.isEmpty(mymanagermywatwithdrawal_openbank.getText().toString().trim())){
                    ShowToast("开户行不能为空");
                    return;
                }else if (TextUtils.isEmpty(mymanagermywatwithdrawal_name.getText().toString().trim())){
                    ShowToast("真实姓名不能为空");
                    return;
                }else if (TextUtils.isEmpty(mymanagermywatwithdrawal_number.getText().toString().trim())){
                    ShowToast("银行卡号不能为空");
                    return;
                }
                else if (TextUtils.isEmpty(mymanagermywatwithdrawal_price.getText().toString().trim())){
                    ShowToast("提现金额不能为空");
                    return;
                }else if (parsePrice() == null){
                    ShowToast("提现金额格式不正确");
                    return;
                }else if (allCanNumber == null || allCanNumber< parsePrice()){
                    ShowToast("可提现金额不足");
                    return;
                }
                reqsutwithdrawal();
                break;
        }
    }
    @Override
    public void onResponsed( Request request ) {
        if( request.getApi().equals( ApiType.ManagerApplyreturnWater ) ){
            startActivity(new Intent(this,MyManagerMywatwithdrawalResultActivity.class));
            finish();
        }else if (ApiType.ManagerCanrecailWater.equals(request.getApi())) {//请求回收后可提现金额
            ManagerWaterBalance data= (ManagerWaterBalance) request.getData();
            canrecail = data.getData().getShuipiao();
            // An empty server value counts as zero.
            if (TextUtils.isEmpty(canrecail)){
                canrecail="0";
            }
            // If the allotable amount is still unknown, or the box was unchecked before this
            // response came back, the limit is left as it was.
            if (canallotment == null || !mymanagermywatwithdrawal_isrecail.isChecked()){
                return;
            }
            allCanNumber=Double.parseDouble(canallotment)+Double.parseDouble(canrecail);
            // The hint prints the double as is, e.g. "70.0".
            mymanagermywatwithdrawal_price.setHint("可提现金额："+ allCanNumber);
        } else if (ApiType.ManagerCanAllotmentWater.equals(request.getApi())) {
            ManagerWaterBalance data= (ManagerWaterBalance) request.getData();
            canallotment = data.getData().getShuipiao();
            if (TextUtils.isEmpty(canallotment)){
                canallotment="0";
            }
            // Sets the limit to the allotable amount, adding the recyclable part only while the
            // box is checked.
            allCanNumber= Double.parseDouble(canallotment);
            // Covers a recyclable amount that arrived before this response.
            if (mymanagermywatwithdrawal_isrecail.isChecked() && canrecail != null){
                allCanNumber += Double.parseDouble(canrecail);
            }
            mymanagermywatwithdrawal_price.setHint("可提现金额："+ allCanNumber);
        }
    }
    private void reqsutwithdrawal( ) {
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put( "token", getUserToken() );
        params.put( "num", mymanagermywatwithdrawal_price.getText().toString().trim() );
        params.put( "bankcard",mymanagermywatwithdrawal_number.getText().toString().trim() );
        params.put( "openbank", mymanagermywatwithdrawal_openbank.getText().toString().trim() );
        params.put( "realname", mymanagermywatwithdrawal_name.getText().toString().trim() );
        // The checkbox state is sent as "1" when checked and "0" otherwise.
        if (mymanagermywatwithdrawal_isrecail.isChecked()){
            params.put( "huishoustate", 1+"" );
        }else {
            params.put( "huishoustate", 0+"" );
        }
        execApi( ApiType.ManagerApplyreturnWater, params );
    }

    /**
     * Returns null instead of throwing for text that Double.parseDouble rejects, so OnViewClick
     * can show the format toast.
     */
    private Double parsePrice() {
        try {
            return Double.parseDouble(mymanagermywatwithdrawal_price.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void requesCanAllotment() {
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put("token", getUserToken());
        execApi(ApiType.ManagerCanAllotmentWater, params);
    }
    private void requestCanrecail(){
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put("token", getUserToken());
        execApi(ApiType.ManagerCanrecailWater, params);
    }
}
