/*
 * Adds nothing to ScrollView: both constructors pass straight to the superclass.
 */
package com.melvebex.weiwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The home screen's scroll container. */
public class NotifyingScrollView extends ScrollView {

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
