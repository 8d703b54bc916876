/*
 * Opens the services tab of the main screen and follows where its tiles lead for accounts with and
 * without a default room. servicesTab taps the tab and waits until the banner has children before
 * handing the screen back. The tests check the extras on the intent each tile fires: address,
 * house, building and role.
 */
package com.melvebex.weiwo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.melvebex.weiwo.MainActivity;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.servicereservation.ApplyService2Activity;
import com.melvebex.weiwo.activity.servicereservation.ApplyServiceActivity;
import com.melvebex.weiwo.activity.servicereservation.ServiceAddressApplyActivity;

import org.junit.Test;

/** The services tab: banner, tiles and the property, enterprise and market tabs, routed by my default room. */
public class ServicesTabTest extends ServicesTestBase {

    private MainActivity servicesTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Iv_community_rl).performClick();
        // A banner with children marks the tab as loaded; asserting on the tiles earlier could
        // read an empty screen.
        waitFor(() -> main.findViewById(R.id.ll_service_banner) != null && ((ViewGroup) main.findViewById(R.id.ll_service_banner)).getChildCount() > 0);
        return main;
    }

    @Test
    public void repairAndWaterOpenForMyDefaultRoom() {
        login(1);
        MainActivity main = servicesTab();
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("报修服务") && shown.contains("法律咨询") && shown.contains("暂无市场活动，敬请期待"));
        main.findViewById(R.id.tv_service_reservation_3).performClick();
        Intent repair = next(main, ApplyServiceActivity.class);
        // The repair tile passes on account 1's default room, 国贸大厦1201, as house "1".
        assertEquals("国贸大厦1201", repair.getStringExtra("serviceaddress"));
        assertEquals("1", repair.getStringExtra("houseid"));
        main.findViewById(R.id.servicefragment_servicewater).performClick();
        assertEquals("1", next(main, ApplyService2Activity.class).getStringExtra("buildingid"));
    }

    @Test
    public void aSupervisorsWaterTileHandsOnTheRoomRole() {
        login(2);
        MainActivity main = servicesTab();
        main.findViewById(R.id.servicefragment_servicewater).performClick();
        // For account 2 the water tile hands on role "9".
        assertEquals("9", next(main, ApplyService2Activity.class).getStringExtra("type"));
    }

    @Test
    public void withoutARoomIAmSentToBindOne() {
        login(3);
        MainActivity main = servicesTab();
        // Without a room the tile raises a toast and also opens the apply screen with isBang set
        // to true.
        assertEquals("请绑定服务地址", toastAfter(() -> main.findViewById(R.id.tv_service_reservation_4).performClick()));
        assertTrue(next(main, ServiceAddressApplyActivity.class).getBooleanExtra("isBang", false));
    }
}
