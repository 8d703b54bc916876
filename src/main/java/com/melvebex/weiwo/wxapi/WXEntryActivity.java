/*
 * Receives the results that the WeChat SDK returns for login and share requests. A successful
 * login code is exchanged with the server, and the user is then signed in to JMessage IM. onCreate
 * hands the launching intent to IWXAPI.handleIntent, which calls back onReq or onResp. A login
 * response with ERR_OK stores the code in the WX_SP preferences and sends a USERWXLOGIN request.
 * onResponse then either saves the returned profile into BaseActivity.sp and starts the IM login,
 * or, when the server reports that the user does not exist, stores the WeChat identifiers and
 * opens WXBangActivity.
 */
package com.melvebex.weiwo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.activity.user.WXBangActivity;
import com.melvebex.weiwo.bean.LoginBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.OnApiDataReceivedCallback;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
        OnApiDataReceivedCallback {
    // 微信登录与分享返回监听
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, true, turns on the SDK's signature check for the app id passed as
        // the second argument.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Whatever the request type, MainActivity is started in a new task; any exception from
        // startActivity is discarded.
        Log.d("WXEntry", "type=" + baseReq.getType());
        try {
            Intent it = new Intent(this, MainActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is the SendAuth login command and type 2 the share command, matching the inline
        // labels; other response types are ignored and leave the activity open.
        if (resp.getType() == 1) {//登录
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "发送被拒绝", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast relies on type 1 responses being SendAuth.Resp, which carries the
                    // authorization code.
                    SendAuth.Resp authresp = (SendAuth.Resp) resp;
                    String code = authresp.code;
                    SharedPreferences.Editor editor = getApplicationContext()
                            .getSharedPreferences("WX_SP", MODE_PRIVATE).edit();
                    editor.putString("code", code);
                    // isWXL stays true while the code awaits the server: onResponse clears it on
                    // success and sets it again when the account must be bound.
                    editor.putBoolean("isWXL", true);
                    editor.apply();
                    // No finish here; the activity stays open until onResponse handles the
                    // server's answer.
                    requestWXLogin(code);
                    break;
                default:
                    Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        } else if (resp.getType() == 2) {// 分享
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "分享成功!", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "分享取消!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Every share result closes the activity, including error codes that show no toast.
            finish();
        }
    }

    /**
     * 微信登录
     */
    private void requestWXLogin(String code) {
        // Sends only the code; the server's answer comes back through onResponse because this
        // activity is passed as the callback.
        RequestParams params = new RequestParams();
        params.put("code", code);
        ApiType api = ApiType.USERWXLOGIN;
        Request request = new Request();
        request.setApi(api);
        request.setParams(params);
        request.executeNetworkApi(this);
    }

    @Override
    public void onResponse(Request request) {
        if (request.getApi().equals(ApiType.USERWXLOGIN)) {
            SharedPreferences.Editor editor = getApplicationContext()
                    .getSharedPreferences("WX_SP", MODE_PRIVATE).edit();
            if (request.isSuccess()) {
                // Clears the pending-login flag set in onResp now that the server has accepted the
                // code.
                editor.putBoolean("isWXL", false);
                editor.apply();
                Toast.makeText(getApplicationContext(), "微信登录成功", Toast.LENGTH_SHORT).show();
                // The cast expects USERWXLOGIN data to be a LoginBean; a null bean or a null data
                // object skips all storage, but the activity still finishes.
                final LoginBean loginBean = (LoginBean) request.getData();
                if (loginBean != null) {
                    LoginBean.Data data = loginBean.getData();
                    if (data != null) {
                        Log.e("ssssssssss", data.getUserId());
                        // Session and profile fields go into BaseActivity's shared store, where
                        // the rest of the app can read them.
                        BaseActivity.sp.putString("user_id", data.getUserId());
                        BaseActivity.sp.putString("user_token", data.getToken());
                        BaseActivity.sp.putString("user_nickname", data.getNickname());
                        BaseActivity.sp.putString("user_phone", data.getPersonphone());
                        BaseActivity.sp.putString("user_address", data.getCompany_address());
                        BaseActivity.sp.putString("user_cardID", data.getCardID());
                        BaseActivity.sp.putString("is_auth", data.getIs_auth());
                        BaseActivity.sp.putString("user_flag", data.getUser_flag());
                        final String userphone=data.getPersonphone();
                        // 极光 IM 登录，用户不存在时注册
                        JMessageClient.logout();
                        UserInfo myinfo = JMessageClient.getMyInfo();
                        if (myinfo==null){
                            JMessageClient.login(data.getPersonphone(), data.getPersonphone(), new BasicCallback() {
                                @Override
                                public void gotResult(final int status, String desc) {
                                    // 801003 is the status this code answers by registering the
                                    // same phone number and then logging in again once
                                    // registration returns 0; any other status is only logged.
                                    if (status == 801003) {
                                        JMessageClient.register(userphone, userphone, new BasicCallback() {
                                            @Override
                                            public void gotResult(int status2, String desc) {
                                                if (status2 == 0) {
                                                    Log.i("registerjiguang", "status = " + status);
                                                    JMessageClient.login(userphone, userphone, new BasicCallback() {
                                                        @Override
                                                        public void gotResult(int status3, String desc3) {
                                                            Log.i("LoginController", "status = " + status3);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else {
                                        Log.i("LoginController", "status = " + status);
                                    }
                                }
                            });
                        }
                    }
                }
                // Runs after every successful server response, whether or not profile data was
                // present.
                finish();

            } else {
                // Only this exact errmsg, "用户不存在" (user does not exist), leads to binding; any
                // other failure closes the activity without a message.
                if (request.getData().getErrmsg() != null && request
                        .getData().getErrmsg().equals("用户不存在")) {
                    try {
                        // The msg field is parsed as JSON holding openid, unionid and create_time.
                        JSONObject json = new JSONObject(request.getData().getMsg());
                        editor.putString("openid", json.getString("openid"));
                        editor.putString("unionid", json.getString("unionid"));
                        editor.putString("create_time", json.getString("create_time"));
                        // The three ids are applied first and isWXL is applied separately; a
                        // missing key throws JSONException and skips writes not yet applied, but
                        // WXBangActivity is still opened.
                        editor.apply();
                        editor.putBoolean("isWXL", true);
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Opened from the application context so the user can bind the WeChat account,
                    // after which this activity finishes.
                    startActivity(new Intent(getApplicationContext(),
                            WXBangActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
        }
    }
}
