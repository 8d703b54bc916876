package com.melvebex.weiwo.view.dataPicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Time-of-day picker. It starts at the time in initDateTime ("yyyy年MM月dd日 HH点mm") and writes
 * the choice as "HH点mm分".
 */
public class TimePickDialog {
    /** The date part of initDateTime ("yyyy年MM月dd日"). */
    protected final String date;
    private int hour, minute;

    /** Receives the picked time; returns false to keep the target unchanged. */
    protected interface OnPicked {
        boolean picked(int hour, int minute);
    }

    public TimePickDialog(Activity activity, String initDateTime) {
        String init = initDateTime == null ? "" : initDateTime.trim();
        int space = init.indexOf(' ');
        date = space < 0 ? init : init.substring(0, space);
        try {
            String time = init.substring(space + 1);
            int dian = time.indexOf('点');
            hour = Integer.parseInt(time.substring(0, dian).trim());
            minute = Integer.parseInt(time.substring(dian + 1).replace("分", "").trim());
        } catch (RuntimeException e) {
            hour = 0;
            minute = 0;
        }
    }

    public void timePicKDialog(TextView target, Activity activity) {
        show(activity, target, null);
    }

    static String format(int hour, int minute) {
        return String.format(Locale.CHINA, "%02d点%02d分", hour, minute);
    }

    /** Shows the picker; on OK writes the time into target when check (if any) accepts it. */
    protected void show(Context context, final TextView target, final OnPicked check) {
        final TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int h = picker.getCurrentHour(), m = picker.getCurrentMinute();
                        if (check == null || check.picked(h, m)) {
                            target.setText(format(h, m));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
