// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map has no engine, key check or
// projection to set up, so both calls have nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
