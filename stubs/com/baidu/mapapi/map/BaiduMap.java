// Stand-in for the Baidu map SDK's BaiduMap: the map of a TextureMapView. With no renderer, each marker
// is a row of its view (icon and title); tapping the row calls the marker click listener.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView view;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions o = (MarkerOptions) options;
        final Marker marker = new Marker(o.title);
        TextView row = new TextView(view.getContext());
        row.setText(o.title != null ? o.title : o.position == null ? "" : String.format(Locale.US,
                "%.5f, %.5f", o.position.latitude, o.position.longitude));
        if (o.icon != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(o.icon.resId, 0, 0, 0);
        }
        row.setPadding(16, 8, 16, 8);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.markers.addView(row);
        return marker;
    }

    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.status.target;
        view.centre.setText(target == null ? "" : String.format(Locale.US, "%.5f, %.5f", target.latitude, target.longitude));
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void clear() {
        view.markers.removeAllViews();
    }

    /** The plain view draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }
}
