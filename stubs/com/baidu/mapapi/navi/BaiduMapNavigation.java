// Stand-in for the Baidu map SDK's BaiduMapNavigation: navigation is handed to the map app, which the
// stand-in never has, so it answers with the exception for a missing map app.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        throw new BaiduMapAppNotSupportNaviException("map app not installed");
    }
}
