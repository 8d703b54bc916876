/*
 * Tests the landlord's path to publishing and the return of the deposit. publishFromHome() taps
 * the home page's publish entry and returns the intent it starts, so the target class shows which
 * gate applies. An unverified user (id "3", which login() stores with is_auth "0") goes to bank
 * binding, a user who has not paid goes to deposit payment, and a user who has paid goes to the
 * publishing screen. Tests then pass each gate and check that publishFromHome() leads further. The
 * static MyApplication.PayType is reset to -1 before each tap.
 */
package com.melvebex.weiwo.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.BankCardBindingActivity;
import com.melvebex.weiwo.activity.PayWayActivity;
import com.melvebex.weiwo.activity.home.AvailabilityIssuePayActivity;
import com.melvebex.weiwo.activity.home.PaymentAshDepositActivity;
import com.melvebex.weiwo.activity.personal.MySecurityActivity;
import com.melvebex.weiwo.activity.personal.SecurityDealActivity;
import com.melvebex.weiwo.fragment.MettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way to publishing: a linked bank account and a paid security deposit; and the deposit asked back. */
public class DepositTest extends LandlordTestBase {

    /** Taps 传房源 on the home page and returns the screen it leads to. */
    private static Intent publishFromHome() {
        // The static pay type is reset before each trip to the home page.
        MyApplication.PayType = -1;
        MainActivity main = start(MainActivity.class, new Intent());
        // The entry is looked up only once the home layout holds it.
        waitFor(() -> main.findViewById(R.id.ll_home_issuse_availability) != null);
        main.findViewById(R.id.ll_home_issuse_availability).performClick();
        return next(main);
    }

    /**
     * Valid only on intents that name a component; next() returns only such intents.
     */
    private static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void unverifiedLandlordLinksABankAccountFirst() {
        login("3", "13900000003");
        BankCardBindingActivity bank = start(BankCardBindingActivity.class, publishFromHome());
        type(bank, R.id.et_namebank_card, "王五");
        type(bank, R.id.et_open_bank_name, "招商银行北京分行");
        type(bank, R.id.et_bank_card_num, "6225880112345678");
        type(bank, R.id.et_bank_card_numok, "6225880112345678");
        bank.findViewById(R.id.tv_bank_card_binding_next).performClick();
        // Binding leads straight to the deposit, and afterwards the home page also sends this user
        // to the deposit instead of to binding.
        assertEquals(PaymentAshDepositActivity.class.getName(), className(next(bank)));
        assertEquals(PaymentAshDepositActivity.class.getName(), className(publishFromHome()));
    }

    @Test
    public void bankFormIsCheckedOnScreenAndByTheServer() {
        login("3", "13900000003");
        BankCardBindingActivity bank = start(BankCardBindingActivity.class, new Intent());
        bank.findViewById(R.id.tv_bank_card_binding_next).performClick();
        // On-screen checks toast at once, so the latest toast is read without waiting.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.et_namebank_card, "王五");
        type(bank, R.id.et_bank_card_num, "6225880112345678");
        type(bank, R.id.et_bank_card_numok, "6225880112345679");
        bank.findViewById(R.id.tv_bank_card_binding_next).performClick();
        assertEquals("两次银行卡号不一致", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.et_bank_card_num, "1234");
        type(bank, R.id.et_bank_card_numok, "1234");
        type(bank, R.id.et_open_bank_name, "招商银行");
        bank.findViewById(R.id.tv_bank_card_binding_next).performClick();
        // The invalid card number passes the on-screen checks and is refused by the server reply,
        // which arrives later, so toasted() waits.
        toasted("请输入正确的银行卡号");
        // A refused form starts no next screen.
        assertNull(shadowOf(bank).getNextStartedActivity());
    }

    @Test
    public void depositPaidOfflineOpensPublishing() {
        login("1", "13800000001");
        PaymentAshDepositActivity deposit = start(PaymentAshDepositActivity.class, publishFromHome());
        TextView price = deposit.findViewById(R.id.tv_payment_ash_deposit_price);
        waitFor(() -> "发布房源之前需要缴纳500元保障金".contentEquals(price.getText()));
        deposit.findViewById(R.id.tv_payment_ash_deposit).performClick();
        Intent pay = next(deposit);
        // The amount is passed to the payment screen as the string "500".
        assertEquals("500", pay.getStringExtra("payablemoney"));
        PayWayActivity payWay = start(PayWayActivity.class, pay);
        payWay.findViewById(R.id.btn_pay_xianxia).performClick();
        toasted("线下支付已登记，保障金已缴纳");
        // Once the deposit is recorded, the home page leads to the publishing screen.
        assertEquals(AvailabilityIssuePayActivity.class.getName(), className(publishFromHome()));
    }

    @Test
    public void backOnTheDepositPaymentAsksThenOpensTheMeetingTab() {
        login("1", "13800000001");
        PaymentAshDepositActivity deposit = start(PaymentAshDepositActivity.class, publishFromHome());
        TextView price = deposit.findViewById(R.id.tv_payment_ash_deposit_price);
        waitFor(() -> price.getText().toString().contains("500元"));
        deposit.findViewById(R.id.tv_payment_ash_deposit).performClick();
        PayWayActivity payWay = start(PayWayActivity.class, next(deposit));
        payWay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        payWay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not close the payment screen at once; a confirmation dialog is shown first.
        assertFalse(payWay.isFinishing());
        answer("确定");
        MainActivity main = start(MainActivity.class, next(payWay));
        MyApplication.PayType = -1;
        // Confirming opens the main screen with the meeting tab in its fragment container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.showFragMnet) instanceof MettingFragment);
    }

    @Test
    public void depositIsAskedBackOnce() {
        login("2", "13800000002");
        MySecurityActivity mine = start(MySecurityActivity.class, new Intent());
        TextView held = mine.findViewById(R.id.my_security);
        // User 2 holds a deposit of ￥500.
        waitFor(() -> "￥500".contentEquals(held.getText()));
        mine.findViewById(R.id.apply_security).performClick();
        answer("确定");
        assertEquals(SecurityDealActivity.class.getName(), className(next(mine)));

        MySecurityActivity again = start(MySecurityActivity.class, new Intent());
        // The screen shows a dialog while loading; the amount is read only after it closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("￥0", ((TextView) again.findViewById(R.id.my_security)).getText().toString());
        again.findViewById(R.id.apply_security).performClick();
        answer("确定");
        // With nothing held, a second request is answered in a dialog instead of opening the deal
        // screen.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您目前没有保证金可退"));
        // After the deposit is returned, publishing again requires a new deposit.
        assertEquals(PaymentAshDepositActivity.class.getName(), className(publishFromHome()));
    }
}
