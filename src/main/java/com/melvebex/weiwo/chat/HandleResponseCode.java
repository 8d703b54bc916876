/*
 * Maps an IM status code to a toast. 0 means success and shows nothing, a handful of known codes
 * get fixed texts, and any other code shows a generic error with the number appended; for example
 * 123 gives "聊天服务出错（123）".
 */
package com.melvebex.weiwo.chat;

import android.content.Context;
import android.widget.Toast;

/**
 * Turns an IM service response code into a toast.
 */
public class HandleResponseCode {

    /**
     * @param longToast shows the toast for the long duration
     */
    public static void onHandle(Context context, int status, boolean longToast) {
        String text;
        switch (status) {
            case 0:
                // Success returns before any toast is built, so callers can pass every result code
                // without filtering it.
                return;
            case 801003:
                text = "聊天账号不存在";
                break;
            case 801004:
                text = "聊天账号密码错误";
                break;
            case 898001:
                text = "聊天账号已存在";
                break;
            case 871300:
                text = "尚未登录聊天服务，请重新登录";
                break;
            case 871303:
                text = "聊天账号不能为空";
                break;
            case 871304:
                text = "聊天密码不能为空";
                break;
            case 871308:
                text = "聊天服务尚未初始化";
                break;
            default:
                text = "聊天服务出错（" + status + "）";
        }
        Toast.makeText(context, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
