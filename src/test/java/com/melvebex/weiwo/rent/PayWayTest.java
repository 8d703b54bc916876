/*
 * Opens the payment screen from user 1's first unpaid order and checks what the payment buttons
 * leave behind. The three online services report a cancel or a failure, and the order stays
 * unpaid. Offline payment moves the order to the paid tab, and a second attempt finds nothing left
 * to pay.
 */
package com.melvebex.weiwo.rent;

import static org.junit.Assert.assertTrue;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.personal.MyOrderActivity;

import org.junit.Test;

/** Paying an unpaid lease order: the payment services answer unpaid; offline payment is recorded. */
public class PayWayTest extends RentTestBase {

    /**
     * Reuses LeaseOrderTest.orders and list, so the payment screen is built from the intent that
     * the row's go button started.
     */
    static PayWayActivity payFromTheList() {
        MyOrderActivity a = LeaseOrderTest.orders(1, 1, 0);
        row(LeaseOrderTest.list(a), 0).findViewById(R.id.item_order_paying_go).performClick();
        return next(a, PayWayActivity.class);
    }

    @Test
    public void unionPayAlipayAndWechatPayLeaveTheOrderUnpaid() {
        PayWayActivity pay = payFromTheList();
        click(pay, R.id.btn_pay_yl);
        waitToast("取消支付");
        click(pay, R.id.btn_pay_zfb);
        waitToast("已取消支付");
        click(pay, R.id.btn_pay_wx);
        waitToast("微信支付失败");
        MyOrderActivity unpaid = LeaseOrderTest.orders(1, 1, 0);
        assertTrue(shown(unpaid), shown(unpaid).contains("订单编号:WW1001"));
    }

    @Test
    public void offlinePaymentIsRecordedOnce() {
        PayWayActivity pay = payFromTheList();
        click(pay, R.id.btn_pay_xianxia);
        waitToast("线下支付已登记，请按约定向房东付款");
        click(pay, R.id.btn_pay_xianxia);
        // The second toast shows that the first offline record cleared the order's outstanding
        // fee.
        waitToast("该订单没有待支付的费用");
        MyOrderActivity paid = LeaseOrderTest.orders(1, 1, 1);
        assertTrue(shown(paid), shown(paid).contains("订单编号:WW1001") && shown(paid).contains("已经支付  ￥14000.00"));
    }
}
