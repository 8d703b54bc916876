package apistub;

import com.alibaba.fastjson.JSONObject;

/** For tests: the platform's review of a listing, which no screen of the app makes ("1" approved, "2" rejected). */
public final class ListingReview {
    private ListingReview() {
    }

    public static synchronized void decide(String hid, String state, String reason) {
        JSONObject h = ApiServer.find("houses", "id", hid);
        h.put("state", state);
        h.put("reason", reason);
    }
}
