package com.melvebex.weiwo.landlord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.AppTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Logs a seed user in and drives screens by their texts. */
abstract class LandlordTestBase extends AppTestBase {

    static void login(String id, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("stateCode", 0).edit().putString("user_id", id)
                .putString("user_token", "tok" + phone).putString("is_auth", "3".equals(id) ? "0" : "1").commit();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the next screen of the app that a starts (passing over system requests) and returns its intent. */
    static Intent next(Activity a) {
        waitFor(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(a).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the toast saying text. */
    static void toasted(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** A small picture, as the camera or the gallery gives one. */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Clicks the shown text in the latest dialog. */
    static void answer(String button) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

}
