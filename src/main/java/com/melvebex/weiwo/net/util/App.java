package com.melvebex.weiwo.net.util;

import android.provider.Settings;

import com.melvebex.weiwo.MyApplication;

/** Holds the running application for code that has no Context. */
public class App {
    private static MyApplication app;

    public static void setApp(MyApplication application) {
        app = application;
    }

    public static MyApplication getApp() {
        return app;
    }

    /** A stable id of this device (Android id); empty when unknown. */
    public static String imei() {
        String id = null;
        if (app != null) {
            try {
                id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        return id != null ? id : "";
    }
}
