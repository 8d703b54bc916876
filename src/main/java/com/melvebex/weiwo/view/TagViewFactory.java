package com.melvebex.weiwo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.melvebex.weiwo.R;

/** Tag chips for a FlowLayout. */
public class TagViewFactory {

    public static TextView createTagView(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        int color = context.getResources().getColor(R.color.weiwo);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(color);
        tv.setSingleLine(true);
        tv.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * density);
        bg.setStroke(Math.max(1, (int) density), color);
        tv.setBackground(bg);
        return tv;
    }
}
