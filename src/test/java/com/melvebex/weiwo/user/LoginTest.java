/*
 * Drives the login screen through the UserTestBase helpers and checks what the app says, stores
 * and opens afterwards. The static login helper starts LoginActivity with a given intent, fills in
 * account and password and taps the button, and SettingsTest reuses it. Results are read from the
 * "stateCode" preferences, the latest toast, the next started intent and the IM service's login
 * answer, so each test depends on the stub server's accounts, such as 13800000001 with 123456. The
 * reset test runs FindPasswordActivity, then SetPasswordActivity, then two logins, in that order,
 * because each step takes its input from the one before.
 */
package com.melvebex.weiwo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyLouManagerActivity;
import com.melvebex.weiwo.activity.user.FindPasswordActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.activity.user.SetPasswordActivity;

import org.junit.Test;

import apistub.ApiServer;

/** Logging in with phone and password, resetting a forgotten password, and being sent to log in again. */
public class LoginTest extends UserTestBase {

    /**
     * Returns the activity without waiting, so each caller chooses between waiting for it to
     * finish and reading a refusal toast while it stays open.
     */
    static LoginActivity login(Intent intent, String phone, String password) {
        LoginActivity a = start(LoginActivity.class, intent);
        type(a, R.id.login_account, phone);
        type(a, R.id.login_password, password);
        click(a, R.id.login_btn);
        return a;
    }

    @Test
    public void loginStoresTheProfileAndSignsUpForIm() {
        // 13800000001 is the phone that UserTestBase.phone gives user id 1, which is why user_id
        // "1" is expected below.
        LoginActivity a = login(new Intent(), "13800000001", "123456");
        // A successful login closes the screen, so waiting for that first means the toast and
        // preferences are read only after the answer has been handled.
        waitFor(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("1", prefs("stateCode").getString("user_id", ""));
        assertEquals("张三", prefs("stateCode").getString("user_nickname", ""));
        // The default is the fake token that logIn would write, so this passes only if a token is
        // stored and differs from "tok" plus the phone; with no token stored, the default comes
        // back and the check fails.
        assertNotEquals("tok13800000001", prefs("stateCode").getString("user_token", "tok13800000001"));
        // 0 means the IM service accepted the phone as both name and password, so the login also
        // left a usable IM account.
        assertEquals(0, imLogin("13800000001"));
    }

    @Test
    public void anAdministratorFromTheMeTabGoesToBuildingManagement() {
        // "isperson" true marks a login started from the Me tab, and 13800000002 is user 2, the
        // building manager, so the next screen is building management.
        LoginActivity a = login(new Intent().putExtra("isperson", true), "13800000002", "654321");
        assertEquals(MyLouManagerActivity.class.getName(), name(started(a)));
    }

    @Test
    public void badInputIsCaughtAndAWrongPasswordRefused() {
        // Seven digits fail the account check before the password is looked at.
        login(new Intent(), "1380000", "123456");
        assertEquals("账号填写错误", toast());
        login(new Intent(), "13800000001", "");
        assertEquals("密码不能为空", toast());
        // A wrong password only toasts; isFinishing below shows the screen stays open so the user
        // can retry.
        LoginActivity a = login(new Intent(), "13800000001", "999999");
        assertEquals("密码错误", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        FindPasswordActivity find = start(FindPasswordActivity.class, new Intent());
        // The captcha the stub issued is copied straight into the field, so the test waits until
        // one exists.
        waitFor(() -> ApiServer.lastCaptcha() != null);
        type(find, R.id.et_find_phone, "13800000001");
        ((android.widget.TextView) find.findViewById(R.id.userfind_capcha)).setText(ApiServer.lastCaptcha());
        click(find, R.id.find_get_code);
        waitFor(() -> ApiServer.lastSmsCode("13800000001") != null);
        type(find, R.id.et_find_verification_code, ApiServer.lastSmsCode("13800000001"));
        click(find, R.id.find_next);
        // The intent the find screen started carries its step-1 data, so it is replayed into
        // SetPasswordActivity rather than built by hand.
        Intent step2 = started(find);
        SetPasswordActivity set = start(SetPasswordActivity.class, step2);
        type(set, R.id.register_password, "newpass1");
        type(set, R.id.register_password_confirm, "newpass1");
        click(set, R.id.register_go_on);
        assertEquals(LoginActivity.class.getName(), name(started(set)));
        assertEquals("修改成功,请重新登录", toast());
        // The old password 123456 must now be refused, which shows the server record changed.
        login(new Intent(), "13800000001", "123456");
        assertEquals("密码错误", toast());
        LoginActivity a = login(new Intent(), "13800000001", "newpass1");
        waitFor(a::isFinishing);
        assertEquals("登录成功", toast());
    }

    @Test
    public void aStaleTokenInTheMeTabAsksToLogIn() {
        // A user id paired with a token the stub never issued; the Me tab must notice this and
        // show its logged-out header.
        prefs("stateCode").edit().putString("user_id", "1").putString("user_token", "stale").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.Iv_personal_center_rl);
        waitFor(() -> main.findViewById(R.id.tv_head_right_unlogin) != null
                && main.findViewById(R.id.tv_head_right_unlogin).getVisibility() == View.VISIBLE);
        click(main, R.id.user_info);
        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), name(next));
        // The Me tab's login request carries isperson true, the same flag the administrator test
        // passes by hand.
        assertTrue(next.getBooleanExtra("isperson", false));
    }
}
