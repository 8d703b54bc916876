package com.melvebex.weiwo.view.dataPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A scroll wheel: a list that settles with one row in its middle band and reports that row.
 * Tapping a row moves it to the middle.
 */
public class WheelView extends ListView implements AbsListView.OnScrollListener {

    public interface OnWheelItemChangeListener {
        void onItemChanged(WheelView wheel, int position);
    }

    private final Paint linePaint = new Paint();
    private OnWheelItemChangeListener listener;
    private int current = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setClipToPadding(false);
        setOnScrollListener(this);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    public void setOnWheelItemChangeListener(OnWheelItemChangeListener listener) {
        this.listener = listener;
    }

    private int rowHeight() {
        View first = getChildAt(0);
        return first == null ? 0 : first.getHeight();
    }

    /** Centres the row at position and reports it when it changed. */
    private void select(int position) {
        int row = rowHeight();
        setSelectionFromTop(position, (getHeight() - row) / 2 - getPaddingTop());
        if (position != current) {
            current = position;
            if (listener != null) {
                listener.onItemChanged(this, position);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Padding lets the first and last rows reach the middle band.
        int pad = (getHeight() - rowHeight()) / 2;
        if (rowHeight() > 0 && getPaddingTop() != pad) {
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        int middle = getHeight() / 2, best = 0, bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        select(getFirstVisiblePosition() + best);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int row = rowHeight();
        if (row > 0) {
            float top = (getHeight() - row) / 2f, bottom = top + row;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}
