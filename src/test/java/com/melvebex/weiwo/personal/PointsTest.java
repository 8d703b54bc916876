/*
 * Covers the points screens. points starts MyIntegralActivity and waits for both the rule list and
 * a given balance. inRow finds a coupon rule row by its face value and taps one of its views. The
 * tests go from balance to rules page, through the exchange screen and back to a lower balance and
 * a longer coupon list, and through landlord cash-out. Each step checks the text, toast or
 * finishing state the screen leaves behind.
 */
package com.melvebex.weiwo.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.IntegralExchangeActivity;
import com.melvebex.weiwo.activity.personal.IntegralRuleActivity;
import com.melvebex.weiwo.activity.personal.MyCouponActivity;
import com.melvebex.weiwo.activity.personal.MyIntegralActivity;
import com.melvebex.weiwo.activity.personal.ReturnMoneyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Points: the balance and rules, exchanging them for coupons, cashing them out as a landlord; and my coupons. */
public class PointsTest extends PersonalBase {

    static MyIntegralActivity points(String balance) {
        MyIntegralActivity a = start(MyIntegralActivity.class, new Intent());
        // Waiting on the 100-points rule as well as the balance means the rule list has loaded,
        // not just the header.
        waitFor(() -> screen(a).contains("100积分/张") && screen(a).contains(balance));
        return a;
    }

    /** Clicks the view with this id in the rule row of the face value shown as par. */
    static void inRow(MyIntegralActivity a, String par, int id) {
        ListView l = a.findViewById(R.id.lv_my_integral);
        // Only laid-out rows are children of the ListView, so the wanted rule must be on screen.
        for (int i = 0; i < l.getChildCount(); i++) {
            View row = l.getChildAt(i);
            // contentEquals compares the whole text, so "5" matches only the 5 row and never "50".
            if (par.contentEquals(((TextView) row.findViewById(R.id.tv_coupon_price)).getText())) {
                row.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no rule " + par);
    }

    @Test
    public void seeMyPointsAndTheRules() {
        login(1);
        MyIntegralActivity a = points("120");
        assertTrue(screen(a).contains("200积分/张") && screen(a).contains("500积分/张"));
        a.findViewById(R.id.Tv_title_right_text).performClick();
        IntegralRuleActivity rules = next(a, IntegralRuleActivity.class);
        // The rules page loads a bundled HTML asset, checked through the WebView shadow's last
        // loaded URL.
        assertEquals("file:///android_asset/appscore.html", shadowOf((WebView) rules.findViewById(R.id.wv_integral_rule)).getLastLoadedUrl());
    }

    @Test
    public void exchangePointsForACouponThatThenLists() {
        login(1);
        MyIntegralActivity a = points("120");
        inRow(a, "5", R.id.tv_integral_exchange);
        IntegralExchangeActivity ex = next(a, IntegralExchangeActivity.class);
        // One coupon of face value 5 costs 100 points, as the exchange screen states.
        assertTrue(screen(ex), screen(ex).contains("优惠券总金额：5") && screen(ex).contains("所需积分：100"));
        ex.findViewById(R.id.exchange_confirm_btn).performClick();
        // The exchange screen finishes itself on success, and the toast is checked only after
        // that.
        waitFor(ex::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // 120 - 100 = 20 points, read on a freshly started points screen.
        points("20");
        MyCouponActivity c = start(MyCouponActivity.class, new Intent());
        // Requiring the newline after ¥5 keeps a longer amount such as ¥50 from passing the check.
        waitFor(() -> screen(c).contains("¥5\n"));
    }

    @Test
    public void anExchangeNeedsEnoughPointsAndAtLeastOneCoupon() {
        login(1);
        MyIntegralActivity a = points("120");
        // The count starts at one, so minus is refused with the "at least one" toast. One plus
        // then gives the ×2 seen below.
        inRow(a, "5", R.id.iv_coupon_minus);
        assertEquals("最低兑换1张。", ShadowToast.getTextOfLatestToast());
        inRow(a, "5", R.id.iv_coupon_plus);
        inRow(a, "5", R.id.tv_integral_exchange);
        IntegralExchangeActivity ex = next(a, IntegralExchangeActivity.class);
        assertTrue(screen(ex).contains("×2") && screen(ex).contains("所需积分：200"));
        ex.findViewById(R.id.exchange_confirm_btn).performClick();
        // Two coupons need 200 points against a balance of 120, so confirm is refused and the
        // screen stays open.
        assertEquals("没有足够的积分", ShadowToast.getTextOfLatestToast());
        assertFalse(ex.isFinishing());
    }

    @Test
    public void cashPointsOutAsALandlord() {
        login(2);
        ReturnMoneyActivity a = start(ReturnMoneyActivity.class, new Intent());
        // User 2 holds 2860 points and may cash out at most 2. Since 2 costs 2000 points, each
        // unit is 1000, and 2860 covers 2 whole units.
        waitFor(() -> screen(a).contains("注：您拥有2860积分，可返现最大金额2元。"));
        EditText money = a.findViewById(R.id.return_input_money);
        money.setText("3");
        a.findViewById(R.id.return_confirm_btn).performClick();
        // 3 is above the limit of 2, so the request is refused before confirming.
        assertEquals("你的积分不够!", ShadowToast.getTextOfLatestToast());
        money.setText("2");
        assertTrue(screen(a).contains("所需积分：2000分"));
        a.findViewById(R.id.return_confirm_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals("返现申请已提交，将转入您的银行卡", ShadowToast.getTextOfLatestToast());
        ReturnMoneyActivity again = start(ReturnMoneyActivity.class, new Intent());
        // 2860 - 2000 = 860 points remain, which is below 1000, so the maximum drops to 0.
        waitFor(() -> screen(again).contains("注：您拥有860积分，可返现最大金额0元。"));
    }

    @Test
    public void myCouponsListOnlyTheValidOnes() {
        login(1);
        MyCouponActivity a = start(MyCouponActivity.class, new Intent());
        waitFor(() -> screen(a).contains("¥200"));
        String s = screen(a);
        // Only valid coupons are listed: the ¥200 and ¥50 coupons with counts x2 and x1. The ¥500
        // coupon is absent.
        assertTrue(s, s.contains("x2") && s.contains("¥50") && s.contains("x1") && s.contains("有效期至："));
        assertFalse(s, s.contains("¥500"));
    }
}
