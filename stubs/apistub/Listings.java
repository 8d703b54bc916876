/*
 * Read-side endpoints over the same in-memory tables, plus three writes: INDEXHOUSELIST counts
 * title searches in hotsearch, and QUEUE and COLLECTION add rows after a duplicate check. houses
 * and reviews filter with where, sort newest first by ctime and reshape each row with pick;
 * listings also get area, the city, district and street joined together, and their image list.
 * INDEXHOUSELIST and ASSEMLIST combine place, band, lease and free. An empty title, or a nearby or
 * short_lease_type outside its range, sets no limit. In lease, 3 monthly units make 12.9 weeks, so
 * that listing passes type 4 (13 weeks). free takes the weekday of the start in Asia/Shanghai as 1
 * (Monday) to 7. It needs the room to list that day and no booking of that room to overlap [st,
 * et). HOTSearchHOUSELIST returns at most the eight most counted words.
 */
package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apistub.ApiServer.band;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.num;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.where;

/** API stand-in, listings area: cities, home page, office listings, reviews, the waiting queue, meeting-room list, favourites, facilities, version. */
final class Listings {
    private static final String[] HOUSE = {"id", "title", "acreage", "station_num", "price", "m_price", "is_auth", "rented", "ctime"};

    private Listings() {
    }

    // upid 1: the cities; a city's id: its districts
    static Object CITYLIST(Req r) {
        List<JSONObject> l = where("cities", c -> r.p("upid").equals(c.getString("upid")));
        l.replaceAll(c -> pick(c, "id", "cname", "upid"));
        return l;
    }

    // the buildings of a city
    static Object CITYLISTLOULV(Req r) {
        List<JSONObject> l = where("buildings", b -> r.p("cityid").equals(b.getString("cityid")));
        l.replaceAll(b -> pick(b, "id", "buildingname"));
        return l;
    }

    static Object VERSION(Req r) {
        return ApiServer.S.getJSONObject("version");
    }

    static Object FACLIST(Req r) {
        return ApiServer.T("facilities");
    }

    static Object INDEX(Req r) {
        String city = r.p("cityname");
        JSONObject d = new JSONObject(true);
        List<JSONObject> banners = where("banners", b -> inCity(b, city));
        banners.replaceAll(b -> pick(b, "id", "img", "hid", "type", "url"));
        d.put("hothouse", banners);
        d.put("recommend", houses(h -> inCity(h, city) && "1".equals(h.getString("recommend"))));
        d.put("hots", houses(h -> inCity(h, city) && "1".equals(h.getString("hot"))));
        List<JSONObject> gov = where("news", n -> "政策".equals(n.getString("tag")));
        gov.replaceAll(n -> {
            JSONObject g = pick(n, "id", "title");
            g.put("image", n.get("img"));
            return g;
        });
        d.put("governmentres", gov);
        return d;
    }

    // filters as AvailabilityListActivity sends them; a title search also counts towards the hot searches
    static Object INDEXHOUSELIST(Req r) {
        String title = r.p("title");
        if (!title.isEmpty()) {
            JSONObject w = find("hotsearch", "word", title);
            if (w == null) ApiServer.T("hotsearch").add(w = new JSONObject(true));
            w.put("word", title);
            w.put("count", w.getIntValue("count") + 1);
        }
        return r.page(houses(h -> "1".equals(h.getOrDefault("state", "1")) && place(h, r) && (title.isEmpty() || (h.getString("title") + area(h)).contains(title))
                && (r.p("house_type").isEmpty() || r.p("house_type").equals(h.getString("house_type")))
                && (r.p("user_cate").isEmpty() || r.p("user_cate").equals(h.getString("user_cate")))
                && (r.i("is_reg") != 2 || "0".equals(h.getString("is_reg")))
                && (r.p("is_rent").isEmpty() || r.p("is_rent").equals(h.getString("rented")))
                && band(h.getString("acreage"), r.i("acreage"), 0, 50, 80, 150)
                && band(h.getString("station_num"), r.i("station_num"), 0, 5, 20, 50)
                && band(h.getString("m_price"), r.i("price_type"), 0, 50000, 100000, 150000, 500000)
                && lease(h, r.i("short_lease_type"))));
    }

    // promoted (flash-sale) listings
    static Object INDEXCXHOUSELIST(Req r) {
        return houses(h -> "1".equals(h.getString("cx")));
    }

    static Object HOTSearchHOUSELIST(Req r) {
        List<JSONObject> l = where("hotsearch", w -> true);
        l.sort(Comparator.comparingInt((JSONObject w) -> w.getIntValue("count")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : l.subList(0, Math.min(8, l.size()))) out.add(new JSONObject().fluentPut("area", w.getString("word")));
        return out;
    }

    static Object INDEXHOUSEINFO(Req r) {
        JSONObject h = find("houses", "id", r.p("id"));
        if (h == null) throw fail("房源不存在");
        JSONObject d = pick(h, "id", "uid", "title", "house_type", "lessor", "price", "m_price", "deposit", "pay_cycle", "station_num",
                "acreage", "short_lease", "short_lease_unit", "rented", "is_reg", "is_auth", "recommend", "full_view", "desc",
                "hs_lat", "hs_lnt", "images", "tags", "facilities", "rent_discount");
        JSONArray images = h.getJSONArray("images");
        d.put("image", images.isEmpty() ? "" : images.get(0));
        d.put("area", area(h));
        d.put("address", new JSONArray().fluentAdd(h.get("cityname")).fluentAdd(h.get("district")).fluentAdd(h.get("street")));
        JSONObject owner = find("users", "id", h.getString("uid"));
        d.putAll(pick(owner, "userpic", "nickname", "personphone"));
        List<JSONObject> rv = reviews(h.getString("id"));
        d.put("review", rv.subList(0, Math.min(3, rv.size())));
        d.put("share_url", System.getProperty("weiwo.api.host", "") + "share/house.html?id=" + h.getString("id"));
        return d;
    }

    static Object INDEXREVIEWLIST(Req r) {
        if (find("houses", "id", r.p("id")) == null) throw fail("房源不存在");
        return r.page(reviews(r.p("id")));
    }

    // a wish to be told when listings (case_type 1) or meeting rooms (2) like these turn up; once per session and wish
    static Object QUEUE(Req r) {
        if (!r.p("case_type").matches("[12]")) throw fail("排队类型错误");
        JSONObject wish = new JSONObject(new java.util.TreeMap<>());
        r.p.forEach((k, v) -> {
            if (!k.matches("page|page_num|lat|lnt|token") && !r.p(k).isEmpty()) wish.put(k, r.p(k));
        });
        if (!where("queue", q -> r.sid.equals(q.getString("sid")) && wish.equals(q.get("wish"))).isEmpty()) throw fail("您已在排队中，请耐心等待");
        ApiServer.T("queue").add(new JSONObject(true).fluentPut("id", ApiServer.nextId("queue", "id")).fluentPut("sid", r.sid)
                .fluentPut("wish", wish).fluentPut("lat", r.p("lat")).fluentPut("lnt", r.p("lnt")).fluentPut("ctime", ApiServer.now()));
        ApiServer.say("加入排队成功");
        return "";
    }

    // favourites of listings (cate 1), meeting rooms (2) and events (3)
    static Object COLLECTION(Req r) {
        JSONObject u = r.user();
        String table = r.p("cate").equals("1") ? "houses" : r.p("cate").equals("2") ? "assems" : r.p("cate").equals("3") ? "events" : "";
        if (table.isEmpty() || find(table, "id", r.p("rid")) == null) throw fail("收藏的内容不存在");
        if (!where("favourites", f -> f.getString("uid").equals(u.getString("id")) && f.getString("rid").equals(r.p("rid"))
                && f.getString("cate").equals(r.p("cate"))).isEmpty()) throw fail("您已经收藏过了");
        ApiServer.T("favourites").add(new JSONObject(true).fluentPut("uid", u.getString("id")).fluentPut("rid", r.p("rid"))
                .fluentPut("cate", r.p("cate")).fluentPut("ctime", ApiServer.now()));
        ApiServer.say("收藏成功");
        return "";
    }

    // filters as the meeting-room screens send them; starttime/endtime keep rooms open that weekday and not booked then
    static Object ASSEMLIST(Req r) {
        String title = r.p("title");
        long st = (long) num(r.p("starttime")), et = (long) num(r.p("endtime"));
        List<JSONObject> l = where("assems", a -> place(a, r) && (title.isEmpty() || (a.getString("title") + area(a)).contains(title))
                && band(a.getString("contain_num"), r.i("contain_num"), 5, 10, 15, 20, 25, 30)
                && band(a.getString("price"), r.i("price"), 0, 20, 50, 100)
                && (st == 0 || free(a, st, et)));
        l.sort(Comparator.comparing((JSONObject a) -> a.getLongValue("ctime")).reversed());
        l = r.page(l);
        l.replaceAll(a -> {
            JSONObject o = pick(a, "id", "title", "contain_num", "price", "appointment_date");
            o.put("image", a.get("images"));
            return o;
        });
        return l;
    }

    // ---- helpers

    /** A listing's reviews, newest first, with their authors. */
    static List<JSONObject> reviews(String hid) {
        List<JSONObject> rv = where("reviews", v -> hid.equals(v.getString("hid")));
        rv.sort(Comparator.comparing((JSONObject v) -> v.getLongValue("ctime")).reversed());
        rv.replaceAll(v -> {
            JSONObject o = pick(v, "rating", "text");
            o.put("ctime", Utilities.time(v.getLongValue("ctime"), "yyyy-MM-dd"));
            o.putAll(pick(find("users", "id", v.getString("uid")), "userpic", "nickname"));
            return o;
        });
        return rv;
    }

    /** Listings that pass f, newest first, in the shape of a list row. */
    static List<JSONObject> houses(java.util.function.Predicate<JSONObject> f) {
        List<JSONObject> l = where("houses", f);
        l.sort(Comparator.comparing((JSONObject h) -> h.getLongValue("ctime")).reversed());
        l.replaceAll(h -> {
            JSONObject o = pick(h, HOUSE);
            o.put("area", area(h));
            o.put("image", h.get("images"));
            return o;
        });
        return l;
    }

    static String area(JSONObject o) {
        return o.getString("cityname") + o.getString("district") + o.getString("street");
    }

    static boolean inCity(JSONObject o, String city) {
        String c = city.trim(), own = o.getString("cityname");
        return c.isEmpty() || own == null || own.isEmpty() || own.contains(c) || c.contains(own);
    }

    // city, district text ("北京市 朝阳区") and distance (nearby 1..4 = 1/3/5/10 km, when a location is known)
    private static boolean place(JSONObject o, Req r) {
        String a = r.p("area").replace(" ", "");
        double lat = num(r.p("lat")), lnt = num(r.p("lnt"));
        int n = r.i("nearby");
        return inCity(o, r.p("cityname")) && (a.isEmpty() || area(o).contains(a) || a.contains(o.getString("district")))
                && (n < 1 || n > 4 || lat == 0 || lnt == 0
                || ApiServer.km(lat, lnt, num(o.getString("hs_lat")), num(o.getString("hs_lnt"))) <= new int[]{1, 3, 5, 10}[n - 1]);
    }

    // shortest lease (unit 1 week, 2 month) within the period asked: 一周 二周 三周 三个月 六个月 一年以上
    private static boolean lease(JSONObject h, int k) {
        if (k < 1 || k > 6) return true;
        double weeks = num(h.getString("short_lease")) * ("1".equals(h.getString("short_lease_unit")) ? 1 : 4.3);
        return weeks <= new double[]{1, 2, 3, 13, 26, 52}[k - 1];
    }

    private static boolean free(JSONObject a, long st, long et) {
        String day = String.valueOf(Instant.ofEpochSecond(st).atZone(ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue());
        return a.getJSONArray("appointment_date").contains(day) && where("assem_bookings",
                b -> a.getString("id").equals(b.getString("hid")) && b.getLongValue("starttime") < et && st < b.getLongValue("endtime")).isEmpty();
    }
}
