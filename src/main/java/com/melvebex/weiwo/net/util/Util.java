/*
 * Builds centred message dialogs in code, with no layout file: an optional bold title, the
 * message, a divider and a button row. Every public dialog method funnels into show. show places
 * an optional left button and a divider before the right button, which is always present, and the
 * buttons share the row width equally. A tap dismisses the dialog and then runs that button's
 * listener if one is given. The newest dialog is kept in the static field, and openUrl separately
 * hands a link to another app.
 */
package com.melvebex.weiwo.net.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiwo.R;

/** Centered message dialogs with one or two buttons. A button closes the dialog, then runs its listener. */
public class Util {
    /** The dialog shown last. */
    public static Dialog dialog;

    public static Dialog createBigDialog(String msg, String btn, Context context, View.OnClickListener listener) {
        // With null left text only the right button is added, and it fills the row.
        return show(context, null, msg, null, btn, null, listener);
    }

    /** The left button only closes the dialog. */
    public static Dialog createBigDialog(String msg, String leftText, String rightText, Context context,
                                         View.OnClickListener rightListener) {
        return show(context, null, msg, leftText, rightText, null, rightListener);
    }

    public static Dialog createBigDialog(String msg, String leftText, String rightText, Context context,
                                         View.OnClickListener rightListener, View.OnClickListener leftListener) {
        // rightListener comes before leftListener in this signature, while show takes left first,
        // so the two are swapped when passed on.
        return show(context, null, msg, leftText, rightText, leftListener, rightListener);
    }

    public static Dialog createBigDialog(String title, String msg, String btn1, String btn2, Context context,
                                         View.OnClickListener listener1, View.OnClickListener listener2) {
        // listener1 belongs to btn1 on the left and listener2 to btn2 on the right.
        return show(context, title, msg, btn1, btn2, listener1, listener2);
    }

    public static Dialog createupdateBigDialog(String msg, String btn, Context context, View.OnClickListener listener) {
        Dialog d = show(context, "版本更新", msg, null, btn, null, listener);
        // Touching outside no longer closes the update dialog, but the back key still can.
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    public static void openUrl(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // startActivity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no current task to start into.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show();
        }
    }

    private static Dialog show(Context context, String title, String msg, String leftText, String rightText,
                               View.OnClickListener leftListener, View.OnClickListener rightListener) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and scaled by density; at density 2.0 the 20 dp padding is 40 px
        // and the 48 dp button row is 96 px tall.
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);
        if (title != null) {
            TextView t = text(context, title, 18, Color.BLACK);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setPadding(pad, pad, pad, 0);
            root.addView(t);
        }
        TextView m = text(context, msg, 16, 0xff333333);
        m.setPadding(pad, pad, pad, pad);
        root.addView(m);
        // Full-width 1 px divider between the message and the buttons.
        root.addView(line(context), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout row = new LinearLayout(context);
        root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
        if (leftText != null) {
            row.addView(button(context, d, leftText, 0xff666666, leftListener),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // A 1 px vertical divider separates the left button from the right one, and weight 1
            // on each button gives them half the row each.
            row.addView(line(context), 1, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        row.addView(button(context, d, rightText, context.getResources().getColor(R.color.weiwo), rightListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        d.setContentView(root);
        // Each call overwrites the static field, so it refers only to the newest dialog.
        dialog = d;
        d.show();
        // The window is made transparent so the rounded white root background shows its corners,
        // and its width is 80% of the screen; on a 1080 px wide display that is 864 px.
        Window w = d.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private static TextView text(Context context, String s, int sp, int color) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private static View line(Context context) {
        View v = new View(context);
        v.setBackgroundColor(0xffdddddd);
        return v;
    }

    private static TextView button(Context context, final Dialog d, String s, int color, final View.OnClickListener l) {
        TextView b = text(context, s, 16, color);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a null listener just
                // closes it.
                d.dismiss();
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
        return b;
    }
}
