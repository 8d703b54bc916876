/*
 * Drives ValueAddedServiceActivity through its status tabs with the PersonalBase helpers, checking
 * screen text and the latest toast. The first test cancels a submitted request and then finds it
 * under the cancelled tab. The second releases held replies only after the tab has changed, so the
 * list shown has to match the selected tab rather than whichever reply arrived.
 */
package com.melvebex.weiwo.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.ValueAddedServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** My value-added service requests by status, and cancelling a submitted one. */
public class ServicesTest extends PersonalBase {

    @Test
    public void followMyRequestsByStatusAndCancelOne() {
        login(1);
        ValueAddedServiceActivity a = start(ValueAddedServiceActivity.class, new Intent());
        waitFor(() -> screen(a).contains("创客服务"));
        assertTrue(screen(a).contains("还未处理"));
        click("取消服务");
        waitShown("是否取消报名");
        click("确定取消");
        // The toast confirms that the cancel reply has arrived; only after it does the row's
        // absence from the default tab mean something.
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen(a).contains("创客服务"));
        a.findViewById(R.id.rb_service_canceled).performClick();
        waitFor(() -> screen(a).contains("创客服务"));
        assertTrue(screen(a).contains("已取消"));
        a.findViewById(R.id.rb_service_complete).performClick();
        waitFor(() -> screen(a).contains("代培服务"));
        assertTrue(screen(a).contains("完成"));
        a.findViewById(R.id.rb_service_dealing).performClick();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyForTheTabLeftDoesNotFillTheTabShown() throws Exception {
        login(1);
        // Replies wait until answerHeld gets this latch, so the tab click below lands before any
        // list has arrived.
        CountDownLatch gate = holdRequests();
        ValueAddedServiceActivity a = start(ValueAddedServiceActivity.class, new Intent());
        a.findViewById(R.id.rb_service_dealing).performClick();
        answerHeld(gate);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rb_service_submitted).performClick();
        waitFor(() -> screen(a).contains("创客服务"));
        // Clears the earlier 暂无数据 toast so that the wait below can only pass on a new one.
        ShadowToast.reset();
        a.findViewById(R.id.rb_service_dealing).performClick();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen(a).contains("创客服务"));
    }
}
