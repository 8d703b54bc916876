package com.melvebex.weiwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Wrapping row of search words. Callers give the words fixed widths and full-size layout
 * params, so each TextView is measured here by its own text.
 */
public class MyViewGroup extends FlowLayout {

    public MyViewGroup(Context context) {
        super(context);
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureItem(View child, int maxWidth) {
        if (!(child instanceof TextView)) {
            super.measureItem(child, maxWidth);
            return;
        }
        TextView tv = (TextView) child;
        int w = (int) Math.ceil(tv.getPaint().measureText(tv.getText().toString()))
                + tv.getCompoundPaddingLeft() + tv.getCompoundPaddingRight();
        tv.measure(MeasureSpec.makeMeasureSpec(Math.min(w, maxWidth), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
