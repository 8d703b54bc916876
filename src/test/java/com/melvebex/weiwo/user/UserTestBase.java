/*
 * Static helpers, built on AppTestBase, that the account tests share. They fake a session by
 * writing to the app's "stateCode" preferences, drive screens by setting EditText text and calling
 * performClick, and read outcomes from a started Intent's component, the latest Robolectric dialog
 * or the IM service's login callback. registerStep1 puts these together in the order registration
 * needs: captcha image loaded, phone and captcha typed, SMS code requested and typed, terms
 * accepted with their result handed back, then verify.
 */
package com.melvebex.weiwo.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.AppTestBase;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.user.RegisterActivity;
import com.melvebex.weiwo.activity.user.RegisterAgreementActivity;

import apistub.ApiServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: preferences, typing, clicking, and what a screen started or said. */
abstract class UserTestBase extends AppTestBase {

    /**
     * Opens the named file on the Robolectric application, so tests read and write the same
     * preferences the app's screens use.
     */
    static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * The token is "tok" plus the phone, for example "tok13800000001" for id "1". commit()
     * finishes the write before returning, so a screen started next sees it.
     */
    static void logIn(String id) {
        prefs("stateCode").edit().putString("user_id", id).putString("user_token", "tok" + phone(id)).commit();
    }

    static String phone(String id) {
        // Id "3" gives 13900000003; any other id is appended to "1380000000", so "1" gives
        // 13800000001 and "2" gives 13800000002.
        return id.equals("3") ? "13900000003" : "1380000000" + id;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // findViewById returns null for an id that is not in the layout, which makes this throw a
        // NullPointerException rather than skip the click.
        a.findViewById(id).performClick();
    }

    static String name(Intent i) {
        // getComponent is null for an implicit intent, so this is only for intents that name their
        // activity class.
        return i.getComponent().getClassName();
    }

    /** Clicks the button with this text in the latest dialog; returns the dialog's texts. */
    static String dialog(String button) {
        // Waits until a dialog is actually showing; a null button only reads its text and leaves
        // it open.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = texts(d.getWindow().getDecorView());
        if (button != null) find(d.getWindow().getDecorView(), button).performClick();
        return shown;
    }

    /** The IM service's answer to logging in with the phone as name and password (0: it has that user). */
    static int imLogin(String phone) {
        // -1 marks no answer yet, and the one-element array lets the anonymous callback write into
        // a local; if the service ever answered -1 itself, the wait would not end.
        int[] status = {-1};
        JMessageClient.login(phone, phone, new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                status[0] = code;
            }
        });
        waitFor(() -> status[0] != -1);
        return status[0];
    }

    /** Register step 1 for phone: captcha, SMS code (or a given one), the accepted terms, then next. */
    static RegisterActivity registerStep1(String phone, String code) {
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        // lastCaptcha is read only after the captcha image has loaded, so the test types the
        // captcha this screen is showing.
        waitFor(() -> ((android.widget.ImageView) reg.findViewById(R.id.register_capchaiv)).getDrawable() != null);
        type(reg, R.id.register_phone, phone);
        type(reg, R.id.register_capcha, ApiServer.lastCaptcha());
        click(reg, R.id.register_get_code);
        waitFor(() -> ApiServer.lastSmsCode(phone) != null);
        // A null code types the SMS code the stub actually sent; any other code replaces it to
        // test refusal.
        type(reg, R.id.register_verification_code, code != null ? code : ApiServer.lastSmsCode(phone));
        click(reg, R.id.register_agree_protocol);
        // The agree click opens the terms screen, and its result is handed back to
        // RegisterActivity by hand further down.
        Intent terms = shadowOf(reg).getNextStartedActivity();
        RegisterAgreementActivity agree = start(RegisterAgreementActivity.class, terms);
        // Tapping the title's right-hand text accepts the terms and sets the result that is passed
        // back.
        click(agree, R.id.Tv_title_right_text);
        shadowOf(reg).receiveResult(terms, shadowOf(agree).getResultCode(), shadowOf(agree).getResultIntent());
        click(reg, R.id.register_verify_btn);
        return reg;
    }

}
