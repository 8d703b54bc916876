/*
 * Tests repair reports and water orders for a room and follows the amounts from the form through
 * payment to the records and balance screens. room builds the same extras the services tab sends
 * for a room, so most tests can skip the tab. waterForm opens the water form and waits until its
 * product spinner holds two entries. records opens the records screen for a title and returns the
 * laid-out list text. One test goes through the older service list, which asks for a free-text
 * address when no room is saved.
 */
package com.melvebex.weiwo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyBalance;
import com.melvebex.weiwo.activity.personal.MyChargingActivity;
import com.melvebex.weiwo.activity.personal.MyManagerActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMyWatBillActivity;
import com.melvebex.weiwo.activity.servicereservation.ApplyService2Activity;
import com.melvebex.weiwo.activity.servicereservation.ApplyServiceActivity;
import com.melvebex.weiwo.activity.servicereservation.ApplyServiceListActivity;
import com.melvebex.weiwo.activity.user.PayWayServiceActivity;

import org.junit.Test;

/** Repairs and water delivery for my room, and the older service list that asks for an address first. */
public class PropertyServiceTest extends ServicesTestBase {

    /** The extras the services tab gives for a default room in 国贸大厦 (house 1 is 1201, 2 is 1202) and my role there. */
    private static Intent room(int house, String role) {
        // For example, room(1, "1") gives serviceaddress "国贸大厦1201", houseid "1", housename "1201"
        // and type "1"; buildingid is "1" for every room.
        return new Intent().putExtra("serviceaddress", "国贸大厦120" + house).putExtra("buildingid", "1").putExtra("houseid", "" + house)
                .putExtra("housename", "120" + house).putExtra("type", role);
    }

    private static String records(String title) {
        MyChargingActivity r = start(MyChargingActivity.class, new Intent().putExtra("title", title));
        ListView list = r.findViewById(R.id.list_my_msg);
        waitFor(() -> list.getAdapter() != null);
        return texts(laidOut(list));
    }

    @Test
    public void reportARepairWithTextAndAPhoto() throws Exception {
        login(1);
        ApplyServiceActivity a = start(ApplyServiceActivity.class, room(1, "1"));
        // An empty form, with no description and no image, is refused before anything is added.
        assertEquals("请添加描述或者图片", toastAfter(() -> a.findViewById(R.id.btn_agency_train_submit).performClick()));
        // Tapping the first image slot opens the picture popup that pickPhoto taps into.
        a.findViewById(R.id.apply_servicebaoxiu_iv1).performClick();
        pickPhoto(a);
        ((EditText) a.findViewById(R.id.et_apply_service_remark)).setText("水龙头漏水");
        assertEquals("报修成功", toastAfter(() -> a.findViewById(R.id.btn_agency_train_submit).performClick()));
        assertTrue(a.isFinishing());
        // The title "报修记录" selects the repair records.
        String shown = records("报修记录");
        assertTrue(shown, shown.startsWith("未受理\n订单号：BX") && shown.contains("地址：国贸大厦1201\n备注：水龙头漏水\n下单时间："));
    }

    private static ApplyService2Activity waterForm(Intent room) {
        ApplyService2Activity a = start(ApplyService2Activity.class, room);
        // The settle after the two-entry wait lets the spinner's selection fill in the product's
        // price and stock before the test types.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spn_applywater_type)).getCount() == 2);
        settle();
        return a;
    }

    @Test
    public void orderWaterAndPayFromMyWaterFee() throws Exception {
        login(1);
        ApplyService2Activity a = waterForm(room(1, "1"));
        ((EditText) a.findViewById(R.id.et_applywater_number)).setText("2");
        // Two bottles at the 18.00 unit price give 36.0 due; stock is 40.
        assertTrue(texts(a.getWindow().getDecorView()).contains("产品说明：送水上门，空桶回收\n数量：\n2\n库存：40\n备注：\n应付金额：36.0"));
        a.findViewById(R.id.btn_applywater_submit).performClick();
        PayWayServiceActivity pay = start(PayWayServiceActivity.class, next(a, PayWayServiceActivity.class));
        pay.findViewById(R.id.btn_pay_ye).performClick();
        // Paying from balance opens a popup window rather than a dialog, so the check searches
        // every window with windowShows.
        waitFor(() -> windowShows("确认付款\n￥ 36.0\n"));
        assertTrue(windowShows("水费余额支付") && windowShows("60.00"));
        tapInWindows(R.id.mymanagermywatrecharge_ok);
        ok(message("支付成功"));
        // The records title is read from the intent the pay screen fires instead of being written
        // out here.
        String shown = records(next(pay, MyChargingActivity.class).getStringExtra("title"));
        // The first record starts with its status and an order number with the prefix SS.
        assertTrue(shown, shown.startsWith("己下单\n订单号：SS") && shown.contains("产品名：18.9L桶装纯净水\n单价：18.00\n支付金额：36.00\n地址：国贸大厦1201"));
        MyBalance fee = start(MyBalance.class, new Intent());
        // Waits for the paid 36.00 to appear on the balance screen.
        waitFor(() -> texts(fee.getWindow().getDecorView()).contains("36.00"));
    }

    @Test
    public void waterBeyondTheStockOrMyBalanceIsRefused() {
        login(1);
        ApplyService2Activity a = waterForm(room(1, "1"));
        EditText number = a.findViewById(R.id.et_applywater_number);
        // Typing 50 against a stock of 40 shows a toast, and the field is reset to 40.
        assertEquals("库存不足", toastAfter(() -> number.setText("50")));
        assertEquals("40", number.getText().toString());
        number.setText("4");
        a.findViewById(R.id.btn_applywater_submit).performClick();
        PayWayServiceActivity pay = start(PayWayServiceActivity.class, next(a, PayWayServiceActivity.class));
        // Four bottles cost 4 × 18 = 72, which is more than this account's water fee, so balance
        // payment is refused.
        assertEquals("余额不足", toastAfter(() -> pay.findViewById(R.id.btn_pay_ye).performClick()));
    }

    @Test
    public void giveAServiceAddressThenPickRepair() {
        // Account 3 has no saved room, so the list shows its address fields.
        login(3);
        ApplyServiceListActivity a = start(ApplyServiceListActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.apply_linearaddress).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.btn_apply_address)).setText("北京市");
        ((EditText) a.findViewById(R.id.btn_apply_addressdetail)).setText("国贸大厦");
        ((EditText) a.findViewById(R.id.btn_apply_addressdetail1)).setText("12层前台");
        a.findViewById(R.id.btn_apply_repair).performClick();
        Intent repair = next(a, ApplyServiceActivity.class);
        // The city, building and detail fields are joined with hyphens into serviceaddress.
        assertEquals("北京市-国贸大厦-12层前台", repair.getStringExtra("serviceaddress"));
        settle();
        ApplyServiceListActivity again = start(ApplyServiceListActivity.class, new Intent());
        // On a second visit the address fields are hidden and the detail text is kept, so the
        // address was saved when repair was tapped.
        waitFor(() -> again.findViewById(R.id.apply_linearaddress).getVisibility() == View.GONE);
        assertEquals("12层前台", ((EditText) again.findViewById(R.id.btn_apply_addressdetail1)).getText().toString());

        // The repair form is started from the intent caught earlier, so it carries the
        // hyphen-joined address.
        ApplyServiceActivity form = start(ApplyServiceActivity.class, repair);
        settle();
        ((EditText) form.findViewById(R.id.et_apply_service_remark)).setText("门禁卡失灵");
        assertEquals("报修成功", toastAfter(() -> form.findViewById(R.id.btn_agency_train_submit).performClick()));
        assertTrue(records("报修记录").contains("地址：北京市-国贸大厦-12层前台\n备注：门禁卡失灵"));
    }

    @Test
    public void withASavedRoomTheServiceListGoesStraightToWater() {
        login(1);
        ApplyServiceListActivity a = start(ApplyServiceListActivity.class, new Intent());
        // Account 1 has a saved room, so the address fields stay hidden.
        waitFor(() -> a.findViewById(R.id.apply_linearaddress).getVisibility() == View.GONE);
        a.findViewById(R.id.btn_apply_water).performClick();
        Intent water = next(a, ApplyService2Activity.class);
        assertEquals("北京市-国贸大厦-1201", water.getStringExtra("serviceaddress"));
        ApplyService2Activity form = start(ApplyService2Activity.class, water);
        // The water form shows the address as building plus room, without the hyphens.
        waitFor(() -> texts(form.getWindow().getDecorView()).contains("服务地址：国贸大厦1201\n"));
        waitFor(() -> ((Spinner) form.findViewById(R.id.spn_applywater_type)).getCount() == 2);
    }

    @Test
    public void anAdministratorShortOfOwnFeePaysWaterFromTheCompanysFee() {
        login(2);
        // Role "9" is what the services tab hands on for this account's room.
        ApplyService2Activity a = waterForm(room(2, "9"));
        ((EditText) a.findViewById(R.id.et_applywater_number)).setText("4");
        a.findViewById(R.id.btn_applywater_submit).performClick();
        PayWayServiceActivity pay = start(PayWayServiceActivity.class, next(a, PayWayServiceActivity.class));
        // The administrator's own water fee is too low for 72.
        assertEquals("余额不足", toastAfter(() -> pay.findViewById(R.id.btn_pay_ye).performClick()));
        pay.findViewById(R.id.btn_pay_compayye).performClick();
        // The company popup shows the company's 500.00 water fee.
        waitFor(() -> windowShows("公司水费余额支付") && windowShows("500.00"));
        tapInWindows(R.id.mymanagermywatrecharge_ok);
        ok(message("支付成功"));
        MyManagerActivity home = start(MyManagerActivity.class, new Intent());
        // 500 − 4 × 18 = 428.00 is left on the company fee.
        waitFor(() -> "428.00元".contentEquals(((TextView) home.findViewById(R.id.personmanager_watnum)).getText()));
        MyManagerMyWatBillActivity bill = start(MyManagerMyWatBillActivity.class, new Intent());
        // The company bill records the purchase under the product name and the buyer.
        waitFor(() -> texts(bill.getWindow().getDecorView()).contains("消费水费·18.9L桶装纯净水\n李四"));
    }
}
