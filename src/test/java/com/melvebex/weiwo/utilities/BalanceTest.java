/*
 * Checks MyBalance for user 1: the water and electricity balances, the water-fee history and its
 * month-and-type filter. filter sets the three NumberPickers of the latest dialog's custom view to
 * year, month and type, in that order, and clicks 确定; CompanyWaterTest reuses it for the company
 * bill. Dates are computed from the current clock, so the stub's records must lie at matching
 * offsets from now.
 */
package com.melvebex.weiwo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyBalance;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/** My water and electricity fee balances and my water-fee history. */
public class BalanceTest extends UtilitiesBase {

    /** Picks month and type (an index into 所有, 分配, 回收, 消费, 充值, 提现, 赠送) in the filter dialog and confirms. */
    static void filter(LocalDate month, int type) {
        // The pickers are read from the dialog, so the test waits until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // android.R.id.custom is the AlertDialog container for a custom view; its first child is
        // the row whose first three children are the pickers.
        ViewGroup row = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        int[] values = {month.getYear(), month.getMonthValue(), type};
        for (int i = 0; i < 3; i++) ((NumberPicker) row.getChildAt(i)).setValue(values[i]);
        click("确定");
    }

    @Test
    public void myBalancesAndWaterFeeHistoryByMonth() {
        login(1);
        start(MyBalance.class, new Intent());
        waitFor(() -> "60.00".equals(text(R.id.personbalance_watbalance)) && "45.50".equals(text(R.id.personbalance_elebalance)));
        String list = shows("获取水费");
        // 3,000,000 seconds is about 34.7 days, so this date falls in an earlier month, usually
        // the previous one.
        LocalDate before = LocalDate.ofInstant(Instant.now().minusSeconds(3000000), ZoneId.systemDefault());
        // The current consumption entry must come before the earlier month's header, written as
        // "%02d月" (for example "03月"), so the newest records are listed first.
        assertTrue(list, list.indexOf("消费水费") < list.indexOf(String.format("%02d月", before.getMonthValue())));
        click(R.id.personbalance_screening);
        // Type 1 is 分配 (allotment) in that earlier month, which leaves the 获取水费 entries and hides
        // consumption.
        filter(before, 1);
        waitFor(() -> !shown().contains("消费水费"));
        assertTrue(shown().contains("获取水费"));
    }

    @Test
    public void aMonthWithoutRecordsShowsTheEmptyView() {
        login(1);
        MyBalance a = start(MyBalance.class, new Intent());
        shows("获取水费");
        click(R.id.personbalance_screening);
        // Type 5 is 提现 (withdrawal) in the current month, where user 1 has no records, so the
        // empty view replaces the list.
        filter(LocalDate.now(), 5);
        waitFor(() -> a.findViewById(R.id.personbalance_norecord).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.personbalance_list).getVisibility());
    }
}
