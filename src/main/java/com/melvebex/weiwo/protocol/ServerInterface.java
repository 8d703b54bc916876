/*
 * Turns an ApiType and its parameters into a parsed ResponseResult. getResponseByApi chooses GET,
 * multipart or form POST on NetworkHelper from the API's request method. request then requires
 * HTTP 200, reads the body as UTF-8 text and hands it to parseJson with the API's result class.
 * parseJson maps the server's errno codes to fixed status results, and otherwise binds the JSON to
 * that class with fastjson.
 */
package com.melvebex.weiwo.protocol;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melvebex.weiwo.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerInterface {
    private static final String TAG = "ServerInterface";

    private NetworkHelper mHelper;

    public ServerInterface() {
        mHelper = new NetworkHelper();
    }

    /**
     * Network failures are swallowed in getResponseByApi and surface here as a null response,
     * giving an "http_error" result instead of an exception. Any non-200 status throws
     * NetworkException with its code and reason. A 200 with no entity returns null. Reading or
     * parsing errors are wrapped in NetworkException, and the entity is consumed in every case so
     * the connection can be reused.
     */
    public ResponseResult request(ApiType api, RequestParams params)
            throws NetworkException {
        ResponseResult result = null;
        HttpResponse response = getResponseByApi(api, params);
        if (response == null) {
            result = new ResponseResult("http_error", "", "");
            return result;
        }

        HttpEntity entity = response.getEntity();
        StatusLine statusLine = response.getStatusLine();

        if (HttpStatus.SC_OK == statusLine.getStatusCode()) {
            if (entity != null) {
                InputStream in;
                try {
                    in = entity.getContent();
                    response.getFirstHeader(HTTP.CONTENT_ENCODING);

                    String json = Inputstr2Str_Reader(in, "UTF-8");
                    Log.i("info_json", json);

                    LogUtil.d(TAG, "request. json.length = " + json);
                    result = parseJson(json, getJsonClassByApi(api));
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NetworkException(e);
                } finally {
                    try {
                        entity.consumeContent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.e(TAG,
                    "HTTP CODE :" + statusLine.getStatusCode());
            throw new NetworkException(statusLine.getStatusCode(),
                    statusLine.getReasonPhrase());
        }
        return result;
    }

    // 解析得到的数据为以后处理的类
    private ResponseResult parseJson(String json, Class<? extends ResponseResult> cls) throws JSONException {
        ResponseResult result = null;
        try {
            JSONObject jobj =new JSONObject(json);
            String errno="";
            if (jobj.toString().contains("errno")) {
                errno =jobj.getString("errno");
            }
            // 如果不在登陆的状态下
            if ("1009".equals(errno)) {
                result = new ResponseResult("relogin", "", "");
            }else if ("1003".equals(errno)){//登录部分
                if (jobj.toString().contains("data")) {
                    // With data present it becomes the third field; otherwise errmsg fills both
                    // the second and third fields.
                    result = new ResponseResult("errorlogin", jobj.getString("errmsg"), jobj.getString("data"));
                }else {
                    result = new ResponseResult("errorlogin", jobj.getString("errmsg"), jobj.getString("errmsg"));
                }
            } else {
                if (jobj.toString().contains("jpeg;base64,")) {   //判断data数据是否是base64编码的图片
                    // Image payloads skip fastjson binding and come back as a plain result with
                    // status "1000" and the data string.
                    result = new ResponseResult("1000", jobj.getString("errmsg"), jobj.getString("data"));
                }else {
                    // 空字符串的data按null处理
                    if (jobj.getString("data").equals("")) {
						// In org.json, putting a null value removes the key, so fastjson then
						// leaves the class's data field at its default.
						jobj.put("data", null);
					}
                    result = JSON.parseObject(jobj.toString(), cls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new ResponseResult("parse_data_failed", "", "");
        }
        return result;
    }

    // 把网络获取的输入流转换为字符串
    public static String Inputstr2Str_Reader(InputStream in, String encode) {
        String str = "";
        try {
            if (encode == null || encode.equals("")) {
                // 默认以UTF-8形式
                encode = "utf-8";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, encode));
            StringBuffer strBuffer = new StringBuffer();
            while ((str = reader.readLine()) != null) {
                strBuffer.append(str);
                strBuffer.append("\n");
            }
            return strBuffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return str;
    }

    /**
     * params must not be null: buildDebugUrl iterates its keys outside the NetworkException catch.
     * Any RequestMethod other than GET or FILE is sent as a form POST. A NetworkException is
     * logged and turned into a null return.
     */
    private HttpResponse getResponseByApi(ApiType api, RequestParams params) {
        LogUtil.i(TAG, buildDebugUrl(api, params));
        HttpResponse response = null;
        try {
            if (api.getRequestMethod() == ApiType.RequestMethod.GET) {
                response = mHelper.performGet(api.getOpt(), params);
            } else if (api.getRequestMethod() == ApiType.RequestMethod.FILE) {
                response = mHelper.postFile(api.getOpt(), params);
            } else {
                response = mHelper.performPost(api.getOpt(), params);
            }

        } catch (NetworkException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return response;
    }

    /**
     * Builds a log-only URL with unencoded values, skipping file keys; the last "&", or the "?"
     * when nothing was added, is removed.
     */
    private String buildDebugUrl(ApiType api, RequestParams params) {
        StringBuffer url = new StringBuffer();
        url.append(api.getOpt());
        url.append("?");
        for (String key : params.keySet()) {
            if (key.startsWith(NetworkHelper.Post_Entity_File_Data)) {
                continue;
            }

            url.append(key);
            url.append("=");
            url.append(params.get(key));
            url.append("&");
        }
        url.deleteCharAt(url.length() - 1);
        return url.toString();
    }

    /**
     * The result class that parseJson binds successful responses to is taken directly from the
     * ApiType.
     */
    public static Class<? extends ResponseResult> getJsonClassByApi(ApiType api) {
        return api.getClazz();
    }
}
