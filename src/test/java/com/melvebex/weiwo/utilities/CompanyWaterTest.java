/*
 * Exercises the company screens of the supervisor, user 2: overview, water-fee balances, WeChat
 * top-up, allotment to staff, withdrawal and the bill. Each test assumes the stub's starting
 * figures, 500.00 the company can allot, 60.00 held by staff and 560 in total, since allotment and
 * withdrawal change them. balances opens MyManagerMyWatActivity, waits for the expected total and
 * then reads the other two figures, so a test can check all three after its action. The bill test
 * reuses BalanceTest.filter on the company bill's filter dialog.
 */
package com.melvebex.weiwo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyBalance;
import com.melvebex.weiwo.activity.personal.MyManagerActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMyWatActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMyWatBillActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMywatAllotmentActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMywatRechargeActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMywatwithdrawalActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMywatwithdrawalResultActivity;

import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/** The supervisor's company: overview, water-fee balances, top-up, allotment to staff, withdrawal, bill. */
public class CompanyWaterTest extends UtilitiesBase {

    /**
     * Every company screen is opened as user 2.
     */
    static <T extends Activity> T open(Class<T> screen) {
        login(2);
        return start(screen, new Intent());
    }

    static String hint(Activity a, int id) {
        // String.valueOf turns a null hint into "null" instead of throwing.
        return String.valueOf(((EditText) a.findViewById(id)).getHint());
    }

    /** The company's water fee: what it can allot, what its staff hold, and the sum. */
    static void balances(String canAllot, String staffHold, String total) {
        MyManagerMyWatActivity a = open(MyManagerMyWatActivity.class);
        // Waiting for the total first lets the other two figures be read from the same loaded
        // screen.
        waitFor(() -> total.equals(((TextView) a.findViewById(R.id.personmanagermyWat_totle)).getText().toString()));
        String s = texts(a.getWindow().getDecorView());
        assertTrue(s, s.contains("可分配的水费余额：" + canAllot) && s.contains("可回收的水费余额：" + staffHold));
    }

    @Test
    public void overviewAndWaterFeeBalances() {
        MyManagerActivity a = open(MyManagerActivity.class);
        waitFor(() -> "300.00元".equals(text(R.id.personmanager_elenum)));
        // Joined with spaces: members 1个, houses 2个, water fee 500.00元.
        assertEquals("1个 2个 500.00元", text(R.id.personmanager_mermbernum) + " " + text(R.id.personmanager_housenum) + " " + text(R.id.personmanager_watnum));
        click(R.id.personmanager_mywat);
        assertEquals(MyManagerMyWatActivity.class.getName(), started(a).getComponent().getClassName());
        // 500.00 to allot plus 60.00 held by staff gives the total 560, shown without decimals.
        balances("500.00", "60.00", "560");
    }

    @Test
    public void topUpWithWeChatStaysUnpaid() {
        open(MyManagerMywatRechargeActivity.class);
        String s = shows("星辰科技有限公司");
        assertTrue(s, s.contains("李四") && s.contains("500.00"));
        click(R.id.mymanagermywatrecharge_ok);
        assertEquals("金额不能为空", toast());
        // WeChat payment cannot complete here, so the top-up fails and the balances stay at
        // 500.00, 60.00 and 560.
        type(R.id.mymanagermywatrecharge_price, "100");
        click(R.id.mymanagermywatrecharge_ok);
        assertEquals("微信支付失败", toast());
        balances("500.00", "60.00", "560");
    }

    @Test
    public void giveWaterFeeToAStaffMember() {
        MyManagerMywatAllotmentActivity a = open(MyManagerMywatAllotmentActivity.class);
        waitFor(() -> hint(a, R.id.mymanagermywatreallotment_price).equals("可分配金额是：500.00"));
        shows("张三");
        // 30 moves from company to staff: 500 − 30 = 470, 60 + 30 = 90, total still 560, and user
        // 1's own balance goes from 60 to 90.
        type(R.id.mymanagermywatreallotment_price, "30");
        click(R.id.mymanagermywatreallotment_ok);
        shows("分配成功");
        click(R.id.dialog_charging_ok);
        assertTrue(a.isFinishing());
        balances("470.00", "90.00", "560");
        login(1);
        start(MyBalance.class, new Intent());
        waitFor(() -> "90.00".equals(text(R.id.personbalance_watbalance)));
    }

    @Test
    public void allotmentNeedsAnAmountTheCompanyHas() {
        MyManagerMywatAllotmentActivity a = open(MyManagerMywatAllotmentActivity.class);
        shows("张三");
        click(R.id.mymanagermywatreallotment_ok);
        assertEquals("请填写分配数量", toast());
        // 600 is more than the 500.00 the company can allot, so it is refused and the screen stays
        // open.
        type(R.id.mymanagermywatreallotment_price, "600");
        click(R.id.mymanagermywatreallotment_ok);
        assertEquals("公司水费余额不足", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void withdrawToABankCardTakingBackStaffFee() {
        MyManagerMywatwithdrawalActivity a = open(MyManagerMywatwithdrawalActivity.class);
        // This hint shows one decimal place ("500.0"), unlike the two places in the balances.
        waitFor(() -> hint(a, R.id.mymanagermywatwithdrawal_price).equals("可提现金额：500.0"));
        type(R.id.mymanagermywatwithdrawal_openbank, "中国建设银行北京中关村支行");
        type(R.id.mymanagermywatwithdrawal_name, "李四");
        type(R.id.mymanagermywatwithdrawal_number, "6217000010009876543");
        // 520 exceeds the 500 available until the take-back box is ticked, which adds the staff's
        // 60 and turns the hint into 560.0.
        type(R.id.mymanagermywatwithdrawal_price, "520");
        click(R.id.mymanagermywatwithdrawal_ok);
        assertEquals("可提现金额不足", toast());
        click(R.id.mymanagermywatwithdrawal_isrecail);
        waitFor(() -> hint(a, R.id.mymanagermywatwithdrawal_price).equals("可提现金额：560.0"));
        click(R.id.mymanagermywatwithdrawal_ok);
        assertEquals(MyManagerMywatwithdrawalResultActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Withdrawing 520 of 560 leaves the company 0.00 and staff 40.00, so 20 was taken back
        // from 张三, as the bill's 回收水费·张三 entry shows.
        balances("0.00", "40.00", "40");
        open(MyManagerMyWatBillActivity.class);
        String bill = shows("提现水费");
        assertTrue(bill, bill.contains("520.00") && bill.contains("回收水费·张三"));
    }

    @Test
    public void theBillByMonthAndType() {
        open(MyManagerMyWatBillActivity.class);
        assertTrue(shows("充值水费").contains("分配水费·张三"));
        click(R.id.Iv_title_right_image);
        // 5,000,000 seconds is about 57.9 days back, usually two months earlier; type 4 is 充值
        // (top-up) and type 6 below is 赠送 (gift).
        BalanceTest.filter(LocalDate.ofInstant(Instant.now().minusSeconds(5000000), ZoneId.systemDefault()), 4);
        waitFor(() -> !shown().contains("分配水费·张三"));
        assertTrue(shown().contains("充值水费") && !shown().contains("赠送水费"));
        click(R.id.Iv_title_right_image);
        BalanceTest.filter(LocalDate.ofInstant(Instant.now().minusSeconds(5000000), ZoneId.systemDefault()), 6);
        waitFor(() -> shown().contains("赠送水费") && !shown().contains("充值水费"));
    }
}
