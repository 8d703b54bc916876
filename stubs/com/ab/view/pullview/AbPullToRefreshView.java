// Stand-in for andbase's AbPullToRefreshView: a vertical LinearLayout around one list or scroll view.
// Pulling down while the list is at its top calls the header listener, pulling up at its end the footer
// listener; each shows a line until the app calls the matching finish.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;
    private boolean loadMoreEnable = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = line(context, "正在刷新...");
        footer = line(context, "正在加载...");
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    private static TextView line(Context context, String text) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setGravity(Gravity.CENTER);
        line.setPadding(0, 16, 0, 16);
        line.setVisibility(GONE);
        return line;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void onHeaderRefreshFinish() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pull(event.getRawY() - downY) != 0;
        }
        return false;
    }

    /**
     * Unlike andbase's view, where the header or footer moves with the finger and changes its text
     * while pulling, this stub acts only on ACTION_UP: its line stays hidden during the drag and
     * appears only once the finger lifts past the pull distance.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(event.getRawY() - downY);
            if (pull > 0) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                headerListener.onHeaderRefresh(this);
            } else if (pull < 0) {
                loading = true;
                footer.setVisibility(VISIBLE);
                footerListener.onFooterLoad(this);
            }
        }
        return true;
    }

    /** 1 for a pull down at the list's top, -1 for a pull up at its end, 0 for neither. */
    private int pull(float dy) {
        View list = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) {
                list = getChildAt(i);
            }
        }
        if (dy > pullDistance && !refreshing && headerListener != null
                && (list == null || !list.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -pullDistance && !loading && loadMoreEnable && footerListener != null
                && (list == null || !list.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }
}
