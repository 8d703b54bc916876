/*
 * Binds rooms to the account through the add dialog and the apply form, then sets the default room
 * and removes one on the address list. pickRoom opens the add dialog, waits for its room spinner,
 * selects an index and returns the dialog's view so the caller can read and submit it.
 */
package com.melvebex.weiwo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyImgActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Binding property rooms to the account, and choosing or removing them. */
public class ServiceAddressTest extends ServicesTestBase {

    private View pickRoom(ServiceAdressActivity a, int room) {
        a.findViewById(R.id.serviceaddress_add).performClick();
        // Requiring the room spinner's id picks the add dialog rather than any earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.info_address_detail2sp) != null);
        // The settles before and after the selection let the spinner adapters load and the
        // selection listener run before the form is read.
        settle();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) d.findViewById(R.id.info_address_detail2sp)).setSelection(room);
        settle();
        return d;
    }

    @Test
    public void bindARoomFromTheAddDialog() {
        login(1);
        View d = pickRoom(start(ServiceAdressActivity.class, new Intent()), 1);
        // Index 1 in the room spinner is room 1202.
        assertTrue(texts(d).contains("国贸大厦\n房间\n1202"));
        d.findViewById(R.id.info_address_detailsub).performClick();
        message("申请成功，请等待审核");
    }

    @Test
    public void aRoomAlreadyBoundIsRefused() {
        login(1);
        View d = pickRoom(start(ServiceAdressActivity.class, new Intent()), 0);
        // Index 0 is room 1201, which account 1 has already bound.
        assertEquals("您已绑定该房间", toastAfter(() -> d.findViewById(R.id.info_address_detailsub).performClick()));
    }

    @Test
    public void bindingWhereTheCompanyHasNoAdministratorOffersToBecomeIt() {
        login(3);
        // isBang set to true is the extra the services tab sends to an account without a room.
        ServiceAddressApplyActivity a = start(ServiceAddressApplyActivity.class, new Intent().putExtra("isBang", true));
        settle();
        ((Spinner) a.findViewById(R.id.serviceaddressapply_citysp)).setSelection(1);
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("天津市\n楼宇\n天津金融中心\n房间\n801"));
        a.findViewById(R.id.serviceaddressapply_submit).performClick();
        // Once the message is confirmed, the app goes on to the proof-image screen for the new
        // room, with houseid "5".
        ok(message("申请物业地址成功，公司没有管理员"));
        assertEquals("5", next(a, ServiceAddressApplyImgActivity.class).getStringExtra("houseid"));
    }

    @Test
    public void chooseTheDefaultRoomAndRemoveOne() {
        login(1);
        ServiceAdressActivity a = start(ServiceAdressActivity.class, new Intent());
        ListView list = a.findViewById(R.id.serviceaddress_listView);
        waitFor(() -> list.getAdapter() != null && laidOut(list).getChildCount() == 2);
        RadioButton second = list.getChildAt(1).findViewById(R.id.serviceaddressitem_radio);
        second.performClick();
        // Tapping the radio does not check it; it asks for confirmation first.
        assertFalse(second.isChecked());
        assertEquals("设置默认成功", toastAfter(() -> ok(message("设置默认房间"))));
        // After confirming, the second row is checked and, below, the first is no longer checked.
        waitFor(() -> ((RadioButton) laidOut(list).getChildAt(1).findViewById(R.id.serviceaddressitem_radio)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.serviceaddressitem_radio)).isChecked());

        list.getChildAt(0).findViewById(R.id.serviceaddressitem_del).performClick();
        assertEquals("解绑成功", toastAfter(() -> ok(message("删除房间"))));
        waitFor(() -> laidOut(list).getChildCount() == 1);
        // The remaining room is 501.
        assertTrue(texts(list).contains("中关村创业大厦 501"));
    }
}
