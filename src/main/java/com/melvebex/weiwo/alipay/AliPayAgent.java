/*
 * Starts an Alipay payment for one order and passes the SDK's raw result back through a Handler.
 * pay() builds the order string on the calling thread. A new thread then runs the blocking PayTask
 * call. The result string is posted as msg.obj with what set to SDK_PAY_FLAG, so the Handler's own
 * thread receives it.
 */
package com.melvebex.weiwo.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/** Pays an order through Alipay; the raw answer goes to the handler as a message with what = 998. */
public class AliPayAgent {
    /**
     * Receivers compare msg.what with this value to tell the payment result apart from other
     * messages.
     */
    public static final int SDK_PAY_FLAG = 998;

    private final Activity activity;
    private final String orderNo;
    private final String amount;
    private final String subject;
    private final String body;
    private final Handler handler;
    private final String notifyUrl;

    public AliPayAgent(Activity activity, String orderNo, String amount, String subject, String body,
                       Handler handler, String notifyUrl) {
        this.activity = activity;
        this.orderNo = orderNo;
        this.amount = amount;
        this.subject = subject;
        this.body = body;
        this.handler = handler;
        this.notifyUrl = notifyUrl;
    }

    /** Runs the payment off the UI thread. */
    public void pay() {
        final String orderInfo = getOrderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until the payment flow ends, which is why it runs on its own thread.
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private String getOrderInfo() {
        // Each value is wrapped in double quotes and the pairs are joined with &. For example,
        // orderNo A1 gives out_trade_no="A1". Four fixed pairs follow notify_url.
        return "out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + amount + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }
}
