/*
 * Walks the news list, opens the second item and shares it. It checks the intent the list records,
 * the URL the detail WebView loads and the toast shown when sharing finds no WeChat client.
 */
package com.melvebex.weiwo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.community.InformationDetailActivity;
import com.melvebex.weiwo.activity.community.InformationListActivity;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** News: the list, one item, and sharing it. */
public class NewsTest extends CommunityBase {

    @Test
    public void readTheNewsAndShareAnItem() {
        InformationListActivity l = start(InformationListActivity.class, new Intent().putExtra("info_kind", 1));
        waitFor(() -> texts(l.getWindow().getDecorView()).contains("北京出台小微企业房租补贴政策"));
        assertTrue(texts(l.getWindow().getDecorView()).contains("社区新增邯郸站点"));
        // Row position 1 carries news_id 2, and the detail page then loads news/2.html under
        // ApiType.imgUrl.
        shadowOf((ListView) l.findViewById(R.id.info_list)).performItemClick(1);
        Intent next = shadowOf(l).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("news_id"));

        InformationDetailActivity d = start(InformationDetailActivity.class, next);
        WebView page = d.findViewById(R.id.wv_news_detail);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(ApiType.imgUrl + "news/2.html", shadowOf(page).getLastLoadedUrl());
        // The menu is opened with a direct click on the detail activity. The share entry and sheet
        // are then found through the topmost window.
        d.findViewById(R.id.Iv_title_right_image).performClick();
        click(R.id.act_share);
        click("分享到朋友圈");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
