/*
 * Opens user 1's order lists, with the title extra choosing which list, and checks their status
 * labels. It also cancels a pending repair, and follows the close-and-rate flow from a list to the
 * rating screen and back.
 */
package com.melvebex.weiwo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.EvaluatAvailabilityActivity;
import com.melvebex.weiwo.activity.personal.MyChargingActivity;

import org.junit.Test;

/** My electricity, water-delivery and repair records; cancelling a repair, closing and rating an order. */
public class RecordsTest extends UtilitiesBase {

    static MyChargingActivity records(String title) {
        login(1);
        return start(MyChargingActivity.class, new Intent().putExtra("title", title));
    }

    @Test
    public void myElectricityWaterAndRepairRecords() {
        records("充电记录");
        assertTrue(shows("订单号：DB202501050001").contains("己送电"));
        records("送水记录");
        String water = shows("订单号：SS202501060011");
        // The whole screen text is the failure message, so a failed check shows what was listed.
        assertTrue(water, water.contains("派送中") && water.contains("结束订单") && water.contains("己下单"));
        records("报修记录");
        String repairs = shows("备注：灯管不亮");
        assertTrue(repairs, repairs.contains("未受理") && repairs.contains("取消订单") && repairs.contains("派单中"));
    }

    @Test
    public void cancelAPendingRepair() {
        records("报修记录");
        click("取消订单");
        assertEquals("取消成功", toast());
        waitFor(() -> shown().contains("己取消"));
        // After cancelling, no repair in the list still shows 未受理.
        assertFalse(shown().contains("未受理"));
    }

    @Test
    public void closeAndRateADeliveredWaterOrderAndARepair() {
        for (String title : new String[]{"送水记录", "报修记录"}) {
            MyChargingActivity list = records(title);
            waitFor(() -> texts(list.getWindow().getDecorView()).contains("结束订单"));
            click("结束订单");
            Intent rate = started(list);
            // The rating title is the list title's first two characters plus 评价: 送水记录 gives 送水评价,
            // and 报修记录 gives 报修评价.
            assertEquals(title.substring(0, 2) + "评价", rate.getStringExtra("title"));
            EvaluatAvailabilityActivity e = start(EvaluatAvailabilityActivity.class, rate);
            type(R.id.et_pingjia, "师傅很准时");
            click(R.id.tv_submit);
            // Typed text alone is not enough: without a star rating, submit is refused.
            assertEquals("请选择服务评分", toast());
            ((RatingBar) view(R.id.rb_customer_service)).setRating(5);
            click(R.id.tv_submit);
            assertEquals("评价成功", toast());
            assertTrue(e.isFinishing());
            MyChargingActivity after = records(title);
            waitFor(() -> texts(after.getWindow().getDecorView()).contains("己完成"));
            // Reopened, the order shows 己完成 and no longer offers 结束订单.
            assertFalse(texts(after.getWindow().getDecorView()).contains("结束订单"));
        }
    }
}
