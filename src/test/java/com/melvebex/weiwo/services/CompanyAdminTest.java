/*
 * Drives the company-administrator screens under Robolectric with the base-class helpers: start a
 * screen, catch the intent it fires with next, then read its toasts, dialogs and list rows. Each
 * test first logs in as a numbered account. It then opens a screen either from an intent caught
 * from the previous screen or from a hand-built intent carrying extras such as "ishma" or "rid".
 * List assertions run only after rows has seen the exact row count, so they never read a
 * half-filled list. The water-fee test goes through the water helper, which opens the amount
 * dialog on the first row and returns the dialog's hint and the resulting toast.
 */
package com.melvebex.weiwo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyManagerActivity;
import com.melvebex.weiwo.activity.personal.MyManagerMyWatBillActivity;
import com.melvebex.weiwo.activity.servicereservation.ManagerCheckServiceAdressActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyImgActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAdressManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Becoming the company's administrator; reviewing members, the company's rooms and staff, and their water fee. */
public class CompanyAdminTest extends ServicesTestBase {

    /** Taps the supervisor entry (first cell) of the "me" tab. */
    private MainActivity supervisorEntry() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_personal_center_rl).performClick();
        // A one-element array lets the lambda hand the found grid back out, because a lambda can
        // only capture effectively final locals.
        GridView[] grid = new GridView[1];
        // Clicking before the grid has an adapter would find no item, so the wait needs both the
        // grid in the decor view and its adapter.
        waitFor(() -> (grid[0] = find(main.getWindow().getDecorView(), GridView.class)) != null && grid[0].getAdapter() != null);
        // A null view and id 0 are enough to fire the grid's item-click listener for position 0,
        // the first cell.
        grid[0].performItemClick(null, 0, 0);
        // Returns the main screen so callers can catch the intent the tap fired with next, or read
        // the toast it raised.
        return main;
    }

    /**
     * Depth-first search that checks v itself before its children, in child order, and returns the
     * first instance of cls, or null when none exists; the loop condition ends at once for views
     * that are not ViewGroups.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * laidOut forces a layout because a ListView that has not been laid out has no child views to
     * count. The wait holds on any count other than n, so n must match the expected data exactly.
     */
    private static ListView rows(Activity a, int id, int n) {
        ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && laidOut(list).getChildCount() == n);
        return list;
    }

    @Test
    public void applyToAdministerMyCompanyWithAProofImage() throws Exception {
        login(1);
        ServiceAddressApplyActivity a = start(ServiceAddressApplyActivity.class, new Intent());
        settle();
        ((Spinner) a.findViewById(R.id.serviceaddressapply_lousp)).setSelection(1);
        // Settling after the spinner change lets the dependent building and room fields reload
        // before the form text is read.
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("申请成为管理员\n城市\n北京市\n楼宇\n中关村创业大厦\n房间\n501"));
        a.findViewById(R.id.serviceaddressapply_submit).performClick();
        Intent proof = next(a, ServiceAddressApplyImgActivity.class);
        // The submitted form passes the chosen room on as the houseid extra; room 501 comes
        // through as "3".
        assertEquals("3", proof.getStringExtra("houseid"));

        ServiceAddressApplyImgActivity img = start(ServiceAddressApplyImgActivity.class, proof);
        // A submit before any photo is attached is refused with a toast.
        assertEquals("请添加图片", toastAfter(() -> img.findViewById(R.id.serviceaddressapplyimage_submit).performClick()));
        pickPhoto(img);
        img.findViewById(R.id.serviceaddressapplyimage_submit).performClick();
        // message waits for the success dialog and ok taps its button, and only then does the
        // screen finish.
        ok(message("申请成功，请等待审核"));
        assertTrue(img.isFinishing());

        // This depends on the application submitted above: with it pending, the supervisor entry
        // gives a toast instead of opening the manager home.
        assertEquals("已经审核中，请等待审核", toastAfter(this::supervisorEntry));
    }

    @Test
    public void approveANewMember() {
        login(2);
        // Starting the home from the intent the grid tap fired keeps whatever extras the app put
        // on it.
        MyManagerActivity home = start(MyManagerActivity.class, next(supervisorEntry(), MyManagerActivity.class));
        TextView members = home.findViewById(R.id.personmanager_mermbernum);
        // The home fills its counts after it starts, so the test waits on the member count before
        // reading the house count; contentEquals compares the CharSequence without a toString.
        waitFor(() -> "1个".contentEquals(members.getText()));
        assertEquals("2个", ((TextView) home.findViewById(R.id.personmanager_housenum)).getText().toString());
        home.findViewById(R.id.personmanager_myapply).performClick();

        ServiceAdressManagerActivity apps = start(ServiceAdressManagerActivity.class, next(home, ServiceAdressManagerActivity.class));
        ListView list = rows(apps, R.id.managerserviceaddress_listView, 1);
        assertTrue(texts(list).contains("王五\n房间号：1202"));
        // The row's ok button approves the single pending application.
        assertEquals("已同意该申请", toastAfter(() -> list.getChildAt(0).findViewById(R.id.servicemanagercheckitem_ok).performClick()));
        // With its only application handled, the list shows its empty-record view.
        waitFor(() -> apps.findViewById(R.id.managerserviceaadress_norecord).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.personmanager_mymember).performClick();
        ManagerCheckServiceAdressActivity staff = start(ManagerCheckServiceAdressActivity.class, next(home, ManagerCheckServiceAdressActivity.class));
        // The staff list now has two rows, one of them the member just approved.
        assertTrue(texts(rows(staff, R.id.manacheckserviceaddress_listView, 2)).contains("王五\n房间号：1202"));
    }

    @Test
    public void refusedApplicantsDoNotJoinTheStaff() {
        login(2);
        // Started directly with ishma set to 3, which opens the pending-application list without
        // passing through the home screen.
        ServiceAdressManagerActivity apps = start(ServiceAdressManagerActivity.class, new Intent().putExtra("ishma", 3));
        ListView list = rows(apps, R.id.managerserviceaddress_listView, 1);
        assertEquals("已拒绝该申请", toastAfter(() -> list.getChildAt(0).findViewById(R.id.servicemanagercheckitem_del).performClick()));
        ManagerCheckServiceAdressActivity staff = start(ManagerCheckServiceAdressActivity.class, new Intent().putExtra("rid", ""));
        // After the refusal, the staff list still holds only the one earlier member.
        assertTrue(texts(rows(staff, R.id.manacheckserviceaddress_listView, 1)).startsWith("张三\n房间号：1201"));
    }

    @Test
    public void onlyAnAdministratorSeesTheCompany() {
        login(1);
        // For account 1, starting the screen is enough to raise the toast.
        assertEquals("您还不是管理员", toastAfter(() -> start(ServiceAdressManagerActivity.class, new Intent())));
    }

    @Test
    public void seeTheCompanysRoomsAndUnbindStaffFromOne() {
        login(2);
        // With ishma set to 1 the same activity lists the company's rooms in a different list
        // view.
        ServiceAdressManagerActivity rooms = start(ServiceAdressManagerActivity.class, new Intent().putExtra("ishma", 1));
        ListView list = rows(rooms, R.id.managerserviceaddress_info, 2);
        // The first argument is the failure message, so a failed check prints the actual row text.
        assertTrue(texts(list), texts(list).startsWith("国贸大厦 1201\n星辰科技有限公司  13800000002\n国贸大厦 1202"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent room = next(rooms, ManagerCheckServiceAdressActivity.class);
        // The tapped room's name travels on to the staff screen as rname.
        assertEquals("1201", room.getStringExtra("rname"));

        ManagerCheckServiceAdressActivity staff = start(ManagerCheckServiceAdressActivity.class, room);
        ListView members = rows(staff, R.id.manacheckserviceaddress_listView, 1);
        assertTrue(texts(staff.getWindow().getDecorView()).contains("1201\n张三\n房间号：1201"));
        // item2_del unbinds a member from this room; its confirmation text differs from the
        // company-wide unbind below.
        members.getChildAt(0).findViewById(R.id.servicemanagerhouseinfoitem2_del).performClick();
        assertEquals("解绑成功", toastAfter(() -> ok(message("确定解绑张三会员"))));
        // After confirming, the room's only member row is gone.
        waitFor(() -> laidOut(members).getChildCount() == 0);
    }

    @Test
    public void unbindStaffFromTheCompany() {
        login(2);
        ManagerCheckServiceAdressActivity staff = start(ManagerCheckServiceAdressActivity.class, new Intent().putExtra("rid", ""));
        ListView members = rows(staff, R.id.manacheckserviceaddress_listView, 1);
        // item_del unbinds the member from the whole company, confirmed by its own message.
        members.getChildAt(0).findViewById(R.id.servicemanagerhouseinfoitem_del).performClick();
        assertEquals("解绑成功", toastAfter(() -> ok(message("确定从公司解绑张三会员"))));
        waitFor(() -> laidOut(members).getChildCount() == 0);
    }

    /**
     * Taps the given button on the first row, types the amount into the dialog and returns the
     * field hint, a bar, then the toast, for example "可分配水费:500.00|分配成功".
     */
    private static String water(ListView members, int button, String amount) {
        members.getChildAt(0).findViewById(button).performClick();
        // Requiring the amount field in the dialog keeps an earlier dialog still recorded as
        // latest from being used.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mymanagermywatdia_num) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        EditText num = d.findViewById(R.id.mymanagermywatdia_num);
        num.setText(amount);
        return num.getHint() + "|" + toastAfter(() -> d.findViewById(R.id.mymanagermywatdia_ok).performClick());
    }

    @Test
    public void allotAndReclaimWaterFee() {
        login(2);
        ManagerCheckServiceAdressActivity staff = start(ManagerCheckServiceAdressActivity.class, new Intent().putExtra("rid", ""));
        ListView members = rows(staff, R.id.manacheckserviceaddress_listView, 1);
        assertTrue(texts(members).contains("水票余额：60.00"));
        // The allot dialog's hint shows the company's 500.00 available to allot.
        assertEquals("可分配水费:500.00|分配成功", water(members, R.id.servicemanagerhouseinfoitem_allotment, "50"));
        // Allotting 50 raises the member's 60.00 to 110.00.
        waitFor(() -> texts(laidOut(members)).contains("水票余额：110.00"));
        // Reclaiming 200 is more than the member's 110.00, so it is refused and the balance stays.
        assertEquals("可回收水费:110.00|可回收水费金额不足", water(members, R.id.servicemanagerhouseinfoitem_recail, "200"));
        assertEquals("可回收水费:110.00|回收成功", water(members, R.id.servicemanagerhouseinfoitem_recail, "10"));
        // Reclaiming 10 of 110.00 leaves 100.00.
        waitFor(() -> texts(laidOut(members)).contains("水票余额：100.00"));
        MyManagerMyWatBillActivity bill = start(MyManagerMyWatBillActivity.class, new Intent());
        // The company water bill lists the reclaim with the member's name.
        waitFor(() -> texts(bill.getWindow().getDecorView()).contains("回收水费·张三\n李四"));
    }
}
