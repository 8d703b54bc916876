/*
 * Covers MySettingActivity and the account changes reached from it or from MyInformationActivity:
 * password, bank card, logout, push, cache, version check and the help pages. Sessions are faked
 * with logIn from UserTestBase, and settings() writes one before starting the settings screen.
 * Outcomes are read from toasts, dialogs through dialog(), next started intents and the preference
 * files "stateCode", "WX_SP" and "jpush". The version test writes the static ApiType.nversion, and
 * the @After hook clears it so later tests start without it.
 */
package com.melvebex.weiwo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.AboutUsActivity;
import com.melvebex.weiwo.activity.personal.ChangeNumberActivity;
import com.melvebex.weiwo.activity.personal.ChangePwdActivity;
import com.melvebex.weiwo.activity.personal.LegalDisclaimerActivity;
import com.melvebex.weiwo.activity.personal.MyInformationActivity;
import com.melvebex.weiwo.activity.personal.MySettingActivity;
import com.melvebex.weiwo.activity.user.HelpActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apistub.ApiServer;
import cn.jpush.im.android.api.JMessageClient;

/** The settings screen and the account changes reached from it or from the profile. */
public class SettingsTest extends UserTestBase {

    /**
     * ApiType.nversion is static and outlives a single test, so it is cleared after each one to
     * keep the version test's value from reaching the next.
     */
    @After
    public void forgetTheCheckedVersion() {
        ApiType.nversion = "";
    }

    /**
     * Writes the session first and starts the screen second, so the screen never exists without a
     * user.
     */
    static MySettingActivity settings(String uid) {
        logIn(uid);
        return start(MySettingActivity.class, new Intent());
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        logIn("1");
        ChangePwdActivity a = start(ChangePwdActivity.class, new Intent());
        // "000000" is the wrong old password for user 1, yet the mismatched confirmation is
        // reported first, so the screen checks confirmation before it checks the old password.
        type(a, R.id.change_old_pwd, "000000");
        type(a, R.id.change_new_pwd, "abcdef");
        type(a, R.id.change_new_pwd_confirm, "abcdeg");
        click(a, R.id.change_pwd_btn);
        assertEquals("新密码和确认密码不相同", toast());
        type(a, R.id.change_new_pwd_confirm, "abcdef");
        click(a, R.id.change_pwd_btn);
        assertEquals("原密码错误", toast());
        // Only the right old password leads to LoginActivity, and logging in with abcdef
        // afterwards shows the server stored the new password.
        type(a, R.id.change_old_pwd, "123456");
        click(a, R.id.change_pwd_btn);
        assertEquals(LoginActivity.class.getName(), name(started(a)));
        LoginActivity login = LoginTest.login(new Intent(), "13800000001", "abcdef");
        waitFor(login::isFinishing);
    }

    @Test
    public void changeBankCardShowsItAndMarksTheAccountVerified() {
        // User 3's phone is 13900000003. is_auth is set to "0" first, so reading "1" later proves
        // the card change set it.
        logIn("3");
        prefs("stateCode").edit().putString("is_auth", "0").commit();
        MyInformationActivity info = start(MyInformationActivity.class, new Intent());
        click(info, R.id.user_account_num);
        Intent change = started(info);
        ChangeNumberActivity a = start(ChangeNumberActivity.class, change);
        type(a, R.id.et_change_namebank, "王五");
        type(a, R.id.et_change_open_bank_name, "招商银行北京分行");
        type(a, R.id.et_change_bank_card_num, "6225880011112222");
        // The confirmation differs from the number only in its last four digits (2222 against
        // 3333), which is enough to get the mismatch toast.
        type(a, R.id.et_change_bank_card_numok, "6225880011113333");
        click(a, R.id.tv_change_bank_card);
        assertEquals("两次银行卡号不一致", toast());
        type(a, R.id.et_change_bank_card_numok, "6225880011112222");
        click(a, R.id.tv_change_bank_card);
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("1", prefs("stateCode").getString("is_auth", ""));
        // The result is handed back by hand through the shadow, as if ChangeNumberActivity had
        // returned to MyInformationActivity, which then shows the new card number.
        shadowOf(info).receiveResult(change, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("6225880011112222", ((TextView) info.findViewById(R.id.user_account_numnum)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndTheImSession() {
        // Registering and logging in to the IM service first gives logout a live session to end,
        // so a null getMyInfo afterwards means logout closed it.
        JMessageClient.register("13800000001", "13800000001", null);
        JMessageClient.login("13800000001", "13800000001", null);
        // A stored openid checks that logout also clears the WeChat binding kept in "WX_SP".
        prefs("WX_SP").edit().putString("openid", "oWx0001").commit();
        MySettingActivity a = settings("1");
        click(a, R.id.setting_logout);
        // dialog clicks 确定 and returns the dialog's text, so the prompt is checked and confirmed
        // in one call.
        assertTrue(dialog("确定").contains("确定要退出此账号？"));
        Intent next = started(a);
        assertEquals(LoginActivity.class.getName(), name(next));
        // The defaults are null, so reading "" proves the values were overwritten with empty
        // strings rather than removed.
        assertEquals("", prefs("stateCode").getString("user_token", null));
        assertEquals("", prefs("WX_SP").getString("openid", null));
        assertNull(JMessageClient.getMyInfo());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushTurnsOffAndOnAndIsRemembered() {
        MySettingActivity a = settings("1");
        // One click stops push and records stopped true in "jpush"; a freshly started settings
        // screen then shows the box unchecked, so the state is read back from storage.
        click(a, R.id.cb_msg);
        assertTrue(prefs("jpush").getBoolean("stopped", false));
        CheckBox shown = start(MySettingActivity.class, new Intent()).findViewById(R.id.cb_msg);
        assertFalse(shown.isChecked());
        // The second click goes to the first screen again and must undo both preference values.
        click(a, R.id.cb_msg);
        assertFalse(prefs("jpush").getBoolean("stopped", true));
        assertTrue(prefs("stateCode").getBoolean("is_check_message", false));
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        MySettingActivity a = settings("1");
        // Puts a file in the cache directory so there is something for clearing to remove.
        File f = new File(a.getCacheDir(), "img.tmp");
        assertTrue(f.createNewFile());
        click(a, R.id.setting_clear_cache);
        assertEquals("清除成功", toast());
        assertFalse(f.exists());
    }

    @Test
    public void aNewerVersionIsOfferedThenTheStorePageOpens() {
        MySettingActivity a = settings("1");
        click(a, R.id.setting_update);
        // With no override, the stub's version is not newer, so the app reports it is up to date.
        assertEquals("亲，当前已经是最新版本！", toast());
        // Makes the stub report 1.6 as the current version_id.
        ApiServer.set("version", "version_id", "1.6");
        click(a, R.id.setting_update);
        // Each of two dialogs shown in turn has a 立即更新 button; clicking through both leads to the
        // store intent checked below.
        assertTrue(dialog("立即更新").contains("检测到新版本：1.6"));
        assertTrue(dialog("立即更新").contains("发现新版本1.6"));
        Intent store = started(a);
        // The store intent is implicit, with an action and a URI and no component, so it is
        // checked directly instead of through name().
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(ApiType.yingyongbaoUrl, store.getDataString());
        // Cleared so MainActivity starts with nothing remembered and must offer 1.6 by itself.
        ApiType.nversion = "";
        start(MainActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本1.6"));
    }

    @Test
    public void helpAboutUsAndDisclaimer() throws Exception {
        MySettingActivity a = settings("1");
        click(a, R.id.setting_help);
        HelpActivity help = start(HelpActivity.class, started(a));
        assertTrue(texts(help.getWindow().getDecorView()).contains(ApiType.customer_phone));
        // CALL_PHONE is granted so tapping the service number reaches the confirm dialog and then
        // the tel: intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(help, R.id.help_service);
        assertTrue(dialog("确定").contains("是否拨打：" + ApiType.customer_phone));
        assertEquals("tel:" + ApiType.customer_phone, started(help).getDataString());
        click(a, R.id.setting_about_us);
        WebView about = start(AboutUsActivity.class, started(a)).findViewById(R.id.wv_aboutus);
        assertEquals("file:///android_asset/appabout.html", shadowOf(about).getLastLoadedUrl());
        click(a, R.id.setting_law);
        WebView law = start(LegalDisclaimerActivity.class, started(a)).findViewById(R.id.wv_legal_disclaimer);
        assertEquals("file:///android_asset/appdisclaimer.html", shadowOf(law).getLastLoadedUrl());
        a.getAssets().open("appabout.html").close();
        a.getAssets().open("appdisclaimer.html").close();
    }
}
