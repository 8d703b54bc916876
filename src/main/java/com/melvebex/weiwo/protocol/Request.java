/*
 * Wraps one API call: the caller sets api and params, then executeNetworkApi runs
 * ServerInterface.request on a background thread, stores the result in data and posts the callback
 * to the main thread with this Request, from which getData, isSuccess and showErrorMsg read it.
 * All instances share one single-thread executor, so a slow call holds up every call sent after
 * it.
 */
package com.melvebex.weiwo.protocol;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvebex.weiwo.net.util.App;
import com.melvebex.weiwo.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One API call: runs off the main thread and reports back on it. Calls run one after another, in the order sent. */
public class Request {
    private static final String TAG = "Request";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(1);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ApiType api;
    private RequestParams params;
    private ResponseResult data;

    public void setApi(ApiType api) {
        this.api = api;
    }

    public ApiType getApi() {
        return api;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public RequestParams getParams() {
        return params;
    }

    public void executeNetworkApi(final OnApiDataReceivedCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ResponseResult result = null;
                try {
                    // A missing params map is sent as an empty one rather than null.
                    result = new ServerInterface().request(api, params != null ? params : new RequestParams());
                } catch (Exception e) {
                    LogUtil.e(TAG, api + ": " + e);
                }
                // A thrown exception or a null result is replaced by a synthetic http_error
                // response, which is why getData is non-null by the time the callback runs.
                data = result != null ? result : new ResponseResult("http_error", "网络异常", "");
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(Request.this);
                        }
                    }
                });
            }
        });
    }

    /** Never null once the callback runs; failures carry errno "http_error". */
    public ResponseResult getData() {
        return data;
    }

    public boolean isSuccess() {
        return data != null && "1000".equals(data.getErrno());
    }

    public void showErrorMsg() {
        if (data == null || App.getApp() == null) {
            return;
        }
        String msg = data.getErrmsg();
        // The server's errmsg wins; only an empty one falls back by errno, and an unknown errno
        // shows nothing. The synthetic http_error already carries errmsg "网络异常", so that text is
        // shown as is, not the longer fallback.
        if (TextUtils.isEmpty(msg)) {
            String errno = data.getErrno();
            if ("relogin".equals(errno)) {
                msg = "登录已失效，请重新登录";
            } else if ("http_error".equals(errno)) {
                msg = "网络异常，请检查网络连接";
            } else if ("parse_data_failed".equals(errno)) {
                msg = "数据解析失败";
            } else {
                return;
            }
        }
        App.getApp().showToast(msg);
    }
}
