/*
 * Builds a full-screen popup with a translucent black backdrop that shows one to three
 * side-by-side WheelView columns inside an inflated layout. The constructor clamps the wheel
 * count, builds the content view once, and attaches a touch listener that dismisses the popup when
 * a press lands above the wheel container. Callers then attach an adapter and an item-change
 * listener to each column through the setWheelAdapter methods. The prepared view becomes the
 * popup's content only when one of the two show methods runs.
 */
package com.melvebex.weiwo.view.dataPicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.melvebex.weiwo.R;

/**
 * 滚轮
 */
public class WheelPopWindow extends PopupWindow {
    private Context mContext;
    /**
     * Always at least 1; the layout branches only on 1, 2 or more than 2, so any count above 3
     * still yields three wheels.
     */
    private int mWheelCount;
    private View mContentView;
    private WheelView mWheelView1;
    /**
     * Null when the count is 1; built for any count of 2 or more.
     */
    private WheelView mWheelView2;
    /**
     * Null unless the count is above 2.
     */
    private WheelView mWheelView3;

    public interface CallBack {
        void onOk();

        void onCancel();
    }

    public WheelPopWindow(Context context, int wheelCount) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB 0x66000000 is black with alpha 0x66 (102 of 255, about 40%), which dims whatever
        // lies beneath the popup.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);
        // Zero or negative counts become 1; for example, wheelCount 0 gives a single full-width
        // wheel.
        mWheelCount = wheelCount < 1 ? 1 : wheelCount;
        // Built here rather than at show time, so the wheel views exist for setWheelAdapter and
        // getter calls made before the popup is shown.
        mContentView = getWheelContentView();

        // 点击滚轮区域上方时关闭弹窗
        mContentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press is checked; moves and releases skip straight to returning
                // false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View wheelContainer = v.findViewById(R.id.pop_wheel_container);
                    int top = wheelContainer.getTop();
                    float y = event.getY();
                    // Compares the touch y, in v's coordinates, with the container's top edge; for
                    // example, a press at y=120 over a container whose top is 600 dismisses the
                    // popup and consumes the event.
                    if (top > y) {
                        dismiss();
                        return true;
                    }
                }
                // Returning false leaves presses inside or below the wheel area to reach the
                // wheels themselves.
                return false;
            }
        });

    }


    /**
     * Inflates the popup layout and adds the wheel columns to its list container, placing a
     * 1-pixel separator view between neighbouring wheels.
     */
    private View getWheelContentView() {
        View view = View.inflate(mContext, R.layout.wheel_popup_layout, null);
        LinearLayout wheelListContainer = (LinearLayout) view.findViewById(R.id.pop_wheellist_container);
        mWheelView1 = new WheelView(mContext);
        if (mWheelCount == 1) {
            // A single wheel fills the whole container in both directions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            wheelListContainer.addView(mWheelView1, params);
        } else {
            mWheelView2 = new WheelView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            // Zero width with weight 1 on every wheel gives the wheels equal shares of the space
            // left after the 1-pixel separators, so two wheels split it in half and three split it
            // in thirds.
            params.weight = 1;
            wheelListContainer.addView(mWheelView1, params);
            View separationLine = new View(mContext);
            LinearLayout.LayoutParams separationLinParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            wheelListContainer.addView(separationLine, separationLinParams);
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            wheelListContainer.addView(mWheelView2, params);
            // Any count above 2 adds exactly one more separator and one more wheel, so there are
            // never more than three.
            if (mWheelCount > 2) {
                separationLine = new View(mContext);
                separationLinParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                wheelListContainer.addView(separationLine, separationLinParams);
                mWheelView3 = new WheelView(mContext);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                wheelListContainer.addView(mWheelView3, params);
            }

        }
        return view;
    }

    /**
     * The first wheel is built for every count, so this setter has no guard.
     */
    public void setWheelAdapter1(ListAdapter adapter, WheelView.OnWheelItemChangeListener listener) {
        mWheelView1.setAdapter(adapter);
        mWheelView1.setOnWheelItemChangeListener(listener);
    }

    public void setWheelAdapter2(ListAdapter adapter, WheelView.OnWheelItemChangeListener listener) {
        // Reached when the popup was built with one wheel, because only then is the second wheel
        // never created.
        if (mWheelView2 == null) {
            throw new UnsupportedOperationException("you must be sure WheelPopWindow(Context context, int wheelCount)  wheelCount param is 2 or 3!");
        }
        mWheelView2.setAdapter(adapter);
        mWheelView2.setOnWheelItemChangeListener(listener);
    }

    public void setWheelAdapter3(ListAdapter adapter, WheelView.OnWheelItemChangeListener listener) {
        if (mWheelView3 == null) {
            throw new UnsupportedOperationException("you must be sure WheelPopWindow(Context context, int wheelCount)  wheelCount param is 3 !");
        }
        mWheelView3.setAdapter(adapter);
        mWheelView3.setOnWheelItemChangeListener(listener);
    }

    public void setCallBack(CallBack mCallBack) {
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Both show overrides install the content view before showing, so either entry point
        // displays the wheels.
        setContentView(mContentView);
        super.showAtLocation(parent, gravity, x, y);
    }

    public WheelView getWheelView1() {
        return mWheelView1;
    }

    /**
     * Returns null when the wheel count is 1; getWheelView3 likewise returns null for any count
     * below 3.
     */
    public WheelView getWheelView2() {
        return mWheelView2;
    }

    public WheelView getWheelView3() {
        return mWheelView3;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setContentView(mContentView);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
