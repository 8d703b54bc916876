/*
 * Handles meeting rooms kept in assems, orders in assem_orders and each order's time slots in
 * assem_bookings, linked by the order's oid. ASSEMBLYSUBPAY checks every requested [start, end)
 * slot against the room's open weekdays and against all bookings of that room, both existing ones
 * and those built earlier in the same request; rows and the order are stored only after every slot
 * passes. Each slot is billed in whole hours rounded up, so 5400 s counts as 2 hours, and
 * per_money is subtracted up to 10% of the total. The tenant and landlord lists go through orders,
 * which adds the room's title and images and, via slot, the earliest start and latest end of the
 * order's slots. A room with any order cannot be deleted, and payOffline moves an order's status
 * from "0" to "1".
 */
package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.num;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.where;

/**
 * API stand-in, meeting rooms: a room's details, booking time slots (an order in assem_orders, its slots in
 * assem_bookings), publishing, editing and deleting rooms, and the bookings of a tenant or of a landlord's rooms.
 */
final class Meeting {
    private Meeting() {
    }

    static Object ASSEMINFO(Req r) {
        JSONObject a = room(r.p("hid"));
        JSONObject d = pick(a, "uid", "appointment_date", "contain_num", "desc", "facilities", "hs_lat", "hs_lnt", "images", "price");
        d.put("image", a.getJSONArray("images").isEmpty() ? "" : a.getJSONArray("images").get(0));
        d.put("area", a.containsKey("address") ? a.getString("address") : Listings.area(a));
        d.put("address", Arrays.asList(a.getString("cityname"), a.getString("district"), a.getString("street")));
        d.put("share_url", System.getProperty("weiwo.api.host", "") + "share/assem.html?id=" + a.getString("id"));
        return d;
    }

    // times {"timeList":[[start,end],...]} in Unix seconds; a started hour counts; the voucher is capped at 10% of the total;
    // the vouchers chosen (listdedu) are spent
    static Object ASSEMBLYSUBPAY(Req r) {
        JSONObject u = r.user(), a = room(r.p("hid"));
        if (u.getString("id").equals(a.getString("uid"))) throw fail("不能预约自己的会议室");
        if (r.p("name").isEmpty() || r.p("mobile").isEmpty()) throw fail("请填写预约人信息");
        JSONObject times = r.p("times").startsWith("{") ? JSON.parseObject(r.p("times")) : new JSONObject();
        JSONArray slots = times.containsKey("timeList") ? times.getJSONArray("timeList") : new JSONArray();
        if (slots.isEmpty()) throw fail("请选择正确时间");
        String oid = "HY" + ApiServer.now() + ApiServer.nextId("assem_orders", "id");
        List<JSONObject> rows = new ArrayList<>();
        long hours = 0;
        for (int i = 0; i < slots.size(); i++) {
            long st = slots.getJSONArray(i).getLongValue(0), et = slots.getJSONArray(i).getLongValue(1);
            String day = String.valueOf(Instant.ofEpochSecond(st).atZone(ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue());
            if (et <= st) throw fail("请选择正确时间");
            if (st < System.currentTimeMillis() / 1000) throw fail("预约时间已过");
            if (!a.getJSONArray("appointment_date").contains(day)) throw fail("该会议室周" + "一二三四五六日".charAt(Integer.parseInt(day) - 1) + "不开放");
            List<JSONObject> all = where("assem_bookings", b -> true);
            all.addAll(rows);
            for (JSONObject b : all) {
                if (a.getString("id").equals(b.getString("hid")) && b.getLongValue("starttime") < et && st < b.getLongValue("endtime")) throw fail("该时段已被预约");
            }
            rows.add(new JSONObject(true).fluentPut("id", String.valueOf(Long.parseLong(ApiServer.nextId("assem_bookings", "id")) + i))
                    .fluentPut("oid", oid).fluentPut("hid", a.getString("id")).fluentPut("uid", u.getString("id"))
                    .fluentPut("starttime", String.valueOf(st)).fluentPut("endtime", String.valueOf(et)));
            hours += (et - st + 3599) / 3600;
        }
        double total = hours * num(a.getString("price")), pay = total - Math.max(0, Math.min(num(r.p("per_money")), total * 0.1));
        Renting.coupons(u, r.p("listdedu"));
        ApiServer.T("assem_bookings").addAll(rows);
        ApiServer.T("assem_orders").add(new JSONObject(true).fluentPut("id", ApiServer.nextId("assem_orders", "id")).fluentPut("oid", oid)
                .fluentPut("uid", u.getString("id")).fluentPut("hid", a.getString("id")).fluentPut("name", r.p("name"))
                .fluentPut("mobile", r.p("mobile")).fluentPut("money", String.format("%.2f", pay)).fluentPut("status", "0")
                .fluentPut("ctime", ApiServer.now()));
        return new JSONObject(true).fluentPut("oid", oid).fluentPut("need_pay", String.format("%.2f", pay));
    }

    // type "": bookings not yet over; type 1: past ones
    static Object MYASSEMBLYROOMTENANT(Req r) {
        String uid = r.user().getString("id");
        boolean past = "1".equals(r.p("type"));
        return r.page(orders(o -> uid.equals(o.getString("uid")) && (slot(o, true) < System.currentTimeMillis() / 1000) == past));
    }

    // type "": the bookings of my rooms; type 1: my rooms nobody has booked
    static Object MYASSEMBLYROOMLANDORD(Req r) {
        String uid = r.user().getString("id");
        if (!"1".equals(r.p("type"))) {
            return r.page(orders(o -> find("assems", "id", o.getString("hid")) != null && uid.equals(find("assems", "id", o.getString("hid")).getString("uid"))));
        }
        List<JSONObject> l = where("assems", a -> uid.equals(a.getString("uid")) && find("assem_orders", "hid", a.getString("id")) == null);
        l.sort(Comparator.comparing((JSONObject a) -> a.getLongValue("ctime")).reversed());
        l = r.page(l);
        l.replaceAll(a -> pick(a, "id", "title", "ctime").fluentPut("hid", a.getString("id")).fluentPut("image", a.get("images")));
        return l;
    }

    // publishes a room, or with id edits one (new photos are added to the kept ones); area is "city district street"
    static Object ISSUEASSEM(Req r) {
        JSONObject u = r.user();
        boolean edit = !r.p("id").isEmpty();
        JSONObject a = edit ? room(r.p("id")) : new JSONObject(true);
        if (edit && !u.getString("id").equals(a.getString("uid"))) throw fail("只能修改自己发布的会议室");
        if (r.p("title").isEmpty() || r.i("contain_num") <= 0 || num(r.p("price")) <= 0 || r.p("appointment_date").isEmpty()) throw fail("请填写完整的会议室信息");
        JSONArray images = edit ? a.getJSONArray("images") : new JSONArray();
        for (int i = 0; r.p.containsKey("image[" + i + "]"); i++) images.add(r.p("image[" + i + "]"));
        if (images.isEmpty()) throw fail("请上传房源图片！");
        String[] area = (r.p("area") + "  ").split(" ", -1);
        if (!edit) {
            a.fluentPut("id", ApiServer.nextId("assems", "id")).fluentPut("uid", u.getString("id")).fluentPut("ctime", ApiServer.now());
            ApiServer.T("assems").add(a);
        }
        a.fluentPut("title", r.p("title")).fluentPut("cityname", area[0]).fluentPut("district", area[1])
                .fluentPut("street", area[2].equals("null") ? "" : area[2]).fluentPut("address", r.p("keyword_area"))
                .fluentPut("contain_num", r.p("contain_num")).fluentPut("price", r.p("price")).fluentPut("images", images)
                .fluentPut("appointment_date", list(r.p("appointment_date"))).fluentPut("facilities", list(r.p("facilities")))
                .fluentPut("desc", r.p("desc")).fluentPut("buildingid", r.p("buildingid"));
        if (!r.p("hs_lat").isEmpty() || !edit) a.fluentPut("hs_lat", r.p("hs_lat")).fluentPut("hs_lnt", r.p("hs_lnt"));
        ApiServer.say(edit ? "修改成功" : "发布成功");
        return null;
    }

    // MyMettingActivity sends the room id alone (via Landlord.DELETEHOUSE); a room with bookings stays
    static Object deleteRoom(Req r) {
        JSONObject a = room(r.p("id"));
        if (find("assem_orders", "hid", a.getString("id")) != null) throw fail("已有预约的会议室不能删除");
        ApiServer.T("assems").remove(a);
        ApiServer.say("删除成功");
        return null;
    }

    // offline payment of an unpaid booking (via Renting.XIANXiAPAY)
    static Object payOffline(Req r) {
        JSONObject u = r.user(), o = find("assem_orders", "oid", r.p("oid"));
        if (o == null || !u.getString("id").equals(o.getString("uid"))) throw fail("订单不存在");
        if (!"0".equals(o.getString("status"))) throw fail("该订单已支付");
        o.put("status", "1");
        ApiServer.say("线下支付已登记，请按约定向场地方付款");
        return "";
    }

    // ---- helpers

    static JSONObject room(String id) {
        JSONObject a = find("assems", "id", id);
        if (a == null) throw fail("会议室不存在");
        return a;
    }

    private static List<String> list(String csv) {
        List<String> l = new ArrayList<>(Arrays.asList(csv.split(",")));
        l.removeIf(String::isEmpty);
        return l;
    }

    /** The first start (or the last end) of an order's slots. */
    private static long slot(JSONObject o, boolean end) {
        long t = end ? 0 : Long.MAX_VALUE;
        for (JSONObject b : where("assem_bookings", b -> o.getString("oid").equals(b.getString("oid")))) {
            t = end ? Math.max(t, b.getLongValue("endtime")) : Math.min(t, b.getLongValue("starttime"));
        }
        return t;
    }

    /** Orders that pass f, newest first, as MyAssemblyRoomInfoBean rows. */
    private static List<JSONObject> orders(Predicate<JSONObject> f) {
        List<JSONObject> l = where("assem_orders", f);
        l.sort(Comparator.comparing((JSONObject o) -> o.getLongValue("ctime")).reversed());
        l.replaceAll(o -> {
            JSONObject a = find("assems", "id", o.getString("hid"));
            return pick(o, "id", "oid", "hid", "money", "status", "ctime").fluentPut("title", a.getString("title")).fluentPut("image", a.get("images"))
                    .fluentPut("bespeak_start_time", String.valueOf(slot(o, false))).fluentPut("bespeak_end_time", String.valueOf(slot(o, true)));
        });
        return l;
    }
}
