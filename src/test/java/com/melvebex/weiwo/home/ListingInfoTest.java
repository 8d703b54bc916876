/*
 * Tests AvailabilityInfoActivity and the screens it leads to, for listing 1 in Beijing and listing
 * 4 in Tianjin. info starts the screen and waits for facility items in gv_facilities as the sign
 * that details have loaded. popupView opens the title menu and returns a view from it. toastAfter
 * resets toasts before acting, so a stale toast cannot pass a check. The panorama test also
 * fetches the panorama page over the network and follows its first image.
 */
package com.melvebex.weiwo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvebex.weiwo.PreviewImageActivity2;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityInfoActivity;
import com.melvebex.weiwo.activity.home.FullViewActivity;
import com.melvebex.weiwo.activity.home.MoreReviewActivity;
import com.melvebex.weiwo.activity.servicereservation.DetailAddressActivity;
import com.melvebex.weiwo.activity.user.HelpActivity;
import com.melvebex.weiwo.protocol.ApiType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A listing's details and what can be done from them: reviews, favourite, share, map, panorama, hotline. */
public class ListingInfoTest extends HomeTestBase {

    private AvailabilityInfoActivity info(String id, String title) {
        AvailabilityInfoActivity a = start(AvailabilityInfoActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.gv_facilities)).getChildCount() > 0);
        return a;
    }

    @Test
    public void detailsShowPricePlaceFacilitiesReviewsAndPhotos() {
        AvailabilityInfoActivity a = info("1", "国贸CBD精装独立办公室");
        String s = shown(a);
        // Each value is matched as shown text, so formats matter: ¥72000.00 carries two decimals
        // while the monthly price carries none.
        for (String t : new String[]{"国贸CBD精装独立办公室", "¥36000元/月", "120平方米", "20个", "¥72000.00", "已认证", "可工商注册",
                "地址：北京市朝阳区建国门外大街1号国贸大厦12层", "最短租期3个月", "近地铁", "无线网络", "环境很好，物业服务周到。", "交通方便，价格略高。"}) {
            assertTrue(t + " in\n" + s, s.contains(t));
        }
        // Review dates must appear as yyyy-MM-dd lines, and no line may be a bare ten-digit
        // number, so an unformatted seconds timestamp fails.
        assertTrue(s, s.matches("(?s).*\n\\d{4}-\\d{2}-\\d{2}\n.*") && !s.matches("(?s).*\n\\d{10}\n.*"));
        View photos = ((ViewGroup) a.findViewById(R.id.ll_viewpager_container)).getChildAt(0);
        // Tapping the first photo opens the preview, whose title 1/2 means the first of two
        // photos.
        touch(((ViewGroup) photos).getChildAt(0));
        Intent preview = next(a);
        assertEquals(PreviewImageActivity2.class.getName(), preview.getComponent().getClassName());
        PreviewImageActivity2 p = start(PreviewImageActivity2.class, preview);
        assertEquals("1/2", ((android.widget.TextView) p.findViewById(R.id.Tv_title_center_title)).getText().toString());
    }

    @Test
    public void allReviewsListNewestFirst() {
        AvailabilityInfoActivity a = info("1", "国贸CBD精装独立办公室");
        a.findViewById(R.id.tv_more_review).performClick();
        Intent i = next(a);
        assertEquals(MoreReviewActivity.class.getName(), i.getComponent().getClassName());
        MoreReviewActivity m = start(MoreReviewActivity.class, i);
        waitFor(() -> shown(m).contains("环境很好"));
        String s = shown(m);
        // Newest first: the review 交通方便 must come before 环境很好.
        assertTrue(s, s.indexOf("交通方便，价格略高。") < s.indexOf("环境很好，物业服务周到。") && s.contains("王五"));
        assertTrue(s, s.matches("(?s).*\n\\d{4}-\\d{2}-\\d{2}\n.*") && !s.matches("(?s).*\n\\d{10}\n.*"));
    }

    @Test
    public void thePanoramaOpensTheCitysView() throws Exception {
        AvailabilityInfoActivity a = info("4", "天津金融中心整层办公");
        a.findViewById(R.id.iv_360).performClick();
        Intent i = next(a);
        // Listing 4 passes ApiType.tianjin_fullview in the url extra, and the WebView loads it
        // unchanged.
        assertEquals(ApiType.tianjin_fullview, i.getStringExtra("url"));
        FullViewActivity f = start(FullViewActivity.class, i);
        assertEquals(ApiType.tianjin_fullview, shadowOf((WebView) f.findViewById(R.id.wv_full_view)).getLastLoadedUrl());
        // the page the view loads, and the panorama picture it shows
        URL page = new URL(ApiType.tianjin_fullview);
        // The first img src is resolved against the page URL, so a relative path works. Its
        // content type must be image/jpeg.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(img.find());
        assertEquals("image/jpeg", new URL(page, img.group(1)).openConnection().getContentType());
    }

    @Test
    public void aFavouriteStaysFavoured() {
        login(1);
        AvailabilityInfoActivity a = info("1", "国贸CBD精装独立办公室");
        // The same collect view is clicked twice, and the second click must get the
        // already-collected dialog.
        View collect = popupView(a, R.id.act_collect);
        collect.performClick();
        waitFor(() -> texts(dialog()).contains("收藏成功"));
        collect.performClick();
        waitFor(() -> texts(dialog()).contains("您已经收藏过了"));
    }

    @Test
    public void onlyAnotherLoggedInUserMayFavourite() {
        AvailabilityInfoActivity a = info("1", "国贸CBD精装独立办公室");
        // Without a login the toast asks to log in. User 2 owns listing 1, so collecting it is
        // refused with the owner message.
        assertEquals("请先登录", toastAfter(() -> popupView(a, R.id.act_collect).performClick()));
        login(2);
        AvailabilityInfoActivity own = info("1", "国贸CBD精装独立办公室");
        assertEquals("房东不能收藏自己发布的房源", toastAfter(() -> popupView(own, R.id.act_collect).performClick()));
    }

    @Test
    public void sharingToWeChatSaysWhenWeChatIsMissing() {
        login(1);
        AvailabilityInfoActivity a = info("1", "国贸CBD精装独立办公室");
        popupView(a, R.id.act_share).performClick();
        View sheet = popup();
        // The share sheet popup is searched for the WeChat text.
        assertEquals("您还未安装微信客户端", toastAfter(() -> click(sheet, "分享给微信好友")));
    }

    @Test
    public void theMapShowsTheListingAndNavigationAsksForTheMapApp() {
        AvailabilityInfoActivity a = info("1", "国贸CBD精装独立办公室");
        a.findViewById(R.id.iv_navigate).performClick();
        DetailAddressActivity d = start(DetailAddressActivity.class, next(a));
        // The map screen shows listing 1's coordinates, latitude first, to five decimals.
        assertTrue(shown(d), shown(d).contains("39.90870, 116.46050"));
        // Navigation asks to install the map app, since none is present.
        d.findViewById(R.id.Tv_title_right_text).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(ask).getMessage().toString());
    }

    @Test
    public void theHotlinesDialAfterAConfirmation() {
        // CALL_PHONE is granted so the confirmation starts an ACTION_CALL intent. Without it, the
        // help screen refuses, as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AvailabilityInfoActivity a = info("1", "国贸CBD精装独立办公室");
        click(a.getWindow().getDecorView(), "客服热线:010-00000000");
        click(dialog(), "拨打");
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-00000000", call.getDataString());

        // The help screen's hotline also dials only after its own 确定 confirmation.
        HelpActivity h = start(HelpActivity.class, new Intent());
        assertTrue(shown(h).contains("400-000-0000"));
        h.findViewById(R.id.help_service).performClick();
        click(dialog(), "确定");
        assertEquals("tel:400-000-0000", next(h).getDataString());
    }

    @Test
    public void dialingWithoutThePermissionIsRefused() {
        HelpActivity h = start(HelpActivity.class, new Intent());
        h.findViewById(R.id.help_service).performClick();
        // Without CALL_PHONE, confirming ends in the disabled-permission toast.
        assertEquals("打电话已禁用权限，请手动授予", toastAfter(() -> click(dialog(), "确定")));
    }

    /**
     * Opens the title menu on every call, so a test that needs one view twice keeps the returned
     * view instead of calling again.
     */
    private static View popupView(AvailabilityInfoActivity a, int id) {
        a.findViewById(R.id.Iv_title_right_image).performClick();
        return popup().findViewById(id);
    }
}
