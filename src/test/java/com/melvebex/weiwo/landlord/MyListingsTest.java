/*
 * Tests the landlord's own listings, grouped by state under radio-button tabs. myListings() logs
 * in user 2, checks a tab and waits for a known title, so each test starts from loaded rows. From
 * there the tests open the rejection reason, delete and edit a pending listing, and certify a
 * listing with a camera photo. PublishTest.pick is reused to fill the address during editing. The
 * last test holds server replies with holdRequests() to check that a late reply for a tab the user
 * has left is not shown on the current tab.
 */
package com.melvebex.weiwo.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.IssueAvailabilityActivity;
import com.melvebex.weiwo.activity.home.IssueAvailabilitySucceedActivity;
import com.melvebex.weiwo.activity.home.UnCheckHouseActivity;
import com.melvebex.weiwo.activity.personal.HouseCertificationActivity2;
import com.melvebex.weiwo.activity.personal.MyHouseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;

/** My listings by state: why one was rejected, deleting and editing a pending one, certifying one. */
public class MyListingsTest extends LandlordTestBase {

    private static MyHouseActivity myListings(int tab, String shown) {
        login("2", "13800000002");
        MyHouseActivity mine = start(MyHouseActivity.class, new Intent());
        // The type argument lets findViewById return a RadioButton directly; checking it switches
        // tabs and triggers a load.
        mine.<RadioButton>findViewById(tab).setChecked(true);
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains(shown));
        return mine;
    }

    @Test
    public void listingsByStateAndWhyOneWasRejected() {
        // The rented tab shows 国贸 but not 东直门, which appears only under the approved tab.
        MyHouseActivity mine = myListings(R.id.rb_rented_house, "国贸CBD精装独立办公室");
        assertFalse(texts(mine.getWindow().getDecorView()).contains("东直门共享办公空间"));
        mine.<RadioButton>findViewById(R.id.rb_approved_house).setChecked(true);
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("东直门共享办公空间"));
        mine.<RadioButton>findViewById(R.id.rb_unapproved_house).setChecked(true);
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("查看原因"));
        find(mine.getWindow().getDecorView(), "查看原因").performClick();
        UnCheckHouseActivity why = start(UnCheckHouseActivity.class, next(mine));
        // The reason screen puts the title and the reason on separate lines.
        assertEquals("房源名称：中关村共享工位\n未通过审核原因：\n房源图片与实际不符，请重新上传实拍图片",
                ((TextView) why.findViewById(R.id.uncheck_tv)).getText().toString());
    }

    @Test
    public void pendingListingIsDeleted() {
        MyHouseActivity mine = myListings(R.id.rb_unrented_house, "国贸大厦小型办公室");
        find(mine.getWindow().getDecorView(), "删除").performClick();
        answer("确定");
        // The toast for the now empty list follows "删除成功", so the test waits for the last toast
        // and then checks that the earlier one was shown.
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertFalse(texts(mine.getWindow().getDecorView()).contains("国贸大厦小型办公室"));
    }

    @Test
    public void pendingListingIsEdited() {
        MyHouseActivity mine = myListings(R.id.rb_unrented_house, "国贸大厦小型办公室");
        mine.findViewById(R.id.ll_look_house_detail).performClick();
        AvailabilityInfoActivity info = start(AvailabilityInfoActivity.class, next(mine));
        // The size appears once the detail reply has loaded, and the edit button needs the loaded
        // listing.
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("45平方米"));
        info.findViewById(R.id.tv_modify).performClick();
        IssueAvailabilityActivity edit = start(IssueAvailabilityActivity.class, next(info));
        // The edit form opens filled with the listing's stored values.
        assertEquals("45", ((TextView) edit.findViewById(R.id.et_acreage)).getText().toString());
        type(edit, R.id.et_title, "国贸大厦精装小型办公室");
        // Picking the first city row fills the building field asynchronously, and the next line
        // waits for it.
        PublishTest.pick(edit, R.id.tv_address_city, 0);
        waitFor(() -> "国贸大厦".contentEquals(((TextView) edit.findViewById(R.id.tv_address_loulv)).getText()));
        edit.findViewById(R.id.tv_issue_availability_submit).performClick();
        IssueAvailabilitySucceedActivity done = start(IssueAvailabilitySucceedActivity.class, next(edit));
        assertTrue(texts(done.getWindow().getDecorView()).contains("修改成功"));
        // Reopening the pending tab must show the new title.
        myListings(R.id.rb_unrented_house, "国贸大厦精装小型办公室");
    }

    @Test
    public void listingIsCertifiedWithPhotos() {
        login("2", "13800000002");
        // isNeedAuth makes the detail page show the certification state, which opens certification
        // when tapped.
        Intent row = new Intent().putExtra("title", "东直门共享办公空间").putExtra("id", "3").putExtra("isNeedAuth", true);
        AvailabilityInfoActivity info = start(AvailabilityInfoActivity.class, row);
        TextView auth = info.findViewById(R.id.tv_is_auth);
        waitFor(() -> "未认证".contentEquals(auth.getText()));
        auth.performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HouseCertificationActivity2 cert = start(HouseCertificationActivity2.class, next(info));
        cert.findViewById(R.id.btn_photo_submit).performClick();
        // Submitting without a picture is refused on the screen.
        assertEquals("请添加图片后再上传", ShadowToast.getTextOfLatestToast());

        cert.findViewById(R.id.iv_card_front).performClick();
        popup().findViewById(R.id.picture_camera).performClick();
        Intent camera = shadowOf(cert).getNextStartedActivityForResult().intent;
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent names an output Uri, so PNG bytes are registered for it and reading
        // that Uri yields a picture.
        shadowOf(cert.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(png()));
        // The result has null data because the photo is expected at the output Uri.
        shadowOf(cert).receiveResult(camera, Activity.RESULT_OK, null);
        cert.findViewById(R.id.btn_photo_submit).performClick();
        toasted("提交成功，请等待审核");
        assertTrue(cert.isFinishing());

        AvailabilityInfoActivity again = start(AvailabilityInfoActivity.class, row);
        // After submission the listing's state reads 认证中.
        waitFor(() -> "认证中".contentEquals(((TextView) again.findViewById(R.id.tv_is_auth)).getText()));
    }

    @Test
    public void aReplyForTheTabLeftDoesNotFillTheTabShown() throws Exception {
        login("1", "13800000001");
        // Replies are held until answerHeld() releases them, so the reply to the opening request
        // arrives after the tab has changed.
        CountDownLatch gate = holdRequests();
        MyHouseActivity mine = start(MyHouseActivity.class, new Intent());
        mine.<RadioButton>findViewById(R.id.rb_unrented_house).setChecked(true);
        answerHeld(gate);
        // The held reply lists 南开科技园小型办公室, yet the unrented tab stays empty and shows "暂无数据".
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(mine.getWindow().getDecorView()).contains("南开科技园小型办公室"));
        mine.<RadioButton>findViewById(R.id.rb_rented_house).setChecked(true);
        // Going back to the rented tab loads that listing normally.
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("南开科技园小型办公室"));
    }
}
