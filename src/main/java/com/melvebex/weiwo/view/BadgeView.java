/*
 * Draws a red rounded count badge over another view. The constructor moves the target into a new
 * FrameLayout that takes the target's slot and layout params in the parent. The badge becomes the
 * frame's second child, so it draws on top. Position is only stored by setBadgePosition and
 * applied as frame gravity when show() runs. show, hide and toggle keep the shown flag and the
 * visibility in step, and isShown reports that flag.
 */
package com.melvebex.weiwo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge over a target view. The target is moved into a FrameLayout that takes its
 * place and layout params, and the badge sits in a corner of it, hidden until show().
 */
public class BadgeView extends TextView {
    /**
     * Corner choices for setBadgePosition; any other value shows at the top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * One drawable shared by every color change, so the badge keeps its rounded shape when the
     * color changes.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int position = POSITION_TOP_RIGHT;
    private boolean shown;

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        // The 9dp corner radius is half the 18dp height and minimum width, so a one-digit badge is
        // a circle and longer text becomes a pill.
        background.setCornerRadius(9 * density);
        background.setColor(Color.RED);
        setBackground(background);
        // The badge starts hidden, so attaching it shows nothing until show() runs.
        setVisibility(GONE);
        // With no target, or one not yet in a ViewGroup, the badge is styled but not attached, and
        // show() then only changes visibility.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and params are read before removeView, because after removal the target no
            // longer has a position in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            // The frame goes into the target's old index with the target's own params, so siblings
            // and parent layout rules see no change.
            parent.addView(frame, index, lp);
            // Only MATCH_PARENT is carried over; fixed sizes become WRAP_CONTENT, because the
            // frame already holds the original size and the target is centred inside it.
            frame.addView(target, new FrameLayout.LayoutParams(lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * density)));
        }
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        // Redraws at once, since changing the shared drawable alone does not repaint the view.
        invalidate();
    }

    public void setBadgePosition(int position) {
        // Takes effect only on the next show().
        this.position = position;
    }

    public void show() {
        // The gravity is only set when the badge sits in the frame built by the constructor.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            switch (position) {
                case POSITION_TOP_LEFT:
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case POSITION_BOTTOM_LEFT:
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case POSITION_BOTTOM_RIGHT:
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case POSITION_CENTER:
                    lp.gravity = Gravity.CENTER;
                    break;
                default:
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
            }
            // Setting the params again requests a new layout, so the gravity change is applied.
            setLayoutParams(lp);
        }
        shown = true;
        setVisibility(VISIBLE);
    }

    private void hide() {
        shown = false;
        setVisibility(GONE);
    }

    public void toggle() {
        if (shown) {
            hide();
        } else {
            show();
        }
    }

    /** Whether the badge is showing (show() called and not hidden since). */
    @Override
    public boolean isShown() {
        // Unlike View.isShown, this ignores the visibility of parent views and reports only the
        // flag set by show and hide.
        return shown;
    }
}
