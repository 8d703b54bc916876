/*
 * Recharges the manager's water-fee balance through WeChat Pay. On creation it loads the account
 * info and shows the company name, user name and balance. Confirming a non-empty amount sends a
 * recharge request. Its response carries the prepay id, nonce, timestamp and sign, which wxPay
 * packs into a PayReq and hands to WeChat through msgApi. msgApi is created in OnActCreate, so it
 * exists before any payment response can arrive.
 */
package com.melvebex.weiwo.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.ManagerWaterBalance;
import com.melvebex.weiwo.bean.WxPayBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 功能:水票充值
 */

public class MyManagerMywatRechargeActivity extends BaseActivity {

    private EditText mymanagermywatrecharge_price;
    private TextView mymanagermywatrecharge_name;
    private TextView mymanagermywatrecharge_balance;
    private TextView mymanagermywatrecharge_nickname;

    /**
     * Payment request last built; wxPay replaces it each time.
     */
    PayReq payreq;
    /**
     * Created once per activity instance, once it has its context. The app is registered again
     * before every payment request.
     */
    IWXAPI msgApi;

    @Override
    public int getLayout() {
        return R.layout.mymanagermywatrecharge;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // No app id is given here; it is supplied through registerApp in wxPay.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setTitlte("充值水费");
        setLeftImageBack();
        mymanagermywatrecharge_price=(EditText)findViewById(R.id.mymanagermywatrecharge_price);
        mymanagermywatrecharge_name=(TextView)findViewById(R.id.mymanagermywatrecharge_name);
        mymanagermywatrecharge_balance=(TextView)findViewById(R.id.mymanagermywatrecharge_balance);
        mymanagermywatrecharge_nickname=(TextView)findViewById(R.id.mymanagermywatrecharge_nickname);
        setViewClick(R.id.mymanagermywatrecharge_ok);
        // Its response fills the name, nickname and balance labels.
        reqsutwithdrawal();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){
            case R.id.mymanagermywatrecharge_ok:
                // Only emptiness is checked; the amount goes to the server as trimmed text.
                if (TextUtils.isEmpty(mymanagermywatrecharge_price.getText())){
                    ShowToast("金额不能为空");
                    return;
                }
                reqsutrecharge();
                break;
        }
    }
    @Override
    public void onResponsed( Request request ) {
        if( request.getApi().equals( ApiType.ManagerWatRechargeWX ) ){
            // The order fields the server created are passed straight into the WeChat payment
            // request.
            WxPayBean.WxPayData data= ((WxPayBean) request.getData()).getData();
            wxPay(data.getPrepayid(), data.getNoncestr(), data.getTimestamp(), data.getSign());
        }else if (request.getApi().equals(ApiType.ManagerWatRechargeInfo)){
            ManagerWaterBalance data= (ManagerWaterBalance) request.getData();
            mymanagermywatrecharge_name.setText(data.getData().getCname());
            mymanagermywatrecharge_nickname.setText(data.getData().getUname());
            mymanagermywatrecharge_balance.setText(data.getData().getShuipiao());

        }

    }
    private void reqsutwithdrawal( ) {
        RequestParams params = new RequestParams();
        // Takes the uid from preferences, falling back to getUserId_2().
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put( "token", getUserToken() );
        execApi(ApiType.ManagerWatRechargeInfo, params);
    }
    private void reqsutrecharge( ) {
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("uid", getUserId_2()));
        params.put( "token", getUserToken() );
        params.put( "price", mymanagermywatrecharge_price.getText().toString().trim() );
        execApi( ApiType.ManagerWatRechargeWX, params );
    }

    private void wxPay(String prepayId, String nonceStr, int timeStamp, String sign) {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        payreq=new PayReq();
        payreq.appId ="YOUR_WECHAT_APP_ID";
        payreq.partnerId = "YOUR_WECHAT_PARTNER_ID";
        payreq.prepayId = prepayId;
        // "Sign=WXPay" is the fixed package value that WeChat's app-payment request uses.
        payreq.packageValue = "Sign=WXPay";
        payreq.nonceStr = nonceStr;
        // PayReq takes the timestamp as a string, so the int is converted here.
        payreq.timeStamp = timeStamp + "";
        payreq.sign = sign;
        // sendReq reports only whether the request could be handed to WeChat; a false result shows
        // the failure toast.
        boolean sent = msgApi.sendReq(payreq);
        if (!sent){
            ShowToast("微信支付失败");
        }

    }
}
