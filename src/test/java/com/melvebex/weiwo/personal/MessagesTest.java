/*
 * Opens user 1's message list and checks it shows both a personal booking reminder and a system
 * notice, but not the listing-approval message. It then follows the reminder row to its detail
 * screen and reads the full body there.
 */
package com.melvebex.weiwo.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.personal.MsgDetailActivity;
import com.melvebex.weiwo.activity.personal.MyMessageActivity;

import org.junit.Test;

/** My messages: the list (mine and those to everyone) and one message. */
public class MessagesTest extends PersonalBase {

    @Test
    public void readMyMessagesAndOne() {
        login(1);
        MyMessageActivity a = start(MyMessageActivity.class, new Intent());
        waitFor(() -> screen(a).contains("预约提醒"));
        assertTrue(screen(a).contains("系统通知"));
        assertFalse(screen(a).contains("房源审核通过"));
        clickRow((ListView) a.findViewById(R.id.list_my_msg), "预约提醒");
        MsgDetailActivity d = next(a, MsgDetailActivity.class);
        assertTrue(screen(d).contains("您预约的国贸CBD精装独立办公室看房时间为明天上午10点。"));
    }
}
