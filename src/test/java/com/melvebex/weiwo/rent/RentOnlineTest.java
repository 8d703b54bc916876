/*
 * Walks a listing as user 1 from its detail screen to the payment intent, building the next screen
 * from the intent the previous one started and handing results back with back or answer. Other
 * tests check the voucher list's counts and refresh, the input checks on the personal and contract
 * screens, and the instalment cap for a weekly lease. Amounts are compared as the text the screens
 * show.
 */
package com.melvebex.weiwo.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.IndustryActivity;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.UseDiscountActivity;
import com.melvebex.weiwo.activity.home.AgreementActivity;
import com.melvebex.weiwo.activity.home.AvailabilityContractNotarizeActivity;
import com.melvebex.weiwo.activity.home.AvailabilityContractWriteAreaActivity;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.PerfectMsgPayActivity;
import com.melvebex.weiwo.activity.home.PerfectPersonalInfoActivity;
import com.melvebex.weiwo.activity.home.SelectPeriodActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Renting a listing online: details, period, coupon, agreement, the order and its confirmation. */
public class RentOnlineTest extends RentTestBase {

    @Test
    public void rentAsAPersonUpToPayment() throws Exception {
        login(1);
        AvailabilityInfoActivity info = start(AvailabilityInfoActivity.class, new Intent().putExtra("id", "1").putExtra("title", "国贸CBD精装独立办公室"));
        waitShown(info, "李经理");
        click(info, R.id.tv_availability_info_rent);
        PerfectMsgPayActivity msg = next(info, PerfectMsgPayActivity.class);
        ((Gallery) msg.findViewById(R.id.gl_perfect_msg_pay)).setSelection(2);
        idle();
        click(msg, R.id.tv_perfect_msg_pay);

        PerfectPersonalInfoActivity person = next(msg, PerfectPersonalInfoActivity.class);
        type(person, R.id.et_person_name, "张三");
        type(person, R.id.et_person_card, "110101199001011234");
        type(person, R.id.et_person_phone, "13800000001");
        type(person, R.id.et_person_email, "zhangsan@example.com");
        click(person, R.id.rl_industry);
        IndustryActivity industry = next(person, IndustryActivity.class);
        AdapterView<?> grid = industry.findViewById(R.id.gv_industry_list);
        // row lays the grid out first, so item 1 exists when performItemClick is called with a
        // null view.
        row(grid, 1);
        grid.performItemClick(null, 1, 1);
        // The industry screen finishes itself on the pick; back checks that it did and delivers
        // its result to the personal screen.
        back(industry, person);
        click(person, R.id.tv_availabilty_personal_continue);

        AvailabilityContractWriteAreaActivity write = next(person, AvailabilityContractWriteAreaActivity.class);
        click(write, R.id.tv_lease_time);
        SelectPeriodActivity period = next(write, SelectPeriodActivity.class);
        AdapterView<?> months = period.findViewById(R.id.gv_month);
        row(months, 5);
        months.performItemClick(null, 5, 5);
        back(period, write);
        // With the count raised from 1 to 3, the contract screen offers 9.5折.
        click(write, R.id.iv_contract_write_second_area_relet_month_plus);
        click(write, R.id.iv_contract_write_second_area_relet_month_plus);
        assertTrue(shown(write), shown(write).contains("可享用9.5折"));

        click(write, R.id.rl_use_discount_area);
        UseDiscountActivity coupons = next(write, UseDiscountActivity.class);
        // Ticks the first voucher, which is the 50 shown after returning.
        row((ListView) coupons.findViewById(R.id.lv_use_select_discount), 0).findViewById(R.id.iv_select_discount).performClick();
        click(coupons, R.id.tv_confirm);
        back(coupons, write);
        assertTrue(shown(write), shown(write).contains("50元"));

        click(write, R.id.ll_agreement);
        AgreementActivity agreement = next(write, AgreementActivity.class);
        WebView web = agreement.findViewById(R.id.webview);
        // The agreement page loads asynchronously; the wait ends once the WebView has been asked
        // to load a URL.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The Robolectric WebView renders nothing, so the page is fetched from the same URL to
        // check the contract text filled into it.
        String url = shadowOf(web).getLastLoadedUrl(), page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("110101199001011234") && page.contains("押金：72000.00元") && page.contains("享9.5折"));
        // Tells the client that the page has finished, as a real WebView would, before the page
        // source goes to the JavaScript bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
        Method show = bridge.getClass().getMethod("showSource", String.class);
        // setAccessible lets the reflective call go through even if the bridge's class is not
        // public.
        show.setAccessible(true);
        show.invoke(bridge, page);
        // The title's right text accepts the agreement and finishes the screen, and back then
        // checks that it finished.
        click(agreement, R.id.Tv_title_right_text);
        back(agreement, write);

        click(write, R.id.tv_contract_write_second_area_submit);
        // 3 × 36000 = 108000, which is 102600 at 9.5折; less the 50 coupon that is 102550, and the
        // 72000 deposit brings it to 174550.
        AvailabilityContractNotarizeActivity confirm = waitNext(write, AvailabilityContractNotarizeActivity.class);
        String shown = shown(confirm);
        // rent 36000 a month for 6 months; the first 3 at 9.5折, less the 50 coupon, plus the 72000 deposit
        assertTrue(shown, shown.contains("张三") && shown.contains("216000.00元") && shown.contains("9.5折") && shown.contains("50.00元")
                && shown.contains("实际支付：174550.00元"));
        click(confirm, R.id.tv_availability_pay);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
        // The payable amount goes to the payment screen as a string with two decimals.
        assertEquals("174550.00", pay.getStringExtra("payablemoney"));
    }

    @Test
    public void voucherCountsFollowTheirRowsAndARefreshDropsThePicks() {
        login(1);
        UseDiscountActivity coupons = start(UseDiscountActivity.class, new Intent());
        ListView list = coupons.findViewById(R.id.lv_use_select_discount);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ListAdapter before = list.getAdapter();
        // the row view of the single ¥50 voucher, reused for the two ¥100 ones
        View reused = before.getView(1, before.getView(0, null, list), list);
        // Passing row 0's view as convertView checks that a recycled row shows its own count of 2,
        // not the count of the row it came from.
        assertEquals("2", ((TextView) reused.findViewById(R.id.coupon_number)).getText().toString());
        row(list, 0).findViewById(R.id.iv_select_discount).performClick();
        assertEquals("抵扣：50元", ((TextView) coupons.findViewById(R.id.tv_deduction_value)).getText().toString());
        // A pull refresh sets a new adapter; the wait below checks that it is a different object
        // from the one read before.
        coupons.onHeaderRefresh(coupons.findViewById(R.id.pulltorefresh));
        waitFor(() -> list.getAdapter() != before);
        click(coupons, R.id.tv_confirm);
        // A deduction of 0 after the refresh means the 50 picked earlier was dropped along with
        // the old rows.
        assertEquals("0", shadowOf(coupons).getResultIntent().getStringExtra("deduction_value"));
    }

    @Test
    public void theDetailsAndTheContractAreCheckedBeforeTheOrder() {
        login(1);
        Intent house = new Intent().putExtra("hid", "1").putExtra("house_type", "1").putExtra("m_price", "¥36000元/月").putExtra("deposit", "72000.00")
                .putExtra("short_lease", "3").putExtra("short_lease_unit", "2").putExtra("station_num", "20");
        PerfectPersonalInfoActivity person = start(PerfectPersonalInfoActivity.class, house);
        click(person, R.id.tv_availabilty_personal_continue);
        // toast() reads without waiting, so this check needs the validation to show its toast as
        // soon as continue is clicked.
        assertEquals("请完善信息后在进行下一步", toast());
        type(person, R.id.et_person_name, "张三");
        // A ten-digit card number fills the field but fails the format check.
        type(person, R.id.et_person_card, "1101011990");
        type(person, R.id.et_person_phone, "13800000001");
        click(person, R.id.rl_industry);
        // -1 is Activity.RESULT_OK; the industry pick is answered without building the industry
        // screen.
        answer(person, -1, new Intent().putExtra("name", "金融").putExtra("id", "2"));
        click(person, R.id.tv_availabilty_personal_continue);
        assertEquals("请输入正确格式的身份证号", toast());

        // The house intent is reused with name and type added, so the contract screen starts
        // without the personal step.
        AvailabilityContractWriteAreaActivity write = start(AvailabilityContractWriteAreaActivity.class, house.putExtra("name", "张三").putExtra("type", "2"));
        click(write, R.id.tv_contract_write_second_area_submit);
        assertEquals("请选择租赁周期", toast());
        click(write, R.id.ll_agreement);
        assertEquals("请选择租赁时间", toast());
        click(write, R.id.tv_lease_time);
        SelectPeriodActivity period = next(write, SelectPeriodActivity.class);
        AdapterView<?> months = period.findViewById(R.id.gv_month);
        row(months, 1);
        // With short_lease 3 and short_lease_unit 2, grid item 1 is refused as shorter than the
        // minimum, while item 2 is accepted.
        months.performItemClick(null, 1, 1);
        assertEquals("不能小于最短租赁周期", toast());
        months.performItemClick(null, 2, 2);
        back(period, write);
        click(write, R.id.tv_contract_write_second_area_submit);
        // Even with the period set, the order is refused until the agreement has been accepted.
        assertEquals("请先同意协议后再提交订单", toast());
    }

    @Test
    public void aWeeklyLeaseIsPaidInThreeInstalmentsAtMost() {
        login(1);
        Intent house = new Intent().putExtra("hid", "6").putExtra("house_type", "2").putExtra("m_price", "¥3000元/月").putExtra("price", "800.00")
                .putExtra("short_lease", "1").putExtra("short_lease_unit", "1").putExtra("station_num", "10").putExtra("name", "张三").putExtra("type", "2");
        AvailabilityContractWriteAreaActivity write = start(AvailabilityContractWriteAreaActivity.class, house);
        click(write, R.id.tv_lease_time);
        answer(write, 0, new Intent().putExtra("lease_time", "6周"));
        // For 6周 five presses stop at 3 instalments; for 6月 the same presses reach 6, so the cap
        // depends on the unit in lease_time.
        for (int i = 0; i < 5; i++) click(write, R.id.iv_contract_write_second_area_relet_month_plus);
        assertEquals("3", ((TextView) write.findViewById(R.id.et_contract_write_second_areaa_pply_num)).getText().toString());
        click(write, R.id.tv_lease_time);
        answer(write, 0, new Intent().putExtra("lease_time", "6月"));
        for (int i = 0; i < 5; i++) click(write, R.id.iv_contract_write_second_area_relet_month_plus);
        assertEquals("6", ((TextView) write.findViewById(R.id.et_contract_write_second_areaa_pply_num)).getText().toString());
    }
}
