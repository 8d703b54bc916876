/*
 * Drives a room's charging screen through ordering electricity and each way of paying for it, then
 * checks the balances, charging records and meter readings the screens show afterwards. charging()
 * logs in and opens the screen with the room extras. order() waits for the reading, types an
 * amount, confirms the order dialog and opens the payment screen from the Intent that started()
 * returns.
 */
package com.melvebex.weiwo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.ChargingActivity;
import com.melvebex.weiwo.activity.personal.MyChargingActivity;
import com.melvebex.weiwo.activity.personal.MyManagerActivity;
import com.melvebex.weiwo.activity.user.PayWayServiceActivity;

import org.junit.Test;

/** Buying electricity for my room's meter, and paying for it. */
public class ElectricityTest extends UtilitiesBase {

    /** The charging screen for a room, as the services tab opens it (roler: the RolerId of my tie to the room). */
    static ChargingActivity charging(int uid, String room, String roler) {
        login(uid);
        return start(ChargingActivity.class, new Intent().putExtra("serviceaddress", "国贸大厦").putExtra("buildingid", "1")
                .putExtra("houseid", room).putExtra("type", roler));
    }

    /** Orders money yuan of electricity, confirms the order and opens the payment screen it leads to. */
    static PayWayServiceActivity order(ChargingActivity c, String money) {
        shows("余电量：");
        type(R.id.charging_electricity, money);
        click(R.id.charging_ok);
        shows("订单号：");
        click(R.id.dialog_charging_ok);
        return start(PayWayServiceActivity.class, started(c));
    }

    @Test
    public void buyElectricityFromMyBalance() {
        PayWayServiceActivity pay = order(charging(1, "1", "1"), "40");
        // With type "1" the company-balance button is hidden. The supervisor test passes type "9"
        // and clicks it, which view() allows only for a shown view.
        assertEquals(View.GONE, pay.findViewById(R.id.btn_pay_compayye).getVisibility());
        click(R.id.btn_pay_ye);
        assertTrue(shows("电费余额支付").contains("45.50"));
        click(R.id.mymanagermywatrecharge_ok);
        shows("充电成功");
        click(R.id.dialog_charging_ok);
        Intent records = started(pay);
        assertEquals("充电记录", records.getStringExtra("title"));
        start(MyChargingActivity.class, records);
        assertTrue(shows("充值电量：50").contains("己送电"));
        // 40 yuan bought 50 units, so the same room now reads 35.50 + 50 = 85.50; 35.50 is the
        // reading other tests see before any payment.
        charging(1, "1", "1");
        shows("余电量：85.50");
    }

    @Test
    public void aSupervisorPaysFromTheCompanyBalance() {
        order(charging(2, "2", "9"), "40");
        click(R.id.btn_pay_compayye);
        assertTrue(shows("公司电费余额支付").contains("300.00"));
        click(R.id.mymanagermywatrecharge_ok);
        shows("充电成功");
        start(MyManagerActivity.class, new Intent());
        // The 300.00 company balance shown on the payment dialog drops by the 40 yuan order to
        // 260.00.
        shows("260.00元");
    }

    @Test
    public void moreThanMyBalanceIsRefused() {
        order(charging(1, "1", "1"), "100");
        click(R.id.btn_pay_ye);
        shows("电费余额支付");
        assertEquals("余额不足", toast());
        // After the refusal the confirm button stays disabled, so the order of 100 cannot be paid.
        assertFalse(view(R.id.mymanagermywatrecharge_ok).isEnabled());
    }

    @Test
    public void onlinePaymentsLeaveTheOrderUnpaid() {
        order(charging(1, "1", "1"), "40");
        click(R.id.btn_pay_yl);
        assertEquals("取消支付", toast());
        click(R.id.btn_pay_zfb);
        assertEquals("已取消支付", toast());
        click(R.id.btn_pay_wx);
        // None of the three online buttons pays: the order is listed as unpaid, and the meter
        // below still reads 35.50.
        start(MyChargingActivity.class, new Intent().putExtra("title", "充电记录"));
        shows("未支付");
        ChargingActivity again = charging(1, "1", "1");
        // shows() accepts text from any window. Waiting on the new screen's own views instead
        // keeps an earlier window's reading from passing the check.
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("余电量：35.50"));
    }

    @Test
    public void chargingNeedsAFreshReadingAndAnAmount() {
        charging(1, "3", "1");
        assertEquals("电路异常，请联系客服人员处理", toast());
        shows("余电量：35.50");
        click(R.id.charging_ok);
        assertEquals("请输入充值金额", toast());
        // A lone decimal point is refused just like an empty field.
        type(R.id.charging_electricity, ".");
        click(R.id.charging_ok);
        assertEquals("请输入充值金额", toast());
    }
}
