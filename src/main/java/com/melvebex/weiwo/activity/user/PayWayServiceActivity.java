/*
 * Shows payment choices for an order passed in through intent extras, where type "1" buys water
 * and type "2" charges an electricity meter, and routes each choice to a server request or a
 * payment SDK. A tap goes through OnViewClick into pay(int), which either builds RequestParams for
 * execApi or, for Alipay, hands the class handler to AliPayAgent. Server replies come back through
 * onResponsed, which dispatches on ApiType: WeChat prepay data goes to wxPay, a UnionPay tn goes
 * to UPPayAssistEx, and balance lookups fill the shared popup view and show it. Tapping that
 * popup's confirm view submits the balance payment, whose "type" field depends on the pay-type
 * label the lookup set. SDK payments that succeed end in toNextActivity, which picks the next
 * screen from MyApplication.PayType.
 */
package com.melvebex.weiwo.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityIssuePayActivity;
import com.melvebex.weiwo.activity.personal.MyChargingActivity;
import com.melvebex.weiwo.alipay.AliPayAgent;
import com.melvebex.weiwo.bean.ChargingYDBean;
import com.melvebex.weiwo.bean.ChargingYEBean;
import com.melvebex.weiwo.bean.ManagerWaterBalance;
import com.melvebex.weiwo.bean.MessageDataBean;
import com.melvebex.weiwo.bean.ShuiDianAccount;
import com.melvebex.weiwo.bean.ShuiDianAccountList;
import com.melvebex.weiwo.bean.WxPayBean;
import com.melvebex.weiwo.bean.managerCountBean;
import com.melvebex.weiwo.net.util.Util;
import com.melvebex.weiwo.pay.Result;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.LogUtil;
import com.melvebex.weiwo.util.PopupWindowUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

/**
 * 充值
 * 申请服务支付界面
 */
public class PayWayServiceActivity extends BaseActivity {
    /**
     * Starts as an empty Intent with no extras; toNextActivity only sets its class, and the
     * success dialogs replace it with a new one.
     */
    Intent intent = new Intent();
    /**
     * Selectors passed from OnViewClick to pay(int); they are separate from the order type string
     * held in the type field.
     */
    private static final int UNION_PAY = 0x01;// 银联
    private static final int ALI_PAY = 0x02;// 支付宝
    private static final int WX_PAY = 0x03;// 微信
    private static final int YE_PAY = 0x04;// 余额
    private static final int COMYE_PAY = 0x05;// 公司余额
    /**
     * Copied from the launching intent in initView. type picks water "1" or electricity "2", and
     * realerid "9" turns on the company-balance button. price is compared with the water balance;
     * amount is sent with submissions.
     */
    String type, pid, remark, address, housename, houseid, price, amount, realerid;
    /**
     * resultD supplies order id, total money and pre-amount, and result supplies meter id, price
     * and meter memo. The electricity paths read both without null checks, so type "2" needs both
     * extras.
     */
    ChargingYDBean resultD;
    ChargingYEBean result;
    /**
     * Overwritten in initView, where a missing extra gives true.
     */
    private Boolean isBackToHome = false;
    // 界面控件
    private TextView mywatmyeleyue_pupjine, mywatmyeleyue_ordertype, mywatmyeleyue_paytype,
            mymanagermywatrecharge_balance;
    private TextView mymanagermywatrecharge_ok;
    // 弹出框
    private View popup_view;
    /**
     * Rebuilt each time getPopupWindowInstance runs, and it always shows the same popup_view.
     */
    private PopupWindow mPopupWindow;
    private Dialog cuDialog;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // msgApi gets no app id here; wxPay registers it before each send.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_API_APP_ID");
        setTtile("支付");
        this.initView();
    }

    private void initView() {

        // This local shadows the intent field, so reading extras leaves the field untouched.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        pid = intent.getStringExtra("pid");
        remark = intent.getStringExtra("remark");
        address = intent.getStringExtra("address");
        housename = intent.getStringExtra("roomname");
        houseid = intent.getStringExtra("houseid");
        price = intent.getStringExtra("price");
        amount = intent.getStringExtra("amount");
        realerid = intent.getStringExtra("realerid");
        resultD = (ChargingYDBean) intent.getSerializableExtra("resultD");
        result = (ChargingYEBean) intent
                .getSerializableExtra("result");
        // Defaulting to true means the back key and the title back image ask for confirmation
        // unless the caller passes false.
        isBackToHome = intent.getBooleanExtra("isBackToHome", true);

        ImageView mBackIButton = (ImageView) findViewById(R.id.Iv_title_left_image);
        Button compay_btn = (Button) findViewById(R.id.btn_pay_compayye);
        // 企业用户显示
        if ("9".equals(realerid)) {
            compay_btn.setVisibility(View.VISIBLE);
        } else {
            compay_btn.setVisibility(View.GONE);
        }

        mBackIButton.setVisibility(View.VISIBLE);
        // 线下支付隐藏
        findViewById(R.id.btn_pay_xianxia).setVisibility(View.GONE);

        setViewClick(R.id.btn_pay_wx);
        setViewClick(R.id.btn_pay_yl);
        setViewClick(R.id.btn_pay_zfb);
        setViewClick(R.id.Iv_title_left_image);
        setViewClick(R.id.btn_pay_ye);
        setViewClick(R.id.btn_pay_compayye);

        // 弹出窗体
        popup_view = LayoutInflater.from(this).inflate(R.layout.mywatmyeleyue_popupwindow, null);

        mywatmyeleyue_pupjine = (TextView) popup_view.findViewById(R.id.mywatmyeleyue_pupjine);
        mywatmyeleyue_ordertype = (TextView) popup_view.findViewById(R.id.mywatmyeleyue_ordertype);
        mywatmyeleyue_paytype = (TextView) popup_view.findViewById(R.id.mywatmyeleyue_paytype);
        mymanagermywatrecharge_balance = (TextView) popup_view
                .findViewById(R.id.mymanagermywatrecharge_balance);
        mymanagermywatrecharge_ok = (TextView) popup_view
                .findViewById(R.id.mymanagermywatrecharge_ok);
        // The activity is the listener, so a tap on the popup's confirm view arrives in
        // OnViewClick as mymanagermywatrecharge_ok.
        mymanagermywatrecharge_ok.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pay_way;
    }

    @Override
    public void OnViewClick(View v) {
        // Pay buttons only choose a selector. The actual request depends on the type string inside
        // pay().
        switch (v.getId()) {
            case R.id.Iv_title_left_image:
                showDialog();
                break;

            case R.id.btn_pay_compayye:
                pay(COMYE_PAY);
                break;

            case R.id.btn_pay_wx:
                pay(WX_PAY);
                break;

            case R.id.btn_pay_ye:
                pay(YE_PAY);
                break;

            case R.id.btn_pay_yl:
                // For water orders this toast appears first. pay(UNION_PAY) then shows its own
                // toast, because only type "2" sends a request there.
                if (type.equals("1")) {
                    ShowToast("买水暂不支持银联支付");
                }

                pay(UNION_PAY);
                break;

            case R.id.btn_pay_zfb:
                if (type.equals("1")) {
                    ShowToast("买水暂不支持支传宝支付");
                }
                pay(ALI_PAY);
                break;

            // Reached only from the popup. Water goes to submintDataW (ConsumptionWater) and
            // electricity to requestelectricticket (PAYMyEle). Any other type only dismisses
            // nothing and sends nothing.
            case R.id.mymanagermywatrecharge_ok:// 确定付款

                if (type.equals("1")) {
                    showProgressDialog();
                    submintDataW();
                } else if (type.equals("2")) {
                    showProgressDialog("正在给电表充电，请耐心等待");

                    requestelectricticket();

                }

                break;

            default:
                break;
        }
    }

    /**
     * The parameter shadows the type field, so this.type is the order type. UnionPay and Alipay
     * act only for "2". WeChat sends APPLYWATER for "1" and PAYCharging for "2". Both balance
     * selectors first send a lookup, and the confirm popup opens only when its reply arrives.
     */
    private void pay(int type) {
        switch (type) {
            case UNION_PAY:
                if (this.type.equals("2")) {
                    requestaunipay();

                } else {
                    ShowToast("暂不支持支付宝支付");
                }

                break;
            case ALI_PAY:
                if (this.type.equals("2")) {
                    requestalipay();

                } else {
                    ShowToast("暂不支持支付宝支付");
                }

                break;

            // 微信支付
            case WX_PAY:
                if (this.type.equals("1")) {
                    submintData();
                } else if (this.type.equals("2")) {
                    requestpay();
                }
                break;
            case YE_PAY:

                if (this.type.equals("1")) {

                    requestVoteaccount();
                } else if (this.type.equals("2")) {

                    requestEletric();
                }

                break;
            case COMYE_PAY:

                if (this.type.equals("1")) {

                    requesCanAllotment();
                } else if (this.type.equals("2")) {

                    requestCount();
                }

                break;
            default:
                break;
        }

    }

    // 银联支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data skips all handling and shows no toast.
        if (data == null) {
            return;
        }

        String msg = "";
        /*
         * 支付控件 服务器请求交易结束后返回的参数
         */
        String str = data.getExtras().getString("pay_result");
        if (str.equals("success")) {
            toNextActivity();

        } else if (str.equals("fail")) {
            msg = "支付失败";
            ShowToast(msg);
        } else if (str.equals("cancel")) {
            msg = "取消支付";
            ShowToast(msg);
        }
    }

    /**
     * Gets the Alipay outcome from AliPayAgent, which was given this handler in requestalipay.
     * Only messages with what 998 are read, and obj is cast to the raw result string.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 998) {

                String ResultX = (String) msg.obj;

                // 交给支付宝的实体类处理和验证 这样写清晰些
                Result result = new Result(ResultX);

                result.parseResult();

                // Alipay status 9000 means paid and 6001 means the user cancelled. Anything else,
                // including a network or pending status, is reported as failure.
                if (result.resultStatus.contains("9000")) {
                    ShowToast("支付成功");

                    toNextActivity();

                } else if (result.resultStatus.contains("6001")) {
                    ShowToast("已取消支付");
                } else {
                    ShowToast("支付失败");
                }

            }
        }
    };

    IWXAPI msgApi, api; // made once the activity has its context
    PayReq payreq;

    /**
     * Builds a WeChat PayReq from the server's prepay data. packageValue is the fixed "Sign=WXPay"
     * the SDK expects, and the int timestamp is turned into a string. The WeChat result is not
     * handled in this class.
     */
    private void wxPay(String prepayId, String nonceStr, int timestamp, String sign) {
        msgApi.registerApp("YOUR_WX_APP_ID");
        payreq = new PayReq();

        payreq.appId = "YOUR_WX_APP_ID";
        payreq.partnerId = "YOUR_WX_PARTNER_ID";
        payreq.prepayId = prepayId;
        payreq.packageValue = "Sign=WXPay";
        payreq.nonceStr = nonceStr;
        payreq.timeStamp = "" + timestamp;
        payreq.sign = sign;
        msgApi.sendReq(payreq);
    }

    /**
     * PayType 103 leads to AvailabilityIssuePayActivity and anything else to MainActivity. Both
     * branches finish, so the pay screen is not left on the back stack.
     */
    private void toNextActivity() {
        if (MyApplication.PayType == 103) {
            intent.setClass(this, AvailabilityIssuePayActivity.class);
            startActivity(intent);
            finish();
        } else {
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }


    }

    @Override
    public void onResponsed(final Request request) {
        // The progress dialog closes first for every reply, including lookups that then open the
        // popup.
        disMissDialog();
        LogUtil.i("playresult", request.getData().toString());

        // Water ordered through WeChat. The reply carries prepay fields that wxPay forwards
        // unchanged.
        if (request.getApi().equals(ApiType.APPLYWATER)) {// 微信支付
            WxPayBean.WxPayData wxpaybean = ((WxPayBean) request.getData()).getData();
            wxPay(wxpaybean.getPrepayid(), wxpaybean.getNoncestr(), wxpaybean.getTimestamp(),
                    wxpaybean.getSign());

        } else if (ApiType.LookWaterVoteraccount.equals(request.getApi())) {// 余额支付
            // Water balance lookup. The balance (shuipiao) and price must parse as doubles. With
            // balance "20.5" and price "18" the button stays enabled and the popup shows. With
            // balance "10" and price "18" it greys out and shows a toast, but the popup still
            // appears. If either value is empty, no popup appears.
            ShuiDianAccount shuidianaccount = ((ShuiDianAccountList) request.getData()).getData();

            // 可买水剩余把价格改成余额
            mymanagermywatrecharge_balance.setText(shuidianaccount.getShuipiao());
            mywatmyeleyue_pupjine.setText("￥ " + price);

            mywatmyeleyue_paytype.setText("水费余额支付");
            mywatmyeleyue_ordertype.setText("买水");

            // 如果余额不足按钮置灰
            mymanagermywatrecharge_ok.setEnabled(true);
            mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.bg_login_btn));
            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(shuidianaccount.getShuipiao())) {
                mymanagermywatrecharge_ok.setEnabled(false);
                mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.mainzitiqianhui));
                ShowToast("余额不足");
            } else {

                mymanagermywatrecharge_ok.setEnabled(true);
                mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.bg_login_btn));
                if (Double.parseDouble(shuidianaccount.getShuipiao()) < Double.parseDouble(price)) {
                    mymanagermywatrecharge_ok.setEnabled(false);
                    mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.mainzitiqianhui));
                    ShowToast("余额不足");
                }
                // 弹出确认窗口
                getPopupWindowInstance();
            }
        } else if (request.getApi().equals(ApiType.ConsumptionWater)) {// 余额支付买水

            // Shows a success dialog. Its OK view opens MyChargingActivity titled 送水记录 and closes
            // this screen.
            showDialogMessge("支付成功", new BaseActivity.showdialogMessagelisenner() {
                @Override
                public void onOkClick(View view) {
                    if (view.getId() == R.id.dialog_charging_ok) {
                        // 关闭当前页面
                        intent = new Intent(PayWayServiceActivity.this, MyChargingActivity.class);
                        intent.putExtra("title", "送水记录");
                        startActivity(intent);
                        finish();
                    }
                }
            }, 1);
        } else if (request.getApi().equals(ApiType.PAYCharging)) {

            // Setting 105 means a later toNextActivity goes to MainActivity instead of
            // AvailabilityIssuePayActivity.
            MyApplication.PayType = 105;
            // 微信支付
            WxPayBean.WxPayData wxpaybean = ((WxPayBean) request.getData()).getData();
            wxPay(wxpaybean.getPrepayid(), wxpaybean.getNoncestr(), wxpaybean.getTimestamp(),
                    wxpaybean.getSign());
        } else if (request.getApi().equals(ApiType.UNIPAYCharging)) {
            // 银联支付
            UPPayAssistEx.startPay(this, null, null, ((MessageDataBean) request.getData()).getData().getTn(), "00");
        } else if (request.getApi().equals(ApiType.PAYMyEle)) {
            // 余额支付交电费
            showDialogMessge(request.getData().getErrmsg(), new showdialogMessagelisenner() {
                @Override
                public void onOkClick(View view) {
                    if (view.getId() == R.id.dialog_charging_ok) {
                        // 关闭当前页面
                        intent = new Intent(mContext, MyChargingActivity.class);
                        intent.putExtra("title", "充电记录");
                        startActivity(intent);
                        finish();
                    }
                }
            }, 1);
        } else if (ApiType.LookelectricVoteraccount.equals(request.getApi())) {// 业主余额支付
            // Electricity balance lookup. The popup shows resultD's total money, and the balance
            // (dianpiao) is compared with that total. The emptiness check instead reads result's
            // price. For example, dianpiao "50" against total "60" greys the button, shows a toast
            // and still shows the popup.
            ShuiDianAccount shuiDianAccount = ((ShuiDianAccountList) request.getData()).getData();

            // 显示电费余额和支付金额
            mymanagermywatrecharge_balance.setText(shuiDianAccount.getDianpiao());
            mywatmyeleyue_pupjine.setText("￥ " + resultD.getData().getTotal_money());

            mywatmyeleyue_paytype.setText("电费余额支付");
            mywatmyeleyue_ordertype.setText("买电");

            // 如果余额不足按钮置灰
            mymanagermywatrecharge_ok.setEnabled(true);
            mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.bg_login_btn));
            if (TextUtils.isEmpty(result.getData().getPrice()) || TextUtils.isEmpty(shuiDianAccount.getDianpiao())) {
                mymanagermywatrecharge_ok.setEnabled(false);
                mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.mainzitiqianhui));
                ShowToast("余额不足");
            } else {

                mymanagermywatrecharge_ok.setEnabled(true);
                mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.bg_login_btn));
                if (Double.parseDouble(shuiDianAccount.getDianpiao()) < Double
                        .parseDouble(resultD.getData().getTotal_money())) {
                    mymanagermywatrecharge_ok.setEnabled(false);
                    mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.mainzitiqianhui));
                    ShowToast("余额不足");
                }
                // 弹出确认窗口
                getPopupWindowInstance();
            }
        } else if (ApiType.ManagerCanAllotmentWater.equals(request.getApi())) {
            // Company water balance. If the price or balance is empty, only a toast appears and no
            // popup opens, so the confirm step cannot be reached.
            ManagerWaterBalance managerWaterBalance = (ManagerWaterBalance) request.getData();

            // 可买水剩余把价格改成余额
            mymanagermywatrecharge_balance.setText(managerWaterBalance.getData().getShuipiao());
            mywatmyeleyue_pupjine.setText("￥ " + price);

            mywatmyeleyue_paytype.setText("公司水费余额支付");
            mywatmyeleyue_ordertype.setText("买水");
            // 如果余额不足按钮置灰
            mymanagermywatrecharge_ok.setEnabled(true);
            mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.bg_login_btn));
            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(managerWaterBalance.getData().getShuipiao())) {
                ShowToast("余额不足");
            } else {
                if (Double.parseDouble(managerWaterBalance.getData().getShuipiao()) < Double.parseDouble(price)) {
                    mymanagermywatrecharge_ok.setEnabled(false);
                    mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.mainzitiqianhui));
                    ShowToast("余额不足");
                }
                // 弹出确认窗口
                getPopupWindowInstance();
            }
        } else if (ApiType.ManagerCheckCount.equals(request.getApi())) {// 公司余额支付业主电费
            // Company electricity balance, with the same checks as the water branch above but
            // comparing dianpiao with resultD's total money.
            managerCountBean managers = (managerCountBean) request.getData();

            // 显示电费余额和支付金额
            mymanagermywatrecharge_balance.setText(managers.getData().getDianpiao());
            mywatmyeleyue_pupjine.setText("￥ " + resultD.getData().getTotal_money());

            mywatmyeleyue_paytype.setText("公司电费余额支付");
            mywatmyeleyue_ordertype.setText("买电");
            // 如果余额不足按钮置灰
            mymanagermywatrecharge_ok.setEnabled(true);
            mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.bg_login_btn));
            if (TextUtils.isEmpty(result.getData().getPrice()) || TextUtils.isEmpty(managers.getData().getDianpiao())) {
                ShowToast("余额不足");
            } else {
                if (Double.parseDouble(managers.getData().getDianpiao()) < Double.parseDouble(resultD.getData().getTotal_money())) {
                    mymanagermywatrecharge_ok.setEnabled(false);
                    mymanagermywatrecharge_ok.setBackgroundColor(getResources().getColor(R.color.mainzitiqianhui));
                    ShowToast("余额不足");
                }
                // 弹出确认窗口
                getPopupWindowInstance();
            }
        }
    }

    /**
     * WeChat water order. Credentials come from shared preferences with empty defaults, and the
     * reply arrives as APPLYWATER.
     */
    private void submintData() {
        RequestParams rp = new RequestParams();

        rp.put("uid", sp.getString("user_id", "")); // 用户ID
        rp.put("token", sp.getString("user_token", "")); // 用户token
        rp.put("memo", remark); // 留言
        rp.put("pid", pid); // 服务点ID
        rp.put("address", address); // 服务点地址
        rp.put("roomname", housename); // 房间名
        rp.put("roomid", houseid); // 房间号
        rp.put("amount", amount); // 订单金额
        execApi(ApiType.APPLYWATER, rp);
    }

    /**
     * Balance water purchase sent after the popup is confirmed. It uses the key clientmemo where
     * the WeChat request uses memo.
     */
    private void submintDataW() {
        RequestParams rp = new RequestParams();

        rp.put("uid", sp.getString("user_id", "")); // 用户ID
        rp.put("token", sp.getString("user_token", "")); // 用户token
        rp.put("clientmemo", remark); // 留言
        rp.put("pid", pid); // 服务点ID
        rp.put("address", address); // 服务点地址
        rp.put("roomname", housename); // 房间名
        rp.put("roomid", houseid); // 房间号
        rp.put("amount", amount); // 订单金额

        if ("9".equals(realerid) && mywatmyeleyue_paytype.getText().toString().contains("公司")) {
            // 公司
            rp.put("type", "9"); // 买水方式 9公司余额
        } else {
            rp.put("type", "1"); // 买水方式 1 余额
        }
        execApi(ApiType.ConsumptionWater, rp);

    }

    /**
     * 监听返回键，给出是否返回首页的提示。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it follows the same confirm-or-finish path as the title back
        // image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When isBackToHome is true, a two-button dialog appears. One listener opens MainActivity
     * before finishing and the other only finishes, so either choice closes this screen.
     */
    private void showDialog() {
        if (isBackToHome) {
            cuDialog = Util.createBigDialog("是否返回首页?", "取消", "确定", this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayWayServiceActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    finish();

                }
            });
        } else {
            finish();
        }
    }

    // 余额支付
    private void requestVoteaccount() {
        RequestParams rp = new RequestParams();

        rp.put("uid", getUserId_2()); // 用户ID
        rp.put("token", this.getUserToken()); // 用户token

        execApi(ApiType.LookWaterVoteraccount, rp);
    }

    // 公司余额支付
    private void requesCanAllotment() {
        RequestParams rp = new RequestParams();

        // Reads the shared preference key "uid" first and falls back to getUserId_2 only when that
        // key is absent.
        rp.put("uid", sp.getString("uid", getUserId_2())); // 用户ID
        rp.put("token", this.getUserToken()); // 用户token

        execApi(ApiType.ManagerCanAllotmentWater, rp);
    }

    // 公司余额支付
    private void requestCount() {
        RequestParams rp = new RequestParams();

        // Uses the same uid lookup as requesCanAllotment. The reply arrives as ManagerCheckCount.
        rp.put("uid", sp.getString("uid", getUserId_2())); // 用户ID
        rp.put("token", this.getUserToken()); // 用户token

        execApi(ApiType.ManagerCheckCount, rp);
    }

    /**
     * Dismisses any popup still showing before creating a new one, so repeated lookups never stack
     * popups over the shared view.
     */
    private void getPopupWindowInstance() {
        // 如果有就关闭，再弹出新的
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        mPopupWindow = PopupWindowUtils.showCamerPopupWindow(popup_view,
                R.layout.activity_apply_service2, this);
    }

    // 微信支付电费
    private void requestpay() {

        // WeChat electricity payment. Every order field comes from resultD, and the reply arrives
        // as PAYCharging.
        RequestParams rp = new RequestParams();
        rp.put("uid", this.getUserId_2());
        rp.put("token", this.getUserToken());
        rp.put("price", resultD.getData().getPrice());
        rp.put("order_id", resultD.getData().getOrder_id());
        rp.put("total_money", resultD.getData().getTotal_money());
        rp.put("amount", resultD.getData().getAmount());
        rp.put("pre_amount", resultD.getData().getPre_amount());
        rp.put("meter_id", resultD.getData().getMeter_id());
        rp.put("meter_memo", resultD.getData().getMeter_memo());

        execApi(ApiType.PAYCharging, rp);
    }

    // 银联支付
    private void requestaunipay() {

        // UnionPay order request. It uses resultD's order id as trade_sn and its total money as
        // the payable amount, with a fixed type "4".
        RequestParams rp = new RequestParams();
        // 父订单号
        rp.put("trade_sn", resultD.getData().getOrder_id());
        rp.put("payablemoney", resultD.getData().getTotal_money());
        rp.put("orderdesc", "电表充电");
        rp.put("reqteserved", "充电");
        rp.put("type", "4");
        rp.put("uid", this.getUserId_2());
        rp.put("token", this.getUserToken());

        execApi(ApiType.UNIPAYCharging, rp);
    }

    // 电表支付宝充电
    private void requestalipay() {

        // Alipay runs inside AliPayAgent without a server round trip here. Its outcome comes back
        // to the handler above.
        new AliPayAgent(this, resultD.getData().getOrder_id(), resultD.getData().getTotal_money(),
                "电表充电", "充电", handler, "http://app.pay.example/api/Pay/AlipayDFNotify").pay();

    }

    // 余额支付买电
    private void requestEletric() {
        // Looks up the electricity balance. The reply, LookelectricVoteraccount, fills and opens
        // the confirm popup.
        RequestParams rp = new RequestParams();

        rp.put("uid", this.getUserId_2()); // 用户ID
        rp.put("token", this.getUserToken());

        execApi(ApiType.LookelectricVoteraccount, rp);
    }

    // 支付交电费
    private void requestelectricticket() {

        // Meter id, price and memo come from result, while total, order id and pre-amount come
        // from resultD. The type field follows the same company-label rule as submintDataW.
        RequestParams rp = new RequestParams();

        rp.put("uid", this.getUserId_2());
        rp.put("token", this.getUserToken());
        rp.put("roomid", houseid);
        rp.put("meterid", result.getData().getMeter_id());
        rp.put("total_money", resultD.getData().getTotal_money());
        rp.put("price", result.getData().getPrice());
        rp.put("amount", amount);
        rp.put("order_id", resultD.getData().getOrder_id());
        rp.put("meter_memo", result.getData().getMetermemo());
        rp.put("pre_amount", resultD.getData().getPre_amount());
        if ("9".equals(realerid) && mywatmyeleyue_paytype.getText().toString().contains("公司")) {
            // 是不是公司余额支付
            rp.put("type", "9"); // 买电方式 9-公司余额支付
        } else {
            rp.put("type", "1"); // 买电方式 1-余额支付
        }

        execApi(ApiType.PAYMyEle, rp);

    }

}
