/*
 * Covers MyLouManagerActivity for user 2, the building manager: dispatching a water order,
 * dispatching a repair and approving a supervisor application. Each test acts through a dialog,
 * waits with emptied until the list's adapter has no items, and then checks the effect from
 * another user's screen: user 1's records in MyChargingActivity, or user 3's house count in
 * MyManagerActivity. login(int) switches the session, so those checks replace the manager's login.
 */
package com.melvebex.weiwo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MyChargingActivity;
import com.melvebex.weiwo.activity.personal.MyLouManagerActivity;
import com.melvebex.weiwo.activity.personal.MyManagerActivity;

import org.junit.Test;

/** The building manager's desk: water orders and repairs to dispatch, supervisor applications to review. */
public class BuildingManagerTest extends UtilitiesBase {

    /**
     * Logs in as user 2, the only building manager among the test users.
     */
    static MyLouManagerActivity desk() {
        login(2);
        return start(MyLouManagerActivity.class, new Intent());
    }

    static void emptied(MyLouManagerActivity a, int list) {
        // An adapter count of 0 means the handled item has left its list.
        waitFor(() -> ((ListView) a.findViewById(list)).getAdapter().getCount() == 0);
    }

    /** What user 1's records of this kind show. */
    static String records(String title) {
        // Switches the session to user 1; the title extra picks the record type, 送水记录 for water or
        // 报修记录 for repairs.
        login(1);
        start(MyChargingActivity.class, new Intent().putExtra("title", title));
        return shows("订单号：");
    }

    @Test
    public void dispatchAWaterOrder() {
        MyLouManagerActivity a = desk();
        assertTrue(shows("产品名称：18.9L桶装纯净水").contains("房间号：1201"));
        // The button label has a space between its two characters, so the text must match it
        // exactly.
        click("接 单");
        click(R.id.dialog_loumanagerw_ok);
        // An empty dispatcher name is refused before the order is dispatched.
        assertEquals("请输入派单人姓名", toast());
        type(R.id.dialog_loumanagerw_pname, "赵师傅");
        click(R.id.dialog_loumanagerw_ok);
        assertEquals("派单成功", toast());
        emptied(a, R.id.personloumanager_worderdealwithlist);
        // Once dispatched, the order no longer shows the 己下单 status in user 1's water records.
        assertFalse(records("送水记录").contains("己下单"));
    }

    @Test
    public void dispatchARepair() {
        MyLouManagerActivity a = desk();
        click(R.id.personloumanager_boderdealwith);
        click("详 情");
        shows("备注：灯管不亮");
        // Both image views must be visible, so the repair's two photos are shown in the dialog.
        assertTrue(view(R.id.dialog_loumanager_iv).isShown() && view(R.id.dialog_loumanager_iv1).isShown());
        type(R.id.dialog_loumanager_pname, "钱师傅");
        click(R.id.dialog_loumanager_ok);
        assertEquals("派单成功", toast());
        emptied(a, R.id.personloumanager_boderdealwithlist);
        assertFalse(records("报修记录").contains("未受理"));
    }

    @Test
    public void approveASupervisorApplication() {
        MyLouManagerActivity a = desk();
        click(R.id.personloumanager_norderdealwith);
        assertTrue(shows("申请人：王五").contains("申请公司：创想互动网络科技有限公司"));
        click("审 核");
        click(R.id.dialog_loumanagerc_ok);
        assertEquals("处理成功", toast());
        emptied(a, R.id.personloumanager_norderdealwithlist);
        // Approval should raise user 3's house count to 2个 on the supervisor's overview, so the
        // test switches to user 3 and waits for that.
        login(3);
        start(MyManagerActivity.class, new Intent());
        waitFor(() -> "2个".equals(text(R.id.personmanager_housenum)));
    }

    @Test
    public void onlyABuildingManagerHasTheDesk() {
        login(1);
        // User 1 is not a building manager, so opening the desk only toasts a refusal.
        start(MyLouManagerActivity.class, new Intent());
        assertEquals("您不是大楼管理员", toast());
    }
}
