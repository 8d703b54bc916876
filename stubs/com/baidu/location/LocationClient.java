// Stand-in for the Baidu location SDK's LocationClient: with no device to ask, start() reports one fix
// read from System properties weiwo.location.city/.lat/.lng/.type (default Beijing, a network fix)
// to the registered listeners, posted on the main thread, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(
                        option.needAddress ? System.getProperty("weiwo.location.city", "北京市") : null,
                        Double.parseDouble(System.getProperty("weiwo.location.lat", "39.915")),
                        Double.parseDouble(System.getProperty("weiwo.location.lng", "116.404")),
                        Integer.parseInt(System.getProperty("weiwo.location.type", "161")));
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
