/*
 * Simulates WeChat login on a device without WeChat: the login screen's WeChat button only shows a
 * not-installed toast, and authResponse then builds the SendAuth response WeChat would send and
 * uses the SDK's MMessageActV2.send to open the app's entry activity. WXEntryActivity either signs
 * in the account already bound to the code or opens WXBangActivity, where a new WeChat user binds
 * an existing account through WXLoginActivity or a new one through registration. Outcomes are
 * checked through toasts, user_id in "stateCode" and values in "WX_SP". The binding tests then log
 * in again with the same code to show the binding held.
 */
package com.melvebex.weiwo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.activity.user.RegisterActivity;
import com.melvebex.weiwo.activity.user.SetPasswordActivity;
import com.melvebex.weiwo.activity.user.WXBangActivity;
import com.melvebex.weiwo.activity.user.WXLoginActivity;
import com.melvebex.weiwo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Logging in with WeChat: the auth response WeChat hands back, for a bound and for a new WeChat user, who binds an account. */
public class WeChatTest extends UserTestBase {

    /** WeChat's answer to the login's auth request, as WeChat starts the app's entry with it. */
    static WXEntryActivity authResponse(int err, String code) {
        // errCode selects the path: ERR_OK carries a code for the login, while cancel and denial
        // carry null.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = err;
        resp.code = code;
        Bundle b = new Bundle();
        // The response is written into a Bundle, the form in which the SDK passes it between apps.
        resp.toBundle(b);
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        // The target package and content address the message to this app, as WeChat would.
        args.targetPkgName = app.getPackageName();
        args.bundle = b;
        args.content = "weixin://sendresp";
        MMessageActV2.send(app, args);
        // Robolectric records the start instead of running it, so the intent is taken back from
        // the application's shadow, given the wx_token_key extra and started by hand.
        Intent i = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return start(WXEntryActivity.class, i);
    }

    /** The login screen's WeChat button (WeChat itself is not on this device), then WeChat's answer. */
    static WXEntryActivity weChatLogin(String code) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_wx_login);
        // No WeChat is installed under Robolectric, so the button only toasts, and the auth answer
        // is faked afterwards.
        assertEquals("您尚未安装微信", toast());
        return authResponse(BaseResp.ErrCode.ERR_OK, code);
    }

    static void loggedInAs(String code, String uid) {
        // The entry screen closes once the login succeeds; the toast and user_id are read only
        // after that.
        waitFor(weChatLogin(code)::isFinishing);
        assertEquals("微信登录成功", toast());
        assertEquals(uid, prefs("stateCode").getString("user_id", ""));
    }

    @Test
    public void aBoundWeChatUserLogsIn() {
        // In the stub, "wx-code-zhangsan" is already bound to user 1.
        loggedInAs("wx-code-zhangsan", "1");
    }

    @Test
    public void aNewWeChatUserBindsAnExistingAccount() {
        Intent bind = started(weChatLogin("wx-new-1"));
        assertEquals(WXBangActivity.class.getName(), name(bind));
        // The stored openid is "o" plus the code: "wx-new-1" gives "owx-new-1".
        assertEquals("owx-new-1", prefs("WX_SP").getString("openid", ""));
        WXBangActivity choose = start(WXBangActivity.class, bind);
        click(choose, R.id.dialog_wxlogin_old);
        WXLoginActivity a = start(WXLoginActivity.class, started(choose));
        // User 2's credentials, the same as in LoginTest.
        type(a, R.id.login_account, "13800000002");
        type(a, R.id.login_password, "654321");
        click(a, R.id.login_btn);
        waitFor(a::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("2", prefs("stateCode").getString("user_id", ""));
        // The same code now signs straight in as user 2, which shows the binding was stored.
        loggedInAs("wx-new-1", "2");
    }

    @Test
    public void aNewWeChatUserBindsANewAccount() {
        WXBangActivity choose = start(WXBangActivity.class, started(weChatLogin("wx-new-2")));
        click(choose, R.id.dialog_wxlogin_new);
        assertEquals(RegisterActivity.class.getName(), name(started(choose)));
        // isWXL marks this registration as started from WeChat, and it ends with 绑定成功 where
        // RegisterTest's ends with 注册成功.
        assertTrue(prefs("WX_SP").getBoolean("isWXL", false));
        SetPasswordActivity set = start(SetPasswordActivity.class, started(registerStep1("13700000007", null)));
        type(set, R.id.register_password, "abc123");
        type(set, R.id.register_password_confirm, "abc123");
        click(set, R.id.register_go_on);
        assertEquals(MainActivity.class.getName(), name(started(set)));
        assertEquals("绑定成功", toast());
        assertEquals("13700000007", prefs("stateCode").getString("user_phone", ""));
        // The new user's id is not known in advance, so it is read from "stateCode"; the "-"
        // default can match no real id.
        loggedInAs("wx-new-2", prefs("stateCode").getString("user_id", "-"));
    }

    @Test
    public void aCancelledOrRefusedAuthOnlySaysSo() {
        // Cancel and denial each toast and sign no one in; no code is sent with either.
        authResponse(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("发送取消", toast());
        authResponse(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("发送被拒绝", toast());
        // No auth in this test succeeded, so binding an account is refused with a request to
        // authorize WeChat again.
        WXLoginActivity a = start(WXLoginActivity.class, new Intent());
        type(a, R.id.login_account, "13800000002");
        type(a, R.id.login_password, "654321");
        click(a, R.id.login_btn);
        assertEquals("微信请重新授权", toast());
    }
}
