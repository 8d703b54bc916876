/*
 * Exercises the lease order screens with the RentTestBase step helpers. orders logs a user in,
 * opens MyOrderActivity for a kind and selects a state tab; the tests then follow the screens that
 * a row's buttons start. Renewing passes through the message, company and contract screens to the
 * confirmation. The instalment tests use AvailabilityStageActivity for order WW1002. User 1
 * applies to end a lease and user 2 agrees to it. Expected amounts are compared as the text shown.
 */
package com.melvebex.weiwo.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityContractNotarizeActivity;
import com.melvebex.weiwo.activity.home.AvailabilityContractWriteAreaActivity;
import com.melvebex.weiwo.activity.home.PerfectEnterpriseInfoActivity;
import com.melvebex.weiwo.activity.home.PerfectMsgPayActivity;
import com.melvebex.weiwo.activity.AvailabilityStageActivity;
import com.melvebex.weiwo.activity.personal.MyOrderActivity;
import com.melvebex.weiwo.activity.personal.OrderDetailActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Lease orders: the lists by state, renewing, paying by instalments, ending a lease, one order's detail. */
public class LeaseOrderTest extends RentTestBase {

    /**
     * Waits for the progress dialog twice, once for the first load and once for the tab's load, so
     * rows read afterwards belong to the chosen tab. tab indexes the tab buttons in the order
     * paying, already, renewaling, chargeback; a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    static MyOrderActivity orders(int user, int kind, int tab) {
        login(user);
        MyOrderActivity a = start(MyOrderActivity.class, new Intent().putExtra("kind", kind));
        waitAnswered();
        click(a, new int[]{R.id.rb_my_order_paying, R.id.rb_my_order_already, R.id.rb_my_order_renewaling, R.id.rb_my_order_chargeback}[tab]);
        waitAnswered();
        return a;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_my_order);
    }

    @Test
    public void renewALeaseWithoutDepositFromItsEnd() {
        MyOrderActivity a = orders(1, 1, 2);
        row(list(a), 0).findViewById(R.id.item_order_paying_go).performClick();
        PerfectMsgPayActivity msg = next(a, PerfectMsgPayActivity.class);
        waitAnswered();
        click(msg, R.id.tv_perfect_msg_pay);
        PerfectEnterpriseInfoActivity company = next(msg, PerfectEnterpriseInfoActivity.class);
        type(company, R.id.et_company_name, "星辰科技有限公司");
        type(company, R.id.et_corporate_name, "张三");
        type(company, R.id.et_corporate_card, "110101199001011234");
        type(company, R.id.et_phone, "13800000001");
        type(company, R.id.et_email, "zhangsan@example.com");
        click(company, R.id.tv_industry_value);
        answer(company, Activity.RESULT_OK, new Intent().putExtra("name", "互联网").putExtra("id", "1"));
        click(company, R.id.tv_availabilty_enterprise_continue);

        AvailabilityContractWriteAreaActivity write = next(company, AvailabilityContractWriteAreaActivity.class);
        TextView startDay = write.findViewById(R.id.tv_lease_start_time);
        // 2592000000 ms is 30 days, so the expected start day is thirty days from now, in the
        // format the screen uses.
        String end = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 2592000000L));
        assertEquals(end, startDay.getText().toString());
        // A renewal continues from the old lease's end, so the start day is preset and cannot be
        // edited.
        assertFalse(startDay.isEnabled());
        click(write, R.id.tv_lease_time);
        // The period screen is answered with code 0 and a lease_time extra; the 108000 total
        // checked below shows the extra is used anyway.
        answer(write, 0, new Intent().putExtra("lease_time", "3月"));
        // Two presses raise the instalment count from 1 to 3.
        click(write, R.id.iv_contract_write_second_area_relet_month_plus);
        click(write, R.id.iv_contract_write_second_area_relet_month_plus);
        click(write, R.id.ll_agreement);
        answer(write, 0, new Intent().putExtra("isAgree", true));
        click(write, R.id.tv_contract_write_second_area_submit);

        // The confirmation screen starts only after the order request is answered, hence waitNext.
        AvailabilityContractNotarizeActivity confirm = waitNext(write, AvailabilityContractNotarizeActivity.class);
        String shown = shown(confirm);
        // 3 months of 36000 at 9.5折 and no deposit, from the day the lease ends
        assertTrue(shown, shown.contains("张三") && shown.contains("公司：星辰科技有限公司") && shown.contains("108000.00元")
                && shown.contains("实际支付：102600.00元") && shown.contains(new SimpleDateFormat("yyyy.M.d").format(new Date(System.currentTimeMillis() + 2592000000L))));
        assertEquals("0.00元", ((TextView) confirm.findViewById(R.id.tv_deposit)).getText().toString());
        // 108000 × 0.95 = 102600, and a 0.00 deposit adds nothing, so the unpaid list shows the
        // same 102600.
        MyOrderActivity unpaid = orders(1, 1, 0);
        assertTrue(shown(unpaid), shown(unpaid).contains("还需支付  ￥102600.00"));
    }

    @Test
    public void payTheNextMonthsInInstalmentsWithACoupon() {
        MyOrderActivity a = orders(1, 1, 1);
        // 810000 is nine months at 90000, the same nine months that the instalment limit toast
        // names.
        assertTrue(shown(a), shown(a).contains("还需支付810000.00"));
        row(list(a), 0).findViewById(R.id.item_order_paying_go).performClick();
        AvailabilityStageActivity stage = next(a, AvailabilityStageActivity.class);
        waitShown(stage, "天津金融中心整层办公");
        // Five presses take the instalment count from 1 to 6, where 9.5折 is offered.
        for (int i = 0; i < 5; i++) click(stage, R.id.iv_contract_write_second_area_relet_month_plus);
        assertTrue(shown(stage), shown(stage).contains("可享用9.5折"));
        click(stage, R.id.rl_use_discount_area);
        answer(stage, 0, new Intent().putExtra("isBackData", true).putExtra("deduction_value", "100"));
        click(stage, R.id.tv_contract_write_second_area_submit);

        // 6 × 90000 = 540000; at 9.5折 that is 513000, and the 100 coupon brings it to 512900.
        AvailabilityContractNotarizeActivity confirm = waitNext(stage, AvailabilityContractNotarizeActivity.class);
        // 6 of the 9 months left at 90000 a month, 9.5折, less 100
        assertTrue(shown(confirm), shown(confirm).contains("6个月") && shown(confirm).contains("实际支付：512900.00元"));
        click(confirm, R.id.tv_availability_pay);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals("1", pay.getStringExtra("ispay"));
        assertEquals("WW1002", pay.getStringExtra("order"));
    }

    @Test
    public void fewerInstalmentsDropTheDiscountOfMore() {
        login(1);
        AvailabilityStageActivity stage = start(AvailabilityStageActivity.class, new Intent().putExtra("oid", "WW1002"));
        waitShown(stage, "天津金融中心整层办公");
        for (int i = 0; i < 5; i++) click(stage, R.id.iv_contract_write_second_area_relet_month_plus);
        assertTrue(shown(stage), shown(stage).contains("可享用9.5折"));
        // Four presses back leave 2 instalments, which get no discount, so the total is 2 × 90000
        // = 180000.
        for (int i = 0; i < 4; i++) click(stage, R.id.iv_contract_write_second_area_relet_month_minus);
        assertFalse(shown(stage), shown(stage).contains("9.5折"));
        click(stage, R.id.tv_contract_write_second_area_submit);
        AvailabilityContractNotarizeActivity confirm = waitNext(stage, AvailabilityContractNotarizeActivity.class);
        assertTrue(shown(confirm), shown(confirm).contains("实际支付：180000.00元"));
    }

    @Test
    public void instalmentsCannotPassTheMonthsLeft() {
        login(1);
        AvailabilityStageActivity stage = start(AvailabilityStageActivity.class, new Intent().putExtra("oid", "WW1002"));
        waitShown(stage, "天津金融中心整层办公");
        // Eleven presses from 1 show 12, so the counter is not capped by the months left; only the
        // submit is refused.
        for (int i = 0; i < 11; i++) click(stage, R.id.iv_contract_write_second_area_relet_month_plus);
        assertEquals("12", ((TextView) stage.findViewById(R.id.et_contract_write_second_areaa_pply_num)).getText().toString());
        click(stage, R.id.tv_contract_write_second_area_submit);
        waitToast("分期数不能超过剩余租期9个月");
    }

    @Test
    public void endALeaseAndTheLandlordAgrees() {
        MyOrderActivity a = orders(1, 1, 2);
        assertTrue(shown(a), shown(a).contains("已经支付  ￥174600.00"));
        // The cancel button on a renewaling row applies to end the lease, and the application then
        // shows under the chargeback tab as 申请中.
        row(list(a), 0).findViewById(R.id.item_order_paying_cancle).performClick();
        clickDialog("确定");
        waitToast("退租申请已提交");
        a = orders(1, 1, 3);
        assertTrue(shown(a), shown(a).contains("订单编号:WW1003") && shown(a).contains("申请中"));

        // The landlord, user 2 with kind 2, sees both WW1004 and WW1003 under the chargeback tab;
        // the second row is the one agreed to.
        MyOrderActivity owner = orders(2, 2, 3);
        assertTrue(shown(owner), shown(owner).contains("订单编号:WW1004") && shown(owner).contains("订单编号:WW1003"));
        row(list(owner), 1).findViewById(R.id.item_order_return).performClick();
        clickDialog("确定");
        waitToast("已同意退租");
        // The row's status changes in place once the reply arrives, so the list is waited on
        // rather than read at once.
        waitShown(owner, "退租成功");
    }

    @Test
    public void cancelAnUnpaidOrder() {
        MyOrderActivity a = orders(1, 1, 0);
        assertTrue(shown(a), shown(a).contains("还需支付  ￥14000.00"));
        row(list(a), 0).findViewById(R.id.item_order_paying_cancle).performClick();
        clickDialog("确定");
        waitToast("订单已取消");
        // 暂无订单 after cancelling row 0 means that order was user 1's only unpaid one.
        waitShown(a, "暂无订单");
    }

    @Test
    public void theLandlordSeesAnOrdersPartiesAndPaymentPeriods() {
        MyOrderActivity a = orders(2, 2, 1);
        row(list(a), 0).findViewById(R.id.ll_look_order_detail).performClick();
        OrderDetailActivity detail = next(a, OrderDetailActivity.class);
        waitShown(detail, "1期费用支付明细");
        String shown = shown(detail);
        // 270000.0 equals three months at 90000, matching the every-three-months schedule.
        assertTrue(shown, shown.contains("张三") && shown.contains("13800000001") && shown.contains("李四") && shown.contains("90000.00元/月")
                && shown.contains("月租，每3个月支付") && shown.contains("450000.00元") && shown.contains("270000.0"));
    }
}
