/*
 * Each test writes a user id and token to the app's preferences, opens the profile screen and
 * polls the main looper through waitFor until the reply has an effect: filled text views, a
 * started login activity or a toast.
 */
package com.melvebex.weiwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melvebex.weiwo.activity.personal.MyInformationActivity;
import com.melvebex.weiwo.activity.user.LoginActivity;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** How a reply reaches a screen: errno 1000 fills it, 1009 sends the user to log in, a failed connection says so. */
public class RequestTest extends AppTestBase {

    /**
     * commit writes both keys before the activity starts and sends its request, and the token
     * passed in decides which of the three outcomes the test sees.
     */
    private MyInformationActivity openProfile(String token) {
        prefs().edit().putString("user_id", "1").putString("user_token", token).commit();
        return start(MyInformationActivity.class, new Intent());
    }

    @Test
    public void successFillsTheScreen() {
        MyInformationActivity a = openProfile("tok13800000001");
        TextView name = a.findViewById(R.id.info_user_name);
        // The reply arrives after the activity is built, so the test polls; contentEquals compares
        // the shown CharSequence without building a String.
        waitFor(() -> "张三".contentEquals(name.getText()));
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.info_user_phone)).getText().toString());
    }

    @Test
    public void expiredTokenSendsTheUserToLogIn() {
        MyInformationActivity a = openProfile("stale");
        // peek leaves the intent queued, so the next line can still take it and read the target
        // class.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedConnectionIsToldAndStaysPut() {
        // Every later request in this test goes to port 1 on the loopback address, where the
        // connection fails before any reply comes back.
        ApiType.host = "http://127.0.0.1:1/";
        MyInformationActivity a = openProfile("tok13800000001");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // A network failure only toasts; unlike the expired-token case, no login screen is
        // started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
