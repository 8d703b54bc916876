/*
 * Drives MyInformationActivity, which is started with name, phone, card number and bank extras and
 * shows the other fields itself. profile starts it and waits for the name field. photo writes a
 * real 40×30 PNG into the cache directory and wraps its file URI as a picker result. text reads a
 * TextView. The main test edits the fields, picks an industry through IndustryActivity, sets an
 * avatar from the gallery and then the camera, and saves. It then reopens the profile and the "me"
 * tab to confirm the changes and the uploaded avatar persisted.
 */
package com.melvebex.weiwo.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.IndustryActivity;
import com.melvebex.weiwo.activity.personal.MyInformationActivity;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Editing my profile: name, company, e-mail, industry and an avatar from the gallery or the camera. */
public class ProfileTest extends PersonalBase {

    static MyInformationActivity profile(String name) {
        MyInformationActivity a = start(MyInformationActivity.class, new Intent().putExtra("name", name).putExtra("phone", "13800000001")
                .putExtra("cardId", "6222020200001234567").putExtra("card_addres", "中国工商银行北京国贸支行"));
        // Tests read the other fields only after the name field shows the expected name.
        waitFor(() -> text(a, R.id.info_user_name).equals(name));
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // ImageIO writes an all-black 40×30 RGB image to disk, giving the screen a decodable file
        // behind the URI.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return new Intent().setData(Uri.fromFile(f));
    }

    @Test
    public void editMyProfileAndAvatarAndSeeTheChangesWhenOpenedAgain() throws Exception {
        login(1);
        MyInformationActivity a = profile("张三");
        assertEquals("互联网/IT", text(a, R.id.info_kind_tv));
        assertEquals("北京市朝阳区建国门外大街1号", text(a, R.id.personal_infomation_serviceaddress2));
        ((EditText) a.findViewById(R.id.info_user_name)).setText("张小三");
        ((EditText) a.findViewById(R.id.info_company_name)).setText("月光科技有限公司");
        ((EditText) a.findViewById(R.id.info_user_mail)).setText("xiaosan@example.com");
        a.findViewById(R.id.info_kind).performClick();
        IndustryActivity ind = next(a, IndustryActivity.class);
        waitFor(() -> screen(ind).contains("金融"));
        clickRow((GridView) ind.findViewById(R.id.gv_industry_list), "金融");
        // Robolectric does not route results between activities, so IndustryActivity's code and
        // data are handed back by hand.
        shadowOf(a).receiveResult(ind.getIntent(), shadowOf(ind).getResultCode(), shadowOf(ind).getResultIntent());
        assertEquals("金融", text(a, R.id.info_kind_tv));

        a.findViewById(R.id.info_change_head).performClick();
        click("从相册选择");
        Intent gallery = shadowOf(a).getNextStartedActivity();
        // The gallery option starts ACTION_GET_CONTENT and the camera option ACTION_IMAGE_CAPTURE.
        // Each is answered with its own generated PNG.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, photo("picked.png"));
        a.findViewById(R.id.info_change_head).performClick();
        click("拍照");
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, photo("taken.png"));
        a.findViewById(R.id.Tv_title_right_text).performClick();
        waitFor(a::isFinishing);
        // Saving finishes the screen with result code 100 and the new name in the result intent.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("张小三", shadowOf(a).getResultIntent().getStringExtra("name"));

        MyInformationActivity again = profile("张小三");
        assertEquals("月光科技有限公司", text(again, R.id.info_company_name));
        assertEquals("xiaosan@example.com", text(again, R.id.info_user_mail));
        assertEquals("金融", text(again, R.id.info_kind_tv));
        // Opening the "me" tab is what the test relies on to update user_pic in the stateCode
        // preferences, and it waits until the value starts with uploads/u.
        PersonCenterTest.meTab();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("stateCode", 0);
        waitFor(() -> sp.getString("user_pic", "").startsWith("uploads/u"));
        String pic = sp.getString("user_pic", "");
        // Fetching imgUrl plus that path must return bytes, showing the uploaded avatar is served.
        // try-with-resources closes the stream.
        try (InputStream in = new URL(ApiType.imgUrl + pic).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void aMalformedEmailIsRefused() {
        login(1);
        MyInformationActivity a = profile("张三");
        ((EditText) a.findViewById(R.id.info_user_mail)).setText("zhangsan-at-example");
        a.findViewById(R.id.Tv_title_right_text).performClick();
        // A malformed e-mail is refused with a toast, and the screen must stay open.
        waitFor(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
