package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.UnaryOperator;

import static apistub.ApiServer.T;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.num;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.say;
import static apistub.ApiServer.where;

/**
 * API stand-in, utilities area: water and electricity fee balances (accounts of users, companies' fee), the water-fee
 * ledger (water_bills, owner "u"+uid or "c"+company id), electricity meters and their orders, water-delivery and repair
 * orders, and the building manager's desk. A company holds rooms; its supervisor is the user with an address row of
 * RolerId 9 in force on one of them, its staff those with RolerId 1. Online payments are only prepared: they stay unpaid.
 */
final class Utilities {
    private static final String[] BILL = {"otype", "totalfee", "odate", "tname", "uname", "amount", "name", "product_name"};

    private Utilities() {
    }

    // ---- my balances

    static Object LookWaterVoteraccount(Req r) {
        JSONObject u = r.user(), d = pick(account(u.getString("id")), "shuipiao", "dianpiao");
        d.put("uname", u.get("nickname"));
        return d;
    }

    static Object LookelectricVoteraccount(Req r) {
        return LookWaterVoteraccount(r);
    }

    // my water-fee ledger, newest first; month "Y-M" and type (a label) filter it; errno 1005: no records
    static Object LookWaterVoteMoth(Req r) {
        return bills(r, "u" + r.user().getString("id"));
    }

    // ---- electricity

    static Object GETChargingE(Req r) {
        JSONObject m = meter(r.user(), r.p("roomid"));
        JSONObject d = pick(m, "price", "serviceprice", "meter_id", "metermemo", "data", "clientName", "total_e");
        d.put("read_time", time(m.getLongValue("read_time"), "yyyy-MM-dd HH:mm:ss"));
        return d;
    }

    // an order for total_money yuan of electricity at the meter's price; it waits for payment
    static Object GETChargingD(Req r) {
        JSONObject u = r.user(), m = meter(u, r.p("roomid"));
        if (!m.getString("meter_id").equals(r.p("meterid"))) throw fail("电表号有误");
        double money = num(r.p("total_money"));
        long kwh = (long) Math.floor(money / num(m.getString("price")));
        if (kwh <= 0) throw fail("充值金额太少");
        String id = ApiServer.nextId("meter_orders", "id");
        JSONObject o = new JSONObject(true).fluentPut("id", id).fluentPut("uid", u.getString("id")).fluentPut("roomid", m.get("roomid"))
                .fluentPut("order_id", "DB" + time(Long.parseLong(ApiServer.now()), "yyyyMMdd") + String.format("%04d", Integer.parseInt(id)))
                .fluentPut("meter_id", m.get("meter_id")).fluentPut("meter_memo", m.get("metermemo")).fluentPut("price", m.get("price"))
                .fluentPut("serviceprice", m.get("serviceprice")).fluentPut("amount", String.valueOf(kwh)).fluentPut("total_money", money(money))
                .fluentPut("pre_amount", m.get("data")).fluentPut("order_status", "0").fluentPut("ctime", ApiServer.now());
        T("meter_orders").add(o);
        return pick(o, "total_money", "price", "order_id", "amount", "pre_amount", "meter_id", "meter_memo");
    }

    // pays an order from my electricity fee (type 1) or my company's (type 9, supervisor); the meter gets its kWh
    static Object PAYMyEle(Req r) {
        JSONObject u = r.user(), o = unpaid(u, r.p("order_id"));
        JSONObject payer = "9".equals(r.p("type")) ? managed(u) : account(u.getString("id"));
        double total = num(o.getString("total_money"));
        if (num(payer.getString("dianpiao")) < total) throw fail("电费余额不足");
        payer.put("dianpiao", money(num(payer.getString("dianpiao")) - total));
        JSONObject m = find("meters", "meter_id", o.getString("meter_id"));
        m.put("data", money(num(m.getString("data")) + num(o.getString("amount"))));
        o.fluentPut("order_status", "2").fluentPut("paymethod", "2").fluentPut("pay_time", ApiServer.now())
                .fluentPut("pay_money", o.get("total_money")).fluentPut("pay_amount", o.get("amount"));
        say("充电成功");
        return null;
    }

    static Object PAYCharging(Req r) {
        return prepay(unpaid(r.user(), r.p("order_id")), "wx");
    }

    static Object UNIPAYCharging(Req r) {
        JSONObject d = new JSONObject();
        // The tn returned is this stub's own random "up" prepay id, not a transaction number
        // issued by UnionPay, so the UnionPay payment SDK could not open a payment with it.
        d.put("tn", prepay(unpaid(r.user(), r.p("trade_sn")), "up").get("prepayid"));
        return d;
    }

    static Object GETMYmeterOrder(Req r) {
        return orders(r, "meter_orders", "ctime", "meter_id", "meter_memo", "order_id", "order_status", "pay_amount", "pay_money", "pay_time",
                "paymethod", "pre_amount", "price", "serviceprice");
    }

    // ---- water delivery and repairs

    static Object GETWATEROrder(Req r) {
        return orders(r, "water_orders", "ordertime", "id", "order_id", "address", "cityname", "buildingname", "roomname", "paymethod",
                "productname", "price", "total_money", "ordertime", "status");
    }

    static Object GETBAOXIUOrder(Req r) {
        return orders(r, "repairs", "ordertime", "id", "order_id", "address", "memo", "ordertime", "status");
    }

    // status 0 pending, 1 dispatched, 2 done, -1 cancelled
    static Object CALEBAOXIUOrder(Req r) {
        mine(r, "repairs", "0", "该报修已受理，不能取消").put("status", "-1");
        return null;
    }

    static Object JIEDIANWATEROrder(Req r) {
        rate(r, mine(r, "water_orders", "1", "该订单不在派送中"));
        return null;
    }

    static Object WANBAOXIUOrder(Req r) {
        rate(r, mine(r, "repairs", "1", "该报修不在处理中"));
        return null;
    }

    // ---- the supervisor's company water fee

    static Object ManagerCanAllotmentWater(Req r) {
        JSONObject u = r.user(), c = managed(u), d = pick(c, "shuipiao");
        d.put("cname", c.get("name"));
        d.put("uname", u.get("nickname"));
        return d;
    }

    static Object ManagerWatRechargeInfo(Req r) {
        return ManagerCanAllotmentWater(r);
    }

    // what the staff hold and the company could take back
    static Object ManagerCanrecailWater(Req r) {
        double sum = 0;
        for (String uid : staff(managed(r.user()))) sum += num(account(uid).getString("shuipiao"));
        return new JSONObject().fluentPut("shuipiao", money(sum));
    }

    static Object ManagerCheckCount(Req r) {
        JSONObject c = managed(r.user()), d = pick(c, "shuipiao", "dianpiao");
        d.put("yuangong", String.valueOf(staff(c).size()));
        d.put("rooms", String.valueOf(c.getJSONArray("rooms").size()));
        return d;
    }

    static Object ManagerWatRechargeWX(Req r) {
        JSONObject c = managed(r.user());
        if (num(r.p("price")) <= 0) throw fail("请填写正确的金额");
        return prepay(new JSONObject(true).fluentPut("company", c.get("id")).fluentPut("total_money", money(num(r.p("price")))), "wx");
    }

    static Object ManagerGetWaterMember(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (String uid : staff(managed(r.user()))) {
            JSONObject u = find("users", "id", uid);
            l.add(new JSONObject(true).fluentPut("id", uid).fluentPut("uname", name(u)));
        }
        if (l.isEmpty()) throw fail("暂无员工");
        return l;
    }

    // num yuan of the company's water fee to staff member yid
    static Object ManagerAllotmentWater(Req r) {
        return water(r, true);
    }

    // num yuan of staff member yid's water fee back to the company
    static Object ManagerRecaimWater(Req r) {
        return water(r, false);
    }

    // a withdrawal to a bank card; huishoustate 1 first takes back from the staff what the company lacks
    static Object ManagerApplyreturnWater(Req r) {
        JSONObject u = r.user(), c = managed(u);
        double n = num(r.p("num"));
        if (n <= 0) throw fail("请填写正确的金额");
        if (r.p("bankcard").isEmpty() || r.p("openbank").isEmpty() || r.p("realname").isEmpty()) throw fail("请填写银行卡信息");
        if ("1".equals(r.p("huishoustate"))) {
            for (String uid : staff(c)) {
                JSONObject a = account(uid);
                double take = Math.min(n - num(c.getString("shuipiao")), num(a.getString("shuipiao")));
                if (take > 0) move(a, c, take, "回收", u);
            }
        }
        if (n > num(c.getString("shuipiao"))) throw fail("可提现金额不足");
        c.put("shuipiao", money(num(c.getString("shuipiao")) - n));
        T("withdrawals").add(new JSONObject(true).fluentPut("company", c.get("id")).fluentPut("num", money(n)).fluentPut("bankcard", r.p("bankcard"))
                .fluentPut("openbank", r.p("openbank")).fluentPut("realname", r.p("realname")).fluentPut("status", "0"));
        bill("c" + c.getString("id"), "提现", n, "", name(u));
        return null;
    }

    static Object ManagerLookWaterBillRecord(Req r) {
        return bills(r, "c" + managed(r.user()).getString("id"));
    }

    // ---- the building manager: dispatches water and repair orders of the buildings kept, reviews supervisor applications

    static Object LouManagerWatOrderD(Req r) {
        return desk(r, "water_orders", "0", o -> pick(o, "id", "productname", "amount").fluentPut("paytime", o.get("ordertime"))
                .fluentPut("roomname", find("rooms", "id", o.getString("roomid")).get("roomname")));
    }

    static Object LouManagerWatOrderP(Req r) {
        dispatch(r, "water_orders", r.p("sendername")).put("sendername", r.p("sendername"));
        return null;
    }

    static Object LouManagerBXOrder(Req r) {
        return desk(r, "repairs", "0", o -> pick(o, "id", "ordertime", "memo", "images")
                .fluentPut("roomname", find("rooms", "id", o.getString("roomid")).get("roomname")));
    }

    static Object LouManagerBXOrderP(Req r) {
        dispatch(r, "repairs", r.p("worker")).put("worker", r.p("worker"));
        return null;
    }

    static Object LouManagerManaOrder(Req r) {
        Set<String> rooms = kept(r.user());
        List<JSONObject> l = where("addresses", a -> "9".equals(a.getString("RolerId")) && "0".equals(a.getString("Astate")) && rooms.contains(a.getString("Rid")));
        if (l.isEmpty()) throw fail("暂无数据");
        l.replaceAll(a -> {
            JSONObject c = company(a.getString("Rid")), o = pick(a, "ID", "document");
            o.put("udate", time(a.getLongValue("udate"), "yyyy-MM-dd HH:mm"));
            o.put("nickname", name(find("users", "id", a.getString("uid"))));
            o.put("name", c == null ? "" : c.get("name"));
            return o;
        });
        return l;
    }

    // Astate 1 approves, 2 refuses
    static Object LouManagerManaOrderA(Req r) {
        Set<String> rooms = kept(r.user());
        JSONObject a = find("addresses", "ID", r.p("cid"));
        if (a == null || !"9".equals(a.getString("RolerId")) || !"0".equals(a.getString("Astate")) || !rooms.contains(a.getString("Rid"))) {
            throw fail("该申请不存在");
        }
        if (!r.p("Astate").matches("[12]")) throw fail("审核状态有误");
        a.put("Astate", r.p("Astate"));
        return null;
    }

    // ---- helpers

    /** The user's water and electricity fee balances. */
    static JSONObject account(String uid) {
        JSONObject a = find("accounts", "uid", uid);
        if (a == null) T("accounts").add(a = new JSONObject(true).fluentPut("uid", uid).fluentPut("shuipiao", "0.00").fluentPut("dianpiao", "0.00"));
        return a;
    }

    static JSONObject company(String roomid) {
        List<JSONObject> l = where("companies", c -> c.getJSONArray("rooms").contains(roomid));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The company the user is supervisor of. */
    static JSONObject managed(JSONObject u) {
        for (JSONObject a : Account.addresses(u, "1")) {
            JSONObject c = "9".equals(a.getString("RolerId")) ? company(a.getString("Rid")) : null;
            if (c != null) return c;
        }
        throw fail("您还不是主管");
    }

    /** The ids of the company's staff. */
    static Set<String> staff(JSONObject c) {
        Set<String> s = new HashSet<>();
        for (JSONObject a : where("addresses", a -> "1".equals(a.getString("RolerId")) && "1".equals(a.getString("Astate"))
                && c.getJSONArray("rooms").contains(a.getString("Rid")))) s.add(a.getString("uid"));
        return s;
    }

    /** A line of the water-fee ledger of owner ("u"+uid or "c"+company id). */
    static void bill(String owner, String otype, double fee, String tname, String uname) {
        T("water_bills").add(new JSONObject(true).fluentPut("owner", owner).fluentPut("otype", otype).fluentPut("totalfee", money(fee))
                .fluentPut("tname", tname).fluentPut("uname", uname).fluentPut("time", ApiServer.now()));
    }

    // water fee between the company and its staff member yid: to the member when give, else back
    private static Object water(Req r, boolean give) {
        JSONObject u = r.user(), c = managed(u);
        if (!staff(c).contains(r.p("yid"))) throw fail("该员工不存在");
        JSONObject m = account(r.p("yid"));
        double n = num(r.p("num"));
        if (n <= 0) throw fail("请填写正确的金额");
        if (n > num((give ? c : m).getString("shuipiao"))) throw fail(give ? "公司水费余额不足" : "员工水费余额不足");
        if (give) move(c, m, n, "分配", u);
        else move(m, c, n, "回收", u);
        return null;
    }

    // water fee from one account to another (a company's or a user's), in both ledgers
    private static void move(JSONObject from, JSONObject to, double n, String otype, JSONObject by) {
        from.put("shuipiao", money(num(from.getString("shuipiao")) - n));
        to.put("shuipiao", money(num(to.getString("shuipiao")) + n));
        JSONObject c = from.containsKey("rooms") ? from : to, staff = c == from ? to : from;
        bill("c" + c.getString("id"), otype, n, name(find("users", "id", staff.getString("uid"))), name(by));
        bill("u" + staff.getString("uid"), otype, n, "", c.getString("name"));
    }

    private static Object bills(Req r, String owner) {
        String[] month = r.p("month").split("-");
        List<JSONObject> l = Community.newest(where("water_bills", b -> owner.equals(b.getString("owner"))
                && (r.p("type").isEmpty() || r.p("type").equals(b.getString("otype")))
                && (month.length < 2 || time(b.getLongValue("time"), "yyyy-M").equals(month[0] + "-" + Integer.parseInt(month[1])))), "time");
        l = r.page(l);
        if (l.isEmpty()) throw new ApiServer.Fail("1005", "没有记录");
        l.replaceAll(b -> {
            JSONObject o = new JSONObject(true);
            for (String k : BILL) o.put(k, b.containsKey(k) ? b.get(k) : "");
            o.put("odate", time(b.getLongValue("time"), "yyyy-MM-dd HH:mm"));
            return o;
        });
        return l;
    }

    private static JSONObject meter(JSONObject u, String roomid) {
        if (Account.addresses(u, "1").stream().noneMatch(a -> a.getString("Rid").equals(roomid))) throw fail("请先绑定服务地址");
        JSONObject m = find("meters", "roomid", roomid);
        if (m == null) throw fail("该房间暂不支持充电功能");
        return m;
    }

    private static JSONObject unpaid(JSONObject u, String orderId) {
        JSONObject o = find("meter_orders", "order_id", orderId);
        if (o == null || !o.getString("uid").equals(u.getString("id"))) throw fail("订单不存在");
        if (!"0".equals(o.getString("order_status"))) throw fail("该订单已支付");
        return o;
    }

    // a payment handed to an outside payer: it stays unpaid here
    private static JSONObject prepay(JSONObject what, String payer) {
        String id = payer + Long.toHexString(ApiServer.rnd.nextLong());
        T("payments").add(new JSONObject(true).fluentPut("prepayid", id).fluentPut("for", what).fluentPut("status", "0"));
        // The sign is only the hex String hash code of the random prepay id, so unlike a WeChat
        // Pay response it is not a merchant-key signature over the returned fields, and the prepay
        // id is not one issued by WeChat Pay.
        return new JSONObject(true).fluentPut("prepayid", id).fluentPut("noncestr", Long.toHexString(ApiServer.rnd.nextLong()))
                .fluentPut("timestamp", Integer.parseInt(ApiServer.now())).fluentPut("sign", Integer.toHexString(id.hashCode()));
    }

    private static List<JSONObject> orders(Req r, String table, String timeKey, String... keys) {
        String uid = r.user().getString("id");
        List<JSONObject> l = r.page(Community.newest(where(table, o -> uid.equals(o.getString("uid"))), timeKey));
        l.replaceAll(o -> pick(o, keys));
        return l;
    }

    private static JSONObject mine(Req r, String table, String status, String refusal) {
        JSONObject u = r.user(), o = find(table, "id", r.p("oid"));
        if (o == null || !u.getString("id").equals(o.getString("uid"))) throw fail("订单不存在");
        if (!status.equals(o.getString("status"))) throw fail(refusal);
        return o;
    }

    private static void rate(Req r, JSONObject o) {
        if (r.p("assess").isEmpty() || num(r.p("star")) <= 0) throw fail("请评价");
        o.fluentPut("status", "2").fluentPut("assess", r.p("assess")).fluentPut("star", r.p("star"));
    }

    /** The rooms of the buildings the user keeps as building manager. */
    private static Set<String> kept(JSONObject u) {
        JSONObject k = find("lou_managers", "uid", u.getString("id"));
        if (k == null) throw fail("您不是大楼管理员");
        Set<String> rooms = new HashSet<>();
        for (JSONObject room : where("rooms", o -> k.getJSONArray("buildings").contains(o.getString("buildingid")))) rooms.add(room.getString("id"));
        return rooms;
    }

    private static List<JSONObject> desk(Req r, String table, String status, UnaryOperator<JSONObject> row) {
        Set<String> rooms = kept(r.user());
        List<JSONObject> l = Community.newest(where(table, o -> status.equals(o.getString("status")) && rooms.contains(o.getString("roomid"))), "ordertime");
        if (l.isEmpty()) throw fail("暂无数据");
        l.replaceAll(row);
        return l;
    }

    private static JSONObject dispatch(Req r, String table, String who) {
        Set<String> rooms = kept(r.user());
        JSONObject o = find(table, "id", r.p("pid"));
        if (o == null || !"0".equals(o.getString("status")) || !rooms.contains(o.getString("roomid"))) throw fail("该订单不存在或已派单");
        if (who.isEmpty()) throw fail("请输入派单人姓名");
        o.put("status", "1");
        return o;
    }

    static String name(JSONObject u) {
        return u.getString("nickname").isEmpty() ? u.getString("personphone") : u.getString("nickname");
    }

    static String time(long s, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(s));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
