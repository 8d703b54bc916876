// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: the map app that would navigate is
// missing or too old.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
