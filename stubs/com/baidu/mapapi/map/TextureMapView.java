// Stand-in for the Baidu map SDK's TextureMapView: a plain view in place of the rendered map, showing the
// centre set on its BaiduMap and a list of its markers. It has no controls and nothing to render, so the
// control and lifecycle calls have nothing to do.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TextureMapView extends LinearLayout {
    final TextView centre;
    final LinearLayout markers;
    private final BaiduMap map;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFE8EEF0);
        centre = new TextView(context);
        centre.setPadding(16, 8, 16, 8);
        addView(centre);
        markers = new LinearLayout(context);
        markers.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(markers);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
