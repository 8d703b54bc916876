/*
 * Starts a Baidu location client in the constructor and waits for the first usable fix. The
 * listener records the point and city in volatile fields, then posts the marker and the map move
 * to the main thread. Once a point exists the listener unregisters and the client stops. The
 * getters can be read from any thread and report an empty city or a null point until that first
 * fix.
 */
package com.melvebex.weiwo.map.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.melvebex.weiwo.R;

/** Locates the device once (BD09LL), marks the spot on the map and centres the map on it. */
public class LocationUtil {
    private final LocationClient client;
    private final BaiduMap map;
    /**
     * Used so the map updates run on the main thread, whatever thread delivers the location.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * volatile so that a fix written on the callback thread is seen by readers on other threads; a
     * non-null point also marks that the device has been located.
     */
    private volatile LatLng point;
    private volatile String city = "";

    public LocationUtil(Context context, BaiduMap baiduMap) {
        map = baiduMap;
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0); // one fix only
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
                // point is still null after a rejected fix, so the client keeps running and the
                // listener stays registered for another callback.
                if (point != null) {
                    client.unRegisterLocationListener(this);
                    client.stop();
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        client.start();
    }

    private void onLocation(BDLocation location) {
        // Ignores null locations and anything after the first accepted fix, so the marker is added
        // at most once.
        if (location == null || point != null) {
            return;
        }
        int type = location.getLocType();
        // Only GPS, network and offline results count as a fix; any other type is dropped without
        // touching the fields.
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            return;
        }
        // A null city keeps the previous value, so city stays "" when a fix carries no address.
        if (location.getCity() != null) {
            city = location.getCity();
        }
        final LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        // Set before the post, so another thread can read the point before the map has moved.
        point = here;
        main.post(new Runnable() {
            @Override
            public void run() {
                map.addOverlay(new MarkerOptions().position(here)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_position)).title(city));
                map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(here).zoom(15).build()));
            }
        });
    }

    /** The located city; empty before the first fix. */
    public String getLocationString() {
        return city;
    }

    /** The located point; null before the first fix. */
    public LatLng getLocationpoin() {
        return point;
    }
}
