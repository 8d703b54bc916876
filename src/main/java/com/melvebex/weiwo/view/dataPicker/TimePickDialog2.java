package com.melvebex.weiwo.view.dataPicker;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiwo.activity.servicereservation.AssemblyRoomSubscribeNotarizeActivity;
import com.melvebex.weiwo.util.ToolUtil;

/**
 * Time picker for a meeting-room booking row: start and end time of one day. A start must be
 * before the end and an end after the start; the row's interval shows the whole hours booked
 * (a started hour counts) and the booking total is recomputed.
 */
public class TimePickDialog2 extends TimePickDialog {

    public TimePickDialog2(Activity activity, String initDateTime) {
        super(activity, initDateTime);
    }

    /** Start time while no end time is chosen. */
    public void timePicKDialog(TextView target, Context context) {
        show(context, target, null);
    }

    public void timeStartPicKDialog(final TextView target, final Context context, final long end,
                                    final TextView interval) {
        show(context, target, new OnPicked() {
            @Override
            public boolean picked(int hour, int minute) {
                long start = seconds(hour, minute);
                if (start >= end) {
                    Toast.makeText(context, "开始时间必须早于结束时间", Toast.LENGTH_SHORT).show();
                    return false;
                }
                showInterval(interval, start, end);
                return true;
            }
        });
    }

    public void timePicKDialog(final TextView target, final Context context, final long start,
                               final TextView interval) {
        show(context, target, new OnPicked() {
            @Override
            public boolean picked(int hour, int minute) {
                long end = seconds(hour, minute);
                if (end <= start) {
                    Toast.makeText(context, "结束时间必须晚于开始时间", Toast.LENGTH_SHORT).show();
                    return false;
                }
                showInterval(interval, start, end);
                return true;
            }
        });
    }

    /** Unix seconds of the picked time on this row's date. */
    private long seconds(int hour, int minute) {
        return Long.parseLong(ToolUtil.getTimeStamp(date + format(hour, minute), "yyyy年MM月dd日HH点mm分"));
    }

    private void showInterval(TextView interval, long start, long end) {
        interval.setText((end - start + 3599) / 3600 + "小时");
        try {
            AssemblyRoomSubscribeNotarizeActivity.getAllTime();
        } catch (RuntimeException e) {
            // Another row or the price is not readable yet; the total follows on its next change.
        }
    }
}
