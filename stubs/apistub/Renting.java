package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static apistub.ApiServer.T;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.nextId;
import static apistub.ApiServer.num;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.say;
import static apistub.ApiServer.where;

/**
 * API stand-in, renting area: lease agreement, orders and their bills (payment periods),
 * payments, visit appointments and reviews. A lease runs "units" weeks (lease_type 1) or months (2); each bill
 * covers pay_cycle units at the discount and coupon chosen, the first one paid also the deposit. Offline payment
 * of deposit and meeting-room orders is handed on to their areas.
 */
final class Renting {
    private Renting() {
    }

    // the agreement as a page, from the terms the contract screen chose
    static Object INDEXAGREEMENT(Req r) {
        JSONObject h = house(r.p("hid")), owner = find("users", "id", h.getString("uid"));
        if (num(r.p("start_time")) <= 0 || num(r.p("end_time")) <= 0) throw fail("请选择租赁时间");
        String unit = "1".equals(r.p("lease_type")) ? "周" : "个月";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>房源线上签约协议</title></head><body>"
                + "<h3>房源线上签约协议</h3><p>出租方：" + h.getString("lessor") + "（" + owner.getString("nickname") + "，"
                + owner.getString("personphone") + "）</p><p>承租方证件号码：" + r.p("lease_cardID") + "</p><p>房源：" + h.getString("title")
                + "，" + Listings.area(h) + "，" + h.getString("acreage") + "平方米" + ("2".equals(r.p("type")) ? "，工位" + r.p("station") + "个" : "")
                + "</p><p>租期：" + day(r.p("start_time"), "yyyy年M月d日") + "至" + day(r.p("end_time"), "yyyy年M月d日") + "</p><p>租金："
                + r.p("price") + "元" + ("1".equals(r.p("lease_type")) ? "（租期合计）" : "/月") + "，每" + r.p("pay_cycle") + unit + "支付一次，"
                + ("10".equals(r.p("pay_discount")) ? "无折扣" : "享" + r.p("pay_discount") + "折") + "</p><p>押金：" + r.p("deposit")
                + "元，租期届满退还。</p><p>优惠券抵扣：" + (r.p("deduction_value").isEmpty() ? "0" : r.p("deduction_value")) + "元</p>"
                + "<p>承租方按期支付租金，逾期未付的，出租方有权解除协议。提前退租须经出租方同意。</p></body></html>";
        String name = "agreement" + (ApiServer.uploads.size() + 1) + ".html";
        ApiServer.uploads.put(name, html.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().fluentPut("url", "uploads/" + name);
    }

    // ---- orders

    // a new lease and its first bill; deposit, discount and coupons (deduction_value: [{"id":"count"}, ...]) as sent
    static Object INDEXORDER(Req r) {
        JSONObject u = r.user(), h = house(r.p("hid"));
        if (h.getString("uid").equals(u.getString("id"))) throw fail("房东不能租赁自己发布的房源");
        String lt = r.p("lease_type");
        int units = r.p("lease_time").isEmpty() ? 0 : (int) num(r.p("lease_time").replaceAll("\\D", ""));
        if (units <= 0 || !lt.matches("[12]")) throw fail("请选择租赁周期");
        if (r.i("pay_cycle") < 1 || r.i("pay_cycle") > units) throw fail("付款周期不能超过租期");
        int seats = "2".equals(h.getString("house_type")) ? r.i("station") : h.getIntValue("station_num");
        if (seats < 1 || seats > h.getIntValue("station_num")) throw fail("工位数不能超过" + h.getString("station_num") + "个");
        double price = num(h.getString("1".equals(lt) ? "price" : "m_price")) * ("2".equals(h.getString("house_type")) ? seats : 1);
        if (price <= 0) throw fail("该房源不支持按周租赁");
        if (num(r.p("lease_start_time")) < now() - 86400) throw fail("起租日期不能早于今天");
        JSONObject used = coupons(u, r.p("deduction_value"));
        String id = nextId("orders", "id");
        JSONObject o = new JSONObject(true).fluentPut("id", id).fluentPut("order_id", "WW" + id).fluentPut("hid", h.getString("id"))
                .fluentPut("uid", u.getString("id")).fluentPut("lease_type", lt).fluentPut("lease_time", r.p("lease_time"))
                .fluentPut("units", units).fluentPut("price", money(price)).fluentPut("station", String.valueOf(seats))
                .fluentPut("deposit", money(num(r.p("deposit")))).fluentPut("pay_cycle", r.p("pay_cycle"))
                .fluentPut("pay_discount", r.p("pay_discount")).fluentPut("lease_start_time", r.p("lease_start_time"))
                .fluentPut("lease_end_time", r.p("lease_end_time"));
        for (String k : new String[]{"leaser_name", "leaser_mobile", "leaser_ID", "leaser_company", "leaser_industry"}) o.put(k, r.p(k));
        o.fluentPut("total_money", money(price * units)).fluentPut("back", "").fluentPut("back_time", "0").put("ctime", ApiServer.now());
        T("orders").add(o);
        JSONObject b = bill(o, r.i("pay_cycle"), r.p("pay_discount"), used.getDoubleValue("value"));
        b.put("coupons", used.getJSONObject("ids"));
        return reply(o, b);
    }

    // the next bill of a lease (replacing one not paid): pay_cycle units, discount and a coupon amount (per_value)
    static Object ORDERTWO(Req r) {
        JSONObject o = order(r.p("order_id"));
        if (!o.getString("back").isEmpty()) throw fail("该订单已申请退租");
        for (JSONObject b : bills(o)) if ("0".equals(b.getString("paid"))) drop(b);
        int left = unbilled(o);
        if (r.i("pay_cycle") < 1 || r.i("pay_cycle") > left) throw fail(left == 0 ? "租金已全部付清" : "分期数不能超过剩余租期" + left + unit(o));
        return reply(o, bill(o, r.i("pay_cycle"), r.p("pay_discount"), num(r.p("per_value"))));
    }

    // the lease orders of a tenant (kind 1) or of a landlord's listings (kind 2), by tab (status 1..4)
    static Object MYORDER(Req r) {
        JSONObject u = r.user();
        String me = u.getString("id");
        List<JSONObject> l = where("orders", o -> ("2".equals(r.p("kind")) ? me.equals(house(o.getString("hid")).getString("uid"))
                : me.equals(o.getString("uid"))) && tab(o) == r.i("status"));
        l.sort(Comparator.comparing((JSONObject o) -> o.getLongValue("ctime")).reversed());
        l = r.page(l);
        l.replaceAll(Renting::row);
        return l;
    }

    // type 1: the tenant cancels an unpaid order; 2: the tenant asks to end the lease; 3: the landlord agrees
    static Object ORDEROPERATE(Req r) {
        JSONObject u = r.user(), o = order(r.p("oid"));
        boolean tenant = u.getString("id").equals(o.getString("uid")), owner = u.getString("id").equals(house(o.getString("hid")).getString("uid"));
        switch (r.p("type")) {
            case "1":
                if (!tenant) throw fail("无权操作该订单");
                if (tab(o) != 1) throw fail("已支付的订单不能取消");
                for (JSONObject b : bills(o)) drop(b);
                T("orders").remove(o);
                break;
            case "2":
                if (!tenant) throw fail("无权操作该订单");
                if (tab(o) == 1) throw fail("订单尚未支付");
                if (!o.getString("back").isEmpty()) throw fail("已申请退租");
                o.fluentPut("back", "1").put("back_time", ApiServer.now());
                break;
            case "3":
                if (!owner) throw fail("无权操作该订单");
                if (!"1".equals(o.getString("back"))) throw fail("房客未申请退租");
                o.put("back", "2");
                break;
            default:
                throw fail("未知操作");
        }
        return "";
    }

    static Object ORDERDETAIL(Req r) {
        JSONObject o = order(r.p("oid")), h = house(o.getString("hid")), owner = find("users", "id", h.getString("uid"));
        JSONObject d = new JSONObject(true);
        d.put("settle", new JSONObject().fluentPut("total_settle", settled(o)));
        d.put("lease_user_info", new JSONObject().fluentPut("uname", o.getString("leaser_name")).fluentPut("personphone", o.getString("leaser_mobile")));
        d.put("landlord_user_info", new JSONObject().fluentPut("uname", h.getString("lessor")).fluentPut("personphone", owner.getString("personphone")));
        d.put("lease_detail", new JSONObject().fluentPut("acreage", h.getString("acreage"))
                .fluentPut("lease_time", o.getString("lease_start_time") + "~" + o.getString("lease_end_time"))
                .fluentPut("charge_method", ("1".equals(o.getString("lease_type")) ? "周租" : "月租") + "，每" + o.getString("pay_cycle") + unit(o) + "支付")
                .fluentPut("rent", o.getString("price") + "元/" + ("1".equals(o.getString("lease_type")) ? "周" : "月"))
                .fluentPut("deposit", o.getString("deposit") + "元"));
        d.put("rent_time", o.getString("back_time"));
        d.put("settlement_time", "2".equals(o.getString("back")) ? o.getString("back_time") : "0");
        List<JSONObject> bills = bills(o);
        bills.replaceAll(b -> pick(b, "id", "oid", "pay_cycle", "pay_discount", "coupon_deduction", "activity_deduction", "online_pay",
                "current_pay", "ctime", "start_time", "end_time"));
        d.put("pay_detail", bills);
        return d;
    }

    // an order to pay in instalments: its listing and its tenant
    static Object CYCLEPAY(Req r) {
        JSONObject o = order(r.p("order_id")), h = house(o.getString("hid")), owner = find("users", "id", h.getString("uid"));
        JSONObject hi = pick(h, "acreage", "deposit", "house_type", "m_price", "price", "short_lease", "station_num", "title", "rent_discount");
        hi.put("image", h.getJSONArray("images").isEmpty() ? "" : h.getJSONArray("images").get(0));
        hi.put("personphone", owner.getString("personphone"));
        JSONObject oi = pick(o, "hid", "order_id", "station", "leaser_name", "leaser_mobile", "leaser_company");
        oi.put("headpic", find("users", "id", o.getString("uid")).getString("userpic"));
        JSONObject ind = find("industries", "id", o.getString("leaser_industry"));
        oi.put("leaser_industry_name", ind == null ? "" : ind.getString("name"));
        oi.put("lease_start_time", day(o.getString("lease_start_time"), "yyyy-M-d"));
        oi.put("lease_end_time", day(o.getString("lease_end_time"), "yyyy-M-d"));
        oi.put("lease_time", o.getIntValue("units"));
        return new JSONObject(true).fluentPut("house_info", hi).fluentPut("order_info", oi);
    }

    // ---- payments: the gateways get a trade for the open bill and answer later (never, here); offline is recorded

    static Object UPPAY(Req r) {
        return new JSONObject().fluentPut("tn", trade(r, r.p("trade_sn"), "银联").getString("sn"));
    }

    static Object ALIPAY(Req r) {
        trade(r, r.p("trade_sn"), "支付宝");
        return "";
    }

    static Object WXPAY(Req r) {
        JSONObject t = trade(r, r.p("oid"), "微信");
        // The prepayid and sign are made up here, unlike WeChat Pay, which issues the prepay id
        // from its unified order call and expects a sign computed over the payment fields with the
        // merchant key (MD5 or HMAC-SHA256); this sign is only the upper-case hex hash code of the
        // trade map, so the WeChat client would not accept it.
        return new JSONObject(true).fluentPut("prepayid", "wx" + t.getString("sn")).fluentPut("noncestr", Long.toHexString(ApiServer.rnd.nextLong()))
                .fluentPut("timestamp", now()).fluentPut("sign", Integer.toHexString(t.hashCode()).toUpperCase(Locale.ROOT));
    }

    // offline payment of a rent bill; deposit orders (BZ...) and meeting-room bookings (HY...) are paid in their areas
    static Object XIANXiAPAY(Req r) {
        if (r.p("oid").startsWith("BZ")) return Landlord.payDeposit(r);
        if (r.p("oid").startsWith("HY")) return Meeting.payOffline(r);
        JSONObject u = r.user(), b = openBill(r.p("type"), r.p("oid"));
        if (!u.getString("id").equals(order(b.getString("oid")).getString("uid"))) throw fail("订单不存在");
        b.fluentPut("paid", "1").fluentPut("pay_way", "线下").fluentPut("online_pay", b.getString("current_pay")).put("pay_time", ApiServer.now());
        say("线下支付已登记，请按约定向房东付款");
        return "";
    }

    // ---- visits

    static Object INDEXBESPEAK(Req r) {
        JSONObject u = r.user(), h = house(r.p("hid")), owner = find("users", "id", h.getString("uid"));
        if (owner.getString("id").equals(u.getString("id"))) throw fail("房东不能预约自己发布的房源");
        if (num(r.p("date")) < now() - 600) throw fail("预约时间已过，请重新选择");
        if (!where("bespeaks", b -> b.getString("hid").equals(h.getString("id")) && b.getString("uid").equals(u.getString("id"))
                && b.getString("status").matches("0|1") && b.getLongValue("date") >= now()).isEmpty()) throw fail("您已预约过该房源，请等待房东确认");
        JSONObject b = new JSONObject(true).fluentPut("id", nextId("bespeaks", "id")).fluentPut("hid", h.getString("id"))
                .fluentPut("uid", u.getString("id")).fluentPut("name", r.p("name")).fluentPut("phone", r.p("phone"))
                .fluentPut("date", r.p("date")).fluentPut("status", "0").fluentPut("ctime", ApiServer.now());
        T("bespeaks").add(b);
        JSONObject d = pick(h, "id", "title", "station_num", "acreage");
        d.put("num", String.valueOf(sameDay(b)));
        d.put("image", h.getJSONArray("images").isEmpty() ? "" : h.getJSONArray("images").get(0));
        d.put("area", Listings.area(h));
        d.put("price", h.getString("m_price"));
        d.putAll(pick(owner, "userpic", "personphone"));
        return d;
    }

    // type 1: visits to the landlord's listings, 2: the visitor's own; status 0: not yet due, 1: past
    static Object AVAISUBLIST(Req r) {
        JSONObject u = r.user();
        boolean landlord = "1".equals(r.p("type")), past = "1".equals(r.p("status"));
        long now = now();
        List<JSONObject> l = where("bespeaks", b -> (landlord ? u.getString("id").equals(house(b.getString("hid")).getString("uid"))
                : u.getString("id").equals(b.getString("uid"))) && past == b.getLongValue("date") < now);
        l.sort(Comparator.comparingLong((JSONObject b) -> b.getLongValue("date") * (past ? -1 : 1)));
        l = r.page(l);
        l.replaceAll(b -> {
            JSONObject h = house(b.getString("hid")), other = find("users", "id", landlord ? b.getString("uid") : h.getString("uid"));
            JSONObject o = pick(h, "title", "acreage", "m_price", "station_num", "images");
            o.put("image", o.remove("images"));
            o.putAll(pick(b, "hid", "status", "date", "ctime"));
            o.put("bespeakId", b.getString("id"));
            o.put("bespeakNum", String.valueOf(sameDay(b)));
            o.putAll(pick(other, "userpic", "nickname", "personphone", "company"));
            JSONObject ind = find("industries", "id", other.getString("belong_industry"));
            o.put("belong_industry", ind == null ? "" : ind.getString("name"));
            if (landlord) o.fluentPut("nickname", b.getString("name")).put("personphone", b.getString("phone"));
            o.put("phone", landlord ? b.getString("phone") : other.getString("personphone"));
            return o;
        });
        return l;
    }

    // user_type 1: the landlord accepts (1) or refuses (-1) a request; 2: the visitor marks an accepted visit done (2)
    static Object AVAOPERATE(Req r) {
        JSONObject u = r.user(), b = find("bespeaks", "id", r.p("bespeakId"));
        if (b == null) throw fail("预约不存在");
        String s = r.p("status");
        if ("1".equals(r.p("user_type"))) {
            if (!u.getString("id").equals(house(b.getString("hid")).getString("uid"))) throw fail("无权操作该预约");
            if (!s.matches("1|-1")) throw fail("未知操作");
            if (!"0".equals(b.getString("status"))) throw fail("该预约已处理");
        } else {
            if (!u.getString("id").equals(b.getString("uid"))) throw fail("无权操作该预约");
            if (!"2".equals(s)) throw fail("未知操作");
            if (!"1".equals(b.getString("status"))) throw fail("房东尚未接受该预约");
        }
        b.put("status", s);
        say("操作成功");
        return "";
    }

    // a review of a visited listing, once a visit
    static Object ADDREVIEW(Req r) {
        JSONObject u = r.user(), b = find("bespeaks", "id", r.p("bespeakid"));
        if (b == null || !u.getString("id").equals(b.getString("uid"))) throw fail("预约不存在");
        if ("3".equals(b.getString("status"))) throw fail("您已经评价过了");
        if (!"2".equals(b.getString("status"))) throw fail("完成参观后才能评价");
        String[] k = {"health_status", "facilities", "added_service", "customer_service"};
        double sum = 0;
        for (String s : k) sum += num(r.p(s));
        JSONObject v = new JSONObject(true).fluentPut("id", nextId("reviews", "id")).fluentPut("hid", b.getString("hid"))
                .fluentPut("uid", u.getString("id")).fluentPut("bespeakid", b.getString("id"))
                .fluentPut("rating", String.valueOf(Math.round(sum / k.length))).fluentPut("text", r.p("text"));
        for (String s : k) v.put(s, r.p(s));
        v.put("ctime", ApiServer.now());
        T("reviews").add(v);
        b.put("status", "3");
        say("评价成功");
        return "";
    }

    // ---- helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", Math.round(d * 100) / 100.0);
    }

    static String day(String seconds, String pattern) {
        return Utilities.time((long) num(seconds), pattern);
    }

    static JSONObject house(String id) {
        JSONObject h = find("houses", "id", id);
        if (h == null) throw fail("房源不存在");
        return h;
    }

    static JSONObject order(String orderId) {
        JSONObject o = find("orders", "order_id", orderId);
        if (o == null) throw fail("订单不存在");
        return o;
    }

    static List<JSONObject> bills(JSONObject o) {
        return where("bills", b -> o.getString("order_id").equals(b.getString("oid")));
    }

    static double sum(JSONObject o, String paid) {
        double s = 0;
        for (JSONObject b : bills(o)) if (paid.equals(b.getString("paid"))) s += num(b.getString("current_pay"));
        return s;
    }

    static int unbilled(JSONObject o) {
        int n = o.getIntValue("units");
        for (JSONObject b : bills(o)) n -= b.getIntValue("pay_cycle");
        return n;
    }

    static String unit(JSONObject o) {
        return "1".equals(o.getString("lease_type")) ? "周" : "个月";
    }

    /** The order list's tab: 1 not paid, 2 paid with rent still to pay or not begun, 3 running, 4 asked to end or ended. */
    static int tab(JSONObject o) {
        if (!o.getString("back").isEmpty()) return 4;
        if (where("bills", b -> o.getString("order_id").equals(b.getString("oid")) && "1".equals(b.getString("paid"))).isEmpty()) return 1;
        return unbilled(o) > 0 || sum(o, "0") > 0 || o.getLongValue("lease_start_time") > now() ? 2 : 3;
    }

    // the bill that follows the last one, at pay_cycle units of the order's price
    private static JSONObject bill(JSONObject o, int cycle, String discount, double coupon) {
        List<JSONObject> all = bills(o);
        long start = all.isEmpty() ? o.getLongValue("lease_start_time") : all.get(all.size() - 1).getLongValue("end_time");
        ZonedDateTime z = Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault());
        double deposit = sum(o, "1") == 0 ? num(o.getString("deposit")) : 0;
        double rent = num(o.getString("price")) * cycle * (discount.isEmpty() ? 10 : num(discount)) / 10;
        JSONObject b = new JSONObject(true).fluentPut("id", nextId("bills", "id")).fluentPut("oid", o.getString("order_id"))
                .fluentPut("pay_cycle", String.valueOf(cycle)).fluentPut("pay_discount", discount.isEmpty() ? "10" : discount)
                .fluentPut("coupon_deduction", money(Math.min(coupon, rent))).fluentPut("activity_deduction", "0.00")
                .fluentPut("deposit", money(deposit)).fluentPut("current_pay", money(Math.max(0, rent - coupon) + deposit))
                .fluentPut("online_pay", "0.00").fluentPut("paid", "0").fluentPut("pay_way", "").fluentPut("start_time", String.valueOf(start))
                .fluentPut("end_time", String.valueOf(("1".equals(o.getString("lease_type")) ? z.plusWeeks(cycle) : z.plusMonths(cycle)).toEpochSecond()))
                .fluentPut("ctime", ApiServer.now()).fluentPut("pay_time", "0");
        T("bills").add(b);
        return b;
    }

    // an unpaid bill goes, and the coupons it used come back
    private static void drop(JSONObject b) {
        JSONObject ids = b.getJSONObject("coupons");
        if (ids != null && "0".equals(b.getString("paid"))) {
            for (Map.Entry<String, Object> e : ids.entrySet()) {
                JSONObject c = find("coupons", "id", e.getKey());
                c.put("num", c.getIntValue("num") + Integer.parseInt(e.getValue().toString()));
            }
        }
        T("bills").remove(b);
    }

    // coupons chosen as [{"id":"count"}, ...]: all must be the user's, valid and enough; they are spent
    static JSONObject coupons(JSONObject u, String chosen) {
        JSONObject ids = new JSONObject(true);
        if (!chosen.isEmpty()) for (Object e : JSON.parseArray(chosen)) ids.putAll((JSONObject) e);
        double value = 0;
        for (Map.Entry<String, Object> e : ids.entrySet()) {
            JSONObject c = find("coupons", "id", e.getKey());
            int n = (int) num(e.getValue().toString());
            if (c == null || !u.getString("id").equals(c.getString("uid")) || c.getLongValue("expire") <= now() || n < 1 || n > c.getIntValue("num")) {
                throw fail("优惠券不可用");
            }
            value += c.getIntValue("par_value") * n;
        }
        for (Map.Entry<String, Object> e : ids.entrySet()) {
            JSONObject c = find("coupons", "id", e.getKey());
            c.put("num", c.getIntValue("num") - (int) num(e.getValue().toString()));
        }
        return new JSONObject().fluentPut("ids", ids).fluentPut("value", value);
    }

    private static JSONObject reply(JSONObject o, JSONObject b) {
        return new JSONObject(true).fluentPut("order_id", o.getString("order_id")).fluentPut("total_money", o.getString("total_money"))
                .fluentPut("need_pay_money", b.getString("current_pay")).fluentPut("deposit", b.getString("deposit"))
                .fluentPut("coupon_deduction", b.getString("coupon_deduction"));
    }

    // an order as a row of the order lists
    private static JSONObject row(JSONObject o) {
        JSONObject h = house(o.getString("hid")), d = pick(o, "id", "hid", "order_id", "total_money", "lease_start_time", "lease_end_time");
        int tab = tab(o);
        double open = sum(o, "0"), need = tab == 1 ? open : open + unbilled(o) * num(o.getString("price"));
        d.put("title", h.getString("title"));
        d.put("image", h.get("images"));
        d.put("order_status", "2".equals(o.getString("back")) ? "4" : "1".equals(o.getString("back")) ? "6" : new String[]{"", "2", "3", "5"}[tab]);
        d.put("rent_time", o.getString("ctime"));
        d.put("paid", money(sum(o, "1")));
        d.put("need_pay", money(need));
        d.put("pay_condition", need > 0 ? 0 : 1);
        d.put("settle", money(settled(o)));
        d.put("settle_time", "3");
        return d;
    }

    // the landlord is paid a bill's rent (not the deposit) on the third day after the tenant paid it
    private static double settled(JSONObject o) {
        double s = 0;
        for (JSONObject b : bills(o)) {
            if ("1".equals(b.getString("paid")) && b.getLongValue("pay_time") <= now() - 3 * 86400) {
                s += num(b.getString("current_pay")) - num(b.getString("deposit"));
            }
        }
        return s;
    }

    // the open bill of a rent order (type "1"); other kinds of order are not paid here
    private static JSONObject openBill(String type, String orderId) {
        if (!"1".equals(type)) throw fail("订单不存在");
        for (JSONObject b : bills(order(orderId))) if ("0".equals(b.getString("paid"))) return b;
        throw fail("该订单没有待支付的费用");
    }

    // an unpaid payment of a rent bill, a deposit order (BZ...) or a meeting-room booking (HY...)
    private static JSONObject trade(Req r, String orderId, String channel) {
        boolean deposit = orderId.startsWith("BZ");
        JSONObject b = deposit || orderId.startsWith("HY") ? find(deposit ? "benefit_orders" : "assem_orders", "oid", orderId)
                : openBill(r.p("type"), orderId);
        if (b == null || !"0".equals(b.getString(deposit ? "state" : b.containsKey("paid") ? "paid" : "status"))) throw fail("订单不存在");
        String uid = b.containsKey("paid") ? order(orderId).getString("uid") : b.getString("uid");
        if (!r.p("uid").isEmpty() && !r.p("uid").equals(uid)) throw fail("订单不存在");
        JSONObject t = new JSONObject(true).fluentPut("sn", String.valueOf(now()) + (T("trades").size() + 1)).fluentPut("oid", orderId)
                .fluentPut("bill", b.getString("id")).fluentPut("channel", channel)
                .fluentPut("amount", b.getString(deposit ? "benefits" : b.containsKey("paid") ? "current_pay" : "money"))
                .fluentPut("status", "unpaid").fluentPut("ctime", ApiServer.now());
        T("trades").add(t);
        return t;
    }

    private static int sameDay(JSONObject b) {
        String d = day(b.getString("date"), "yyyyMMdd");
        return where("bespeaks", x -> x.getString("hid").equals(b.getString("hid")) && !"-1".equals(x.getString("status"))
                && d.equals(day(x.getString("date"), "yyyyMMdd"))).size();
    }
}
