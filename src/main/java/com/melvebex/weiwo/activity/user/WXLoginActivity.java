/*
 * Binds a WeChat authorization to an existing account. The user enters a phone number and
 * password, which are validated and sent as a login request. A successful login response fills the
 * user_* fields, and a bind request is then sent with the WeChat values saved in the "WX_SP"
 * preferences. When the bind response arrives, the held fields are written to sp, the JMessage
 * chat session is replaced by one logged in with the phone number (registering first when login
 * reports status 801003), and the activity finishes. Responses to both requests arrive through
 * onResponsed, dispatched by API type.
 */
package com.melvebex.weiwo.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.bean.LoginBean;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXLoginActivity extends BaseActivity {
    private EditText login_account;
    private EditText login_password;
    private String account;
    private String password;
    private Button btnLogin;
    private Intent intent;
    private boolean isWXL;
    private SharedPreferences WxSp;
    private TextView login_wxbtn,tv_find_pwd;
    /**
     * Filled from the login response and written to sp only when the bind response arrives, so
     * these fields carry state between the two responses.
     */
    String user_id;
    String user_token;
    String user_nickname;
    String user_phone;
    String user_address;
    String user_cardID;
    String is_auth;
    String user_flag;

    @Override
    public int getLayout() {
        return R.layout.activity_user_login;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        initView();
    }

    private void initView() {
        setTtile("微信绑定");
        setLeftImageBack();
        login_account = (EditText) findViewById(R.id.login_account);
        login_password = (EditText) findViewById(R.id.login_password);
        login_wxbtn = (TextView)findViewById(R.id.tv_wx_login) ;
        tv_find_pwd = (TextView)findViewById(R.id.tv_find_pwd);
        btnLogin = (Button) findViewById(R.id.login_btn);
        // The shared login layout is reused: the button reads as bind, and the WeChat-login and
        // find-password links are hidden.
        btnLogin.setText("绑定");
        login_wxbtn.setVisibility(View.GONE);
        tv_find_pwd.setVisibility(View.GONE);
        setViewClick(R.id.Tv_title_right_text);
        setViewClick(R.id.tv_find_pwd);
        setViewClick(R.id.login_btn);
        setViewClick(R.id.tv_wx_login);
    }

    @Override
    public void OnViewClick(View v) {
        // Only the login button is handled; clicks on the other registered views fall through the
        // switch with no effect.
        switch (v.getId()) {
            case R.id.login_btn:
                checkLoginDate();
                break;

        }
    }

    private void checkLoginDate() {
        account = login_account.getText().toString().trim();
        password = login_password.getText().toString().trim();
        // Checked in order: an account that fails the phone pattern stops with a toast before the
        // password is looked at, and a password that is blank after trimming also stops.
        if (!checkMobile(account)) {
            ShowToast("账号填写错误");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ShowToast("密码不能为空");
            return;
        }
        requestLogin();
    }

    private void requestLogin() {
        // The dialog is dismissed at the start of onResponsed, for either response.
        showProgressDialog("登录中...");
        RequestParams param = new RequestParams();
        param.put("personphone", account);
        param.put("passwd", password);
        param.put("device", getDeviceId_2());
        param.put("device_type", "1");
        execApi(ApiType.USERLOGIN, param);
    }

    //微信绑定
    private void WXBang() {
        // openid, unionid and create_time all default to an empty string, so a missing key shows
        // the re-authorize toast instead of sending the bind request.
        SharedPreferences WxSp = mContext.getSharedPreferences("WX_SP",  mContext.MODE_PRIVATE);
        String openId,unionid,create_time;
        openId = WxSp.getString("openid","");
        unionid = WxSp.getString("unionid","");
        create_time = WxSp.getString("create_time","");

       if(openId==null||openId.equals("")||unionid==null||unionid.equals("")||create_time==null||create_time.equals("")){
           ShowToast("微信请重新授权");
        }else{
            RequestParams params=new RequestParams();
            params.put("openid", openId);
            // token and uid come from the login response, so this must only run after the
            // USERLOGIN branch has filled user_token and user_id.
            params.put("token", user_token);
            params.put("uid", user_id);
            params.put("unionid", unionid);
            params.put("create_time", create_time);
            execApi(ApiType.USERWXBang, params);
        }
    }


    @Override
    public void onResponsed(Request request) {
        disMissDialog();
        if (request.getApi().equals(ApiType.USERLOGIN)) {
            // Errno "1000" is taken as success; any other code shows the server's errmsg. A null
            // bean or null data ends here without binding.
            if ("1000".equals(request.getData().getErrno())) {
                LoginBean bean = (LoginBean) request.getData();
                if (null!=bean){
                    LoginBean.Data data = bean.getData();
                    if (null!=data){
                        Log.e("ssssssssss",data.getUserId());
                        user_id = data.getUserId();
                        user_token = data.getToken();
                        user_nickname = data.getNickname();
                        user_phone = data.getPersonphone();
                        user_address = data.getCompany_address();
                        user_cardID = data.getCardID();
                        is_auth = data.getIs_auth();
                        user_flag = data.getUser_flag();
                        WXBang();
                    }
                }
            } else {

                ShowToast(request.getData().getErrmsg());
            }
        } else if (request.getApi().equals(ApiType.USERWXBang)) {
            // Reaching this branch stores the fields cached from the login response, then switches
            // the chat session.
            ShowToast("绑定成功"); /*修改信息*/
            sp.putString("user_id", user_id);
            sp.putString("user_token", user_token);
            sp.putString("user_nickname", user_nickname);
            sp.putString("user_phone", user_phone);
            sp.putString("user_address", user_address);
            sp.putString("user_cardID", user_cardID);
            sp.putString("is_auth", is_auth);
            sp.putString("user_flag", user_flag);
            // Copied into a final local so the anonymous callbacks can capture it; the phone
            // number is used as both username and password for the chat account.
            final String userphone = user_phone;
            JMessageClient.logout();
            // Login only proceeds when getMyInfo reports no current user after the logout.
            if (null==JMessageClient.getMyInfo()){
                JMessageClient.login( userphone, userphone, new BasicCallback() {
                    @Override
                    public void gotResult(int status, String desc) {
                        // Status 801003 triggers a register with the same credentials followed by
                        // a second login; any other status is only logged.
                        if (status == 801003) {
                            JMessageClient.register( userphone, userphone, new BasicCallback() {
                                @Override
                                public void gotResult(int registerStatus, String registerDesc) {
                                    if (registerStatus == 0) {
                                        Log.i("registerjiguang","status = " + status);
                                        JMessageClient.login(userphone, userphone, new BasicCallback() {
                                            @Override
                                            public void gotResult(int loginCode, String loginMessage) {
                                                Log.i("LoginController", "status = " + loginCode);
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


            // Runs right after the asynchronous chat login is started, so the activity closes
            // without waiting for the callbacks.
            finish();

        }
    }


    /**
     * True only when the whole string matches: an optional leading 0, a two-digit prefix from the
     * listed 13x/15x/18x/14x/17x sets, then eight digits. E.g. "13812345678" matches while
     * "12812345678" does not. A null input makes matcher throw, and the catch turns that into
     * false.
     */
    public static boolean checkMobile(String mobile) {
        boolean flag = false;
        try {

            String regExp = "^0?(13[0-9]|15[012356789]|18[0123456789]|14[57]|17[0-9])[0-9]{8}$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(mobile);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


}
