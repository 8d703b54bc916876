/*
 * Drives the landlord's listing flow under Robolectric. Each test builds screens with start, fills
 * views by id and hands results between screens with receiveResult, so no screen is launched for
 * real. The first test goes from the pay-kind screen through the form, the place search and a
 * gallery photo to the success screen. It then finds the listing under unrented houses, checks
 * that it stays off the city list until ListingReview.decide settles it, and finds it on that list
 * afterwards. The second test pages the place search, and the third checks the form's refusals in
 * the order the form raises them.
 */
package com.melvebex.weiwo.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.activity.home.AvailabilityIssuePayActivity;
import com.melvebex.weiwo.activity.home.AvailabilityListActivity;
import com.melvebex.weiwo.activity.home.IssueAvailabilityActivity;
import com.melvebex.weiwo.activity.home.IssueAvailabilitySucceedActivity;
import com.melvebex.weiwo.activity.home.LocationActivity;
import com.melvebex.weiwo.activity.personal.MyHouseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import apistub.ListingReview;

/** Publishing a listing: the form, the place search, facilities and photos, then my listings and, once approved, the city's list. */
public class PublishTest extends LandlordTestBase {

    @Test
    public void publishedListingWaitsForReviewThenLists() throws IOException {
        login("2", "13800000002");
        AvailabilityIssuePayActivity kind = start(AvailabilityIssuePayActivity.class, new Intent());
        // The form is built from the intent that this tap produced; the refusal test below builds
        // the same form directly with an issuepay extra of "2".
        kind.findViewById(R.id.tv_issue_availability_pay).performClick();
        IssueAvailabilityActivity a = start(IssueAvailabilityActivity.class, next(kind));
        AdapterView<?> facilities = a.findViewById(R.id.gv_issue_availability_equipment);
        // The facilities grid gets its adapter only after a load, so the item click waits for it;
        // clicking earlier would hit an empty grid.
        waitFor(() -> facilities.getAdapter() != null);
        facilities.performItemClick(null, 0, 0);
        type(a, R.id.et_title, "望京SOHO精装办公室");
        type(a, R.id.et_lessor, "李四");
        type(a, R.id.et_station_num_one, "12");
        type(a, R.id.et_price_yue, "15000");
        type(a, R.id.et_price_zhou, "4000");
        type(a, R.id.et_acreage_one, "80");
        type(a, R.id.et_deposit, "15000");
        // City row 0 fills the building field later; waiting for 国贸大厦 makes sure that city is
        // applied before the district popup is opened.
        pick(a, R.id.tv_address_city, 0);
        waitFor(() -> "国贸大厦".contentEquals(((TextView) a.findViewById(R.id.tv_address_loulv)).getText()));
        pick(a, R.id.tv_address_district, 0);

        // Tapping the address opens the place search, and the test starts that screen itself from
        // the intent the form recorded.
        a.findViewById(R.id.tv_address).performClick();
        LocationActivity place = start(LocationActivity.class, next(a));
        type(place, R.id.et_detail_address, "望京");
        place.findViewById(R.id.bt_search).performClick();
        ListView found = place.findViewById(R.id.lv_location);
        // Search results arrive after the tap, so row 0 is clicked only once the list has an
        // adapter.
        waitFor(() -> found.getAdapter() != null);
        found.performItemClick(null, 0, 0);
        // The search screen's result code and intent are replayed to the form, with a request
        // intent that names LocationActivity so Robolectric can match it to the form's pending
        // request. The success screen is later checked for this place's address.
        shadowOf(a).receiveResult(new Intent(a, LocationActivity.class), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

        photo(a);
        a.findViewById(R.id.tv_issue_availability_submit).performClick();
        // done is kept because its id extra names the new listing for the review decision further
        // down.
        toasted("发布成功，请等待审核");
        Intent done = next(a);
        IssueAvailabilitySucceedActivity succeed = start(IssueAvailabilitySucceedActivity.class, done);
        String shown = texts(succeed.getWindow().getDecorView());
        // Passing shown as the message prints the whole screen text when any of the three pieces
        // is missing.
        assertTrue(shown, shown.contains("发布成功") && shown.contains("北京市朝阳区阜通东大街1号") && shown.contains("15000元/月"));

        MyHouseActivity mine = start(MyHouseActivity.class, new Intent());
        // Checking the unrented tab switches the list, and the new title must show there while it
        // still waits for review.
        mine.<RadioButton>findViewById(R.id.rb_unrented_house).setChecked(true);
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("望京SOHO精装办公室"));
        // Before the decision the city list lacks the listing; after ListingReview.decide with "1"
        // for its id, a freshly built city list includes it.
        assertFalse(cityList().contains("望京SOHO精装办公室"));
        ListingReview.decide(done.getStringExtra("id"), "1", "");
        assertTrue(cityList().contains("望京SOHO精装办公室"));
    }

    @Test
    public void pullingUpTheFoundPlacesLoadsTheNextPage() {
        LocationActivity place = start(LocationActivity.class, new Intent().putExtra("city", "北京市"));
        type(place, R.id.et_detail_address, "北京市");
        place.findViewById(R.id.bt_search).performClick();
        ListView found = place.findViewById(R.id.lv_location);
        // The first page of results for 北京市 holds 10 places.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 10);
        place.onFooterLoad(place.findViewById(R.id.pulltorefresh));
        // After the footer load the count changes from 10 to 12, so the second page added 2 rows
        // to the first rather than replacing them.
        waitFor(() -> found.getAdapter().getCount() != 10);
        assertEquals(12, found.getAdapter().getCount());
        // A third page finds nothing: the 未搜索到结果 toast shows and the 12 rows stay, so an empty
        // page leaves the list as it was.
        place.onFooterLoad(place.findViewById(R.id.pulltorefresh));
        toasted("未搜索到结果");
        assertEquals(12, found.getAdapter().getCount());
    }

    @Test
    public void missingFieldsAreRefusedOnTheScreen() {
        login("2", "13800000002");
        IssueAvailabilityActivity a = start(IssueAvailabilityActivity.class, new Intent().putExtra("issuepay", "2"));
        a.findViewById(R.id.tv_issue_availability_submit).performClick();
        // With every field empty, the title is the first thing checked.
        assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
        // The address field will not open the place search until a city has been picked.
        a.findViewById(R.id.tv_address).performClick();
        assertEquals("请选取城市", ShadowToast.getTextOfLatestToast());
        // Each text field gets "9" so that only the place and photo checks remain.
        for (int id : new int[]{R.id.et_title, R.id.et_lessor, R.id.et_station_num_one, R.id.et_price_yue, R.id.et_price_zhou, R.id.et_acreage_one, R.id.et_deposit}) {
            type(a, id, "9");
        }
        // City row 1 and district row 0 are picked, and the address text is set on the view
        // directly, skipping the place search.
        pick(a, R.id.tv_address_city, 1);
        pick(a, R.id.tv_address_district, 0);
        ((TextView) a.findViewById(R.id.tv_address)).setText("南京路189号");
        a.findViewById(R.id.tv_issue_availability_submit).performClick();
        // With everything but a photo given, submit is still refused and no screen is started.
        assertEquals("请上传房源图片！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static String cityList() {
        // Each call writes 北京市 as location_city in the stateCode preferences and builds a new list
        // screen, so the second call sees the listing's state after the decision.
        RuntimeEnvironment.getApplication().getSharedPreferences("stateCode", 0).edit().putString("location_city", "北京市").commit();
        AvailabilityListActivity list = start(AvailabilityListActivity.class, new Intent());
        // 中关村开放工位 is awaited as a sign that the list has loaded; reading the text earlier could
        // return a screen without rows.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("中关村开放工位"));
        return texts(list.getWindow().getDecorView());
    }

    /** Taps a place field and the row at position in its popup list. */
    static void pick(Activity a, int field, int position) {
        a.findViewById(field).performClick();
        ListView l = popup().findViewById(R.id.lv_pop_city);
        // The popup's city list may fill after it opens, so the row is clicked only once it has at
        // least one entry.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        l.performItemClick(null, position, 0);
    }

    /** Adds a photo from the gallery. */
    static void photo(IssueAvailabilityActivity a) throws IOException {
        ((AdapterView<?>) a.findViewById(R.id.ll_avail_image_list)).performItemClick(null, 0, 0);
        // picture_factory starts the gallery request; png() bytes are written to a cache file, and
        // RESULT_OK with that file's Uri is replayed as the picked image.
        popup().findViewById(R.id.picture_factory).performClick();
        File f = new File(a.getCacheDir(), "office.png");
        Files.write(f.toPath(), png());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
}
