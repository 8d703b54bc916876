/*
 * Builds and shows a dialog of three NumberPickers side by side: year from ten years back to this
 * year, month 1 to 12, and a labelled record type. Each starting value is parsed from initial,
 * falls back to today or the first type, and is clamped into its picker's range; 确定 reads the
 * pickers at that moment and hands them to callback.sure.
 */
package com.melvebex.weiwo.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.melvebex.weiwo.bean.ChooseDateInterface;

import java.util.Calendar;

/** Dialog choosing a year, a month and a record type; "确定" reports {year, month, type index}. */
public class ChooseDateUtil {
    /** Record types; index 0 means all. */
    private static final String[] TYPES = {"所有", "分配", "回收", "消费", "充值", "提现", "赠送"};

    /** initial = {year, month, type position counted from 1}. */
    public Dialog createDialog(Context context, String[] initial, final ChooseDateInterface callback) {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        final NumberPicker year = picker(context, thisYear - 10, thisYear, value(initial, 0, thisYear), null);
        final NumberPicker month = picker(context, 1, 12, value(initial, 1, now.get(Calendar.MONTH) + 1), null);
        // initial[2] counts from 1, so "3" selects index 2, "回收", and a missing value gives index
        // 0; the callback reports the index from 0, so a reported type needs 1 added before it is
        // passed back as initial.
        final NumberPicker type = picker(context, 0, TYPES.length - 1, value(initial, 2, 1) - 1, TYPES);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (NumberPicker p : new NumberPicker[]{year, month, type}) {
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选择日期")
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.sure(new int[]{year.getValue(), month.getValue(), type.getValue()});
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    private static NumberPicker picker(Context context, int min, int max, int value, String[] labels) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        if (labels != null) {
            // NumberPicker needs at least max - min + 1 labels, here 7 for 0 to 6, and the range
            // must be set before the labels.
            p.setDisplayedValues(labels);
        }
        // Out-of-range starts are clamped: a month of "13" becomes 12.
        p.setValue(Math.max(min, Math.min(max, value)));
        p.setWrapSelectorWheel(false);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return p;
    }

    private static int value(String[] values, int i, int def) {
        try {
            // A null array, too short an array, a null entry or non-numeric text all land in the
            // catch and give the default.
            return Integer.parseInt(values[i].trim());
        } catch (Exception e) {
            return def;
        }
    }
}
