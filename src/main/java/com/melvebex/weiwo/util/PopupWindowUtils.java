package com.melvebex.weiwo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowUtils {

    /**
     * Shows content as a sheet at the bottom of the activity's window (parentLayout names the screen's
     * layout; the window itself is the parent). It stays until the caller dismisses it.
     */
    public static PopupWindow showCamerPopupWindow(View content, int parentLayout, Activity activity) {
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }

    /** Shows content as a dropdown under anchor; a touch outside or back closes it. */
    public static PopupWindow showMapTitlePopupWindow(View content, int width, int height, View anchor,
                                                      Context context, int xoff, int yoff) {
        PopupWindow popup = new PopupWindow(content, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor, xoff, yoff);
        return popup;
    }
}
