/*
 * Fills in and submits the service application form for agency training and for the maker service,
 * and steps through the business-registration screens. The apply helper puts a name and a fixed
 * phone number into the form and returns the toast shown on submit. The maker test reuses one
 * intent, so the repeat application opens with the same extras. The registration walk needs no
 * login and only checks that each button leads to the next screen.
 */
package com.melvebex.weiwo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.IntegralRuleActivity;
import com.melvebex.weiwo.activity.servicereservation.ApplyActivity;
import com.melvebex.weiwo.activity.servicereservation.BusinessRgistrationActivity;
import com.melvebex.weiwo.activity.servicereservation.BusinessRgistrationgdActivity;
import com.melvebex.weiwo.activity.servicereservation.BusinessRgistrationintActivity;
import com.melvebex.weiwo.activity.servicereservation.BusinessRgistrationkfActivity;
import com.melvebex.weiwo.activity.servicereservation.BusinessRgistrationlcActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Applying for the agency-training or maker service, and the business-registration steps. */
public class ServiceApplyTest extends ServicesTestBase {

    /**
     * Fills the name and a fixed phone, submits, and returns the toast the submit raised.
     */
    private static String apply(ApplyActivity a, String name) {
        ((EditText) a.findViewById(R.id.et_apply_service_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_apply_service_phone)).setText("13800000001");
        return toastAfter(() -> a.findViewById(R.id.btn_agency_train_submit).performClick());
    }

    @Test
    public void applyForAgencyTrainingInTheCityPicked() {
        login(1);
        ApplyActivity a = start(ApplyActivity.class, new Intent().putExtra("title", "活动报名"));
        a.findViewById(R.id.et_apply_service_address).performClick();
        // The address field opens a list dialog; item 1 sets the field to "天津 ", trailing space
        // included.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("天津 ", ((TextView) a.findViewById(R.id.et_apply_service_address)).getText().toString());
        assertEquals("申请成功", apply(a, "张三"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theMakerServiceHasRulesAndIsAppliedForOnce() {
        login(2);
        // The same intent is reused below, so the repeat application opens with identical extras.
        Intent maker = new Intent().putExtra("title", "创客申请").putExtra("ischuangke", true);
        ApplyActivity a = start(ApplyActivity.class, maker);
        a.findViewById(R.id.Tv_title_right_text).performClick();
        // The rules screen receives ischuangke, so it can show the maker rules.
        assertTrue(next(a, IntegralRuleActivity.class).getBooleanExtra("ischuangke", false));
        assertEquals("姓名不能为空", apply(a, ""));
        // After the empty-name refusal no progress dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("申请成功", apply(a, "张三"));
        // A fresh form for the same account is refused once an application exists.
        assertEquals("您已申请过创客服务，请等待受理", apply(start(ApplyActivity.class, maker), "张三"));
    }

    @Test
    public void walkThroughTheBusinessRegistrationSteps() {
        BusinessRgistrationlcActivity lc = start(BusinessRgistrationlcActivity.class, new Intent());
        lc.findViewById(R.id.businessregistrationlc_bt).performClick();
        BusinessRgistrationActivity names = start(BusinessRgistrationActivity.class, next(lc, BusinessRgistrationActivity.class));
        names.findViewById(R.id.Iv_title_right_image).performClick();
        // The title's right image opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        names.findViewById(R.id.businessregistration_btn).performClick();
        BusinessRgistrationintActivity online = start(BusinessRgistrationintActivity.class, next(names, BusinessRgistrationintActivity.class));
        online.findViewById(R.id.businessregistrationint_btn).performClick();
        BusinessRgistrationgdActivity holders = start(BusinessRgistrationgdActivity.class, next(online, BusinessRgistrationgdActivity.class));
        assertTrue(texts(holders.getWindow().getDecorView()).contains("提交所有股东身份信息"));
        holders.findViewById(R.id.businessregistrationgd_btn).performClick();
        start(BusinessRgistrationkfActivity.class, next(holders, BusinessRgistrationkfActivity.class));
    }
}
