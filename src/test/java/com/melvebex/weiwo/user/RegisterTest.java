/*
 * Runs registration end to end: registerStep1 from UserTestBase covers phone, captcha, SMS code
 * and terms, and SetPasswordActivity completes the sign-up. Success is judged by the next screen,
 * the toast, the phone stored in "stateCode" and the IM service accepting the phone as name and
 * password. The second test walks the refusals in the order the flow meets them. The terms test
 * also fetches ApiType.registurl directly, so the stub server must be reachable at that URL.
 */
package com.melvebex.weiwo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.RegisterActivity;
import com.melvebex.weiwo.activity.user.RegisterAgreementActivity;
import com.melvebex.weiwo.activity.user.SetPasswordActivity;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.ApiServer;

/** Registering: phone, captcha, SMS code, the terms, then a password; the IM account comes with it. */
public class RegisterTest extends UserTestBase {

    @Test
    public void registerThenTheAccountIsSignedIn() {
        // 13700000009 must be unused in the stub; a registered phone stops at "该手机号已注册" instead,
        // as the next test shows.
        Intent step2 = started(registerStep1("13700000009", null));
        assertEquals(SetPasswordActivity.class.getName(), name(step2));
        SetPasswordActivity set = start(SetPasswordActivity.class, step2);
        type(set, R.id.register_password, "abc123");
        type(set, R.id.register_password_confirm, "abc123");
        click(set, R.id.register_go_on);
        // A password reset goes back to LoginActivity, but a finished registration goes to
        // MainActivity already signed in.
        assertEquals(MainActivity.class.getName(), name(started(set)));
        assertEquals("注册成功", toast());
        assertEquals("13700000009", prefs("stateCode").getString("user_phone", ""));
        assertEquals(0, imLogin("13700000009"));
    }

    @Test
    public void phoneIsCheckedOnTheScreenAndCodesByTheServer() {
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        // The empty phone and then a seven-digit phone are both refused before the test waits for
        // a captcha, so these checks do not depend on one.
        click(reg, R.id.register_get_code);
        assertEquals("手机号码不能为空", toast());
        type(reg, R.id.register_phone, "1234567");
        click(reg, R.id.register_get_code);
        assertEquals("请填写正确的手机号", toast());
        waitFor(() -> ApiServer.lastCaptcha() != null);
        // 13800000001 is user 1 in the stub, so asking for a code for it is refused as already
        // registered.
        type(reg, R.id.register_phone, "13800000001");
        type(reg, R.id.register_capcha, ApiServer.lastCaptcha());
        click(reg, R.id.register_get_code);
        assertEquals("该手机号已注册", toast());
        // "000000" replaces the real SMS code, so verification is refused and RegisterActivity
        // stays open.
        reg = registerStep1("13700000008", "000000");
        assertEquals("短信验证码错误", toast());
        assertFalse(reg.isFinishing());
        // Started directly with activityType "1", so the password mismatch can be checked without
        // another run of step 1.
        SetPasswordActivity set = start(SetPasswordActivity.class, new Intent().putExtra("activityType", "1"));
        type(set, R.id.register_password, "abc123");
        type(set, R.id.register_password_confirm, "abc124");
        click(set, R.id.register_go_on);
        assertEquals("两次密码不相同", toast());
    }

    @Test
    public void theTermsComeFromTheServer() throws Exception {
        RegisterAgreementActivity terms = start(RegisterAgreementActivity.class, new Intent());
        WebView web = terms.findViewById(R.id.wv_register_agreement);
        // The shadow reports the URL the WebView was asked to load, which must be exactly the
        // configured agreement address.
        assertEquals(ApiType.registurl, shadowOf(web).getLastLoadedUrl());
        // Fetching the same URL here shows the server really serves the agreement text, not just
        // that the WebView pointed at it.
        try (InputStream in = new URL(ApiType.registurl).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户注册协议"));
        }
    }
}
