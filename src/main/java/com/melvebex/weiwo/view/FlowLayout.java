/*
 * Places visible children in rows, left to right, with an 8dp gap between items and between rows,
 * and wraps to a new row when the next child would pass the right edge. onMeasure and onLayout
 * apply the same wrap rule, so the rows measured are the rows laid out. measureItem is the single
 * hook for sizing a child, and MyViewGroup overrides it. Children are top-aligned in each row, and
 * their margins are not used.
 */
package com.melvebex.weiwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, starting a new row when one does not fit. */
public class FlowLayout extends ViewGroup {
    /**
     * 8dp in pixels, used both between items in a row and between rows.
     */
    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /** Measures one child; the available width is at most maxWidth. */
    protected void measureItem(View child, int maxWidth) {
        LayoutParams lp = child.getLayoutParams();
        // A MATCH_PARENT or WRAP_CONTENT child is capped at maxWidth. Height is unspecified, so
        // each child takes the height it needs.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // With no width limit, a very large bound is used; shifting right by 2 leaves room to add
        // child widths without int overflow.
        int maxWidth = unbounded ? Integer.MAX_VALUE >> 2 : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureItem(child, maxWidth);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test always places the first child of a row, even when it alone is wider
            // than maxWidth. For example, with maxWidth 300 and spacing 8, widths 100, 100, 100
            // give x values 108 and 216, and 316 > 300 moves the third child to a new row.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // Subtracting spacing removes the gap after the last item, so usedWidth is the true
            // content width of the widest row.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        int width = unbounded ? usedWidth + getPaddingLeft() + getPaddingRight()
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge is the view's width minus its right padding. Because x starts at the left
        // padding, this matches the maxWidth test in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same rule as in onMeasure, with x shifted by the left padding; if the two tests
            // differ, laid-out rows stop matching the measured height.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
