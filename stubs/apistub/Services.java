package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static apistub.ApiServer.T;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.num;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.say;
import static apistub.ApiServer.where;

/**
 * API stand-in, services area: buildings and rooms, service addresses, company administrators and their staff,
 * water fee, repairs, water delivery, service applications. An address row is a user's tie to a room: RolerId 1 member,
 * 9 administrator; Astate 0 pending, 1 in force, 2 refused. A company holds rooms; its administrator reviews members.
 */
final class Services {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.of("Asia/Shanghai"));

    private Services() {
    }

    // a building's rooms
    static Object CITYLISTLOULVHouse(Req r) {
        List<JSONObject> l = where("rooms", o -> r.p("buildingid").equals(o.getString("buildingid")));
        l.replaceAll(o -> pick(o, "id", "roomname"));
        return l;
    }

    // a member's application for a room, bound once the company's administrator approves it
    static Object BindServivceAddress(Req r) {
        JSONObject u = r.user(), room = room(r.p("rid"));
        List<JSONObject> had = where("addresses", a -> mine(a, u) && a.getString("Rid").equals(room.getString("id")) && !"2".equals(a.getString("Astate")));
        if (!had.isEmpty()) throw fail("1".equals(had.get(0).getString("Astate")) ? "您已绑定该房间" : "您已申请过该房间，请等待审核");
        nickname(u, r.p("nickname"));
        T("addresses").add(row(u, room, "1"));
        if (admin(company(room)) == null) throw fail("该公司没有管理员");
        return null;
    }

    static Object RemoveServiceAddress(Req r) {
        T("addresses").remove(own(r));
        return null;
    }

    static Object SETDEFAULTADDRESS(Req r) {
        JSONObject a = own(r);
        if (!"1".equals(a.getString("Astate"))) throw fail("该房间尚未通过审核");
        for (JSONObject o : where("addresses", o -> o.getString("uid").equals(a.getString("uid")))) o.put("isDefault", o == a ? "1" : "0");
        return null;
    }

    // an application to administer the room's company, with a proof document; the building manager reviews it
    static Object ManagerAplay(Req r) {
        JSONObject u = r.user(), room = room(r.p("rid"));
        if (!where("addresses", a -> mine(a, u) && "9".equals(a.getString("RolerId")) && "0".equals(a.getString("Astate"))).isEmpty()) {
            throw fail("已经发送过请求");
        }
        if (!r.p("document").startsWith("uploads/")) throw fail("请添加图片");
        JSONObject admin = admin(company(room));
        if (admin != null) throw fail(mine(admin, u) ? "您已是该公司管理员" : "该公司已有管理员");
        nickname(u, r.p("nickname"));
        T("addresses").add(row(u, room, "9").fluentPut("document", r.p("document")));
        return null;
    }

    // member applications (state 0) to the rooms of the company the user administers
    static Object MYManagerHOUSE(Req r) {
        List<JSONObject> l = staff(managed(r.user()), r.p("state").isEmpty() ? "0" : r.p("state"), "");
        if (l.isEmpty()) throw fail("没有消息记录");
        l.replaceAll(Services::member);
        return l;
    }

    // state 1 approves, 2 refuses
    static Object SETMAnagerHouse(Req r) {
        JSONObject a = staffRow(managed(r.user()), "0", r.p("rid"));
        if (!r.p("state").matches("[12]")) throw fail("审核状态有误");
        a.put("Astate", r.p("state"));
        if ("1".equals(r.p("state")) && Account.defaultRoom(find("users", "id", a.getString("uid"))) == null) a.put("isDefault", "1");
        say("1".equals(r.p("state")) ? "已同意该申请" : "已拒绝该申请");
        return null;
    }

    static Object GETMYManagerHouseInfo(Req r) {
        JSONObject u = r.user(), c = managed(u);
        List<JSONObject> l = new ArrayList<>();
        for (Object id : c.getJSONArray("rooms")) {
            JSONObject room = room((String) id), o = pick(room, "roomname");
            o.put("ID", room.get("id"));
            o.put("buildingname", find("buildings", "id", room.getString("buildingid")).get("buildingname"));
            o.put("clientName", c.get("name"));
            o.put("phone", u.get("personphone"));
            l.add(o);
        }
        if (l.isEmpty()) throw fail("没有消息记录");
        return l;
    }

    // the company's staff, or those of one of its rooms (rid)
    static Object LookHouseMa(Req r) {
        JSONObject c = managed(r.user());
        if (!r.p("rid").isEmpty() && !c.getJSONArray("rooms").contains(r.p("rid"))) throw fail("房间不存在");
        List<JSONObject> l = staff(c, "1", r.p("rid"));
        if (l.isEmpty()) throw fail("没有记录");
        l.replaceAll(Services::member);
        return l;
    }

    // unbinds a staff member (row rid) from the room
    static Object ManagerRemoveHouse(Req r) {
        T("addresses").remove(staffRow(managed(r.user()), "1", r.p("rid")));
        return null;
    }

    // unbinds the staff member of row rid from all the company's rooms
    static Object ManagerRemoveMember(Req r) {
        JSONObject c = managed(r.user());
        String uid = staffRow(c, "1", r.p("rid")).getString("uid");
        T("addresses").removeAll(staff(c, null, "").stream().filter(a -> uid.equals(a.getString("uid"))).toList());
        return null;
    }

    // a repair for one of the user's rooms, or for an address given as text (roomid empty)
    static Object APPLYBAOXIU(Req r) {
        JSONObject u = r.user();
        if (!r.p("roomid").isEmpty()) bound(u, r.p("roomid"));
        else if (r.p("address").isEmpty()) throw fail("服务地址不能为空");
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) if (!r.p("image[" + i + "]").isEmpty()) images.add(r.p("image[" + i + "]"));
        if (r.p("memo").isEmpty() && images.isEmpty()) throw fail("请添加描述或者图片");
        T("repairs").add(order("repairs", u, "BX").fluentPut("roomid", r.p("roomid")).fluentPut("address", r.p("address"))
                .fluentPut("memo", r.p("memo")).fluentPut("images", images).fluentPut("status", "0"));
        return null;
    }

    // the water products on sale in a building
    static Object GETWATERPRICE(Req r) {
        r.user();
        List<JSONObject> l = where("water_products", p -> r.p("building").equals(p.getString("building")));
        l.replaceAll(p -> pick(p, "id", "product_name", "product_price", "product_kucun", "product_memo"));
        return l;
    }

    // water for one of the user's rooms, paid from the user's water fee (type 1) or an administrator's company's (type 9)
    static Object ConsumptionWater(Req r) {
        JSONObject u = r.user(), room = bound(u, r.p("roomid")), p = product(r, room);
        int n = r.i("amount");
        JSONObject payer = "9".equals(r.p("type")) ? managed(u) : Utilities.account(u.getString("id"));
        double total = n * num(p.getString("product_price"));
        if (num(payer.getString("shuipiao")) < total) throw fail("余额不足");
        payer.put("shuipiao", Utilities.money(num(payer.getString("shuipiao")) - total));
        Utilities.bill(payer.containsKey("rooms") ? "c" + payer.getString("id") : "u" + u.getString("id"), "消费", total,
                p.getString("product_name"), Utilities.name(u));
        p.put("product_kucun", String.valueOf(p.getIntValue("product_kucun") - n));
        JSONObject b = find("buildings", "id", room.getString("buildingid"));
        T("water_orders").add(order("water_orders", u, "SS").fluentPut("address", r.p("address")).fluentPut("roomid", room.get("id"))
                .fluentPut("cityname", find("cities", "id", b.getString("cityid")).get("cname")).fluentPut("buildingname", b.get("buildingname"))
                .fluentPut("roomname", room.get("roomname")).fluentPut("pid", p.get("id")).fluentPut("productname", p.get("product_name"))
                .fluentPut("price", p.get("product_price")).fluentPut("amount", String.valueOf(n)).fluentPut("total_money", Utilities.money(total))
                .fluentPut("memo", r.p("clientmemo")).fluentPut("paymethod", "2").fluentPut("status", "0"));
        return null;
    }

    // WeChat Pay for water: the prepay order; the order is placed when WeChat reports it paid, which its stand-in never does
    static Object APPLYWATER(Req r) {
        JSONObject u = r.user(), p = product(r, bound(u, r.p("roomid")));
        String prepay = "wx" + ApiServer.now() + Long.toHexString(ApiServer.rnd.nextLong());
        return new JSONObject(true).fluentPut("prepayid", prepay).fluentPut("noncestr", Long.toHexString(ApiServer.rnd.nextLong()))
                .fluentPut("timestamp", ApiServer.now()).fluentPut("sign", Integer.toHexString((prepay + r.i("amount") * num(p.getString("product_price"))).hashCode()));
    }

    // servers 21: agency training, 22: maker
    // an application for a value-added service, listed by MYSERVICE (Personal) from service_applies
    static Object APPLYSERVICE(Req r) {
        JSONObject u = r.user(), kind = find("value_services", "id", r.p("servers"));
        if (kind == null) throw fail("服务类型有误");
        if (!r.p("mobile").matches("1\\d{10}")) throw fail("请填写正确的手机号");
        if (!where("service_applies", s -> mine(s, u) && s.getString("servers").equals(r.p("servers")) && "0".equals(s.getString("status"))).isEmpty()) {
            throw fail("您已申请过" + kind.getString("name") + "，请等待受理");
        }
        T("service_applies").add(new JSONObject(true).fluentPut("id", ApiServer.nextId("service_applies", "id")).fluentPut("uid", u.getString("id"))
                .fluentPut("servers", r.p("servers")).fluentPut("name", r.p("name")).fluentPut("mobile", r.p("mobile"))
                .fluentPut("address", r.p("address")).fluentPut("remark", r.p("remark")).fluentPut("status", "0").fluentPut("create_time", ApiServer.now()));
        return null;
    }

    // ---- helpers

    private static boolean mine(JSONObject row, JSONObject u) {
        return u.getString("id").equals(row.getString("uid"));
    }

    private static JSONObject room(String id) {
        JSONObject room = find("rooms", "id", id);
        if (room == null) throw fail("请选择房间号");
        return room;
    }

    private static JSONObject company(JSONObject room) {
        List<JSONObject> l = where("companies", c -> c.getJSONArray("rooms").contains(room.getString("id")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The address row of the company's administrator, null if none. */
    private static JSONObject admin(JSONObject c) {
        List<JSONObject> l = c == null ? List.of() : where("addresses", a -> "9".equals(a.getString("RolerId")) && "1".equals(a.getString("Astate"))
                && c.getJSONArray("rooms").contains(a.getString("Rid")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The company the user administers. */
    private static JSONObject managed(JSONObject u) {
        for (JSONObject a : Account.addresses(u, "1")) {
            JSONObject c = "9".equals(a.getString("RolerId")) ? company(room(a.getString("Rid"))) : null;
            if (c != null) return c;
        }
        throw fail("您还不是管理员");
    }

    /** Member rows in state astate (null: any) on the company's rooms, or on room rid. */
    private static List<JSONObject> staff(JSONObject c, String astate, String rid) {
        return where("addresses", a -> "1".equals(a.getString("RolerId")) && (astate == null || astate.equals(a.getString("Astate")))
                && c.getJSONArray("rooms").contains(a.getString("Rid")) && (rid.isEmpty() || rid.equals(a.getString("Rid"))));
    }

    private static JSONObject staffRow(JSONObject c, String astate, String id) {
        for (JSONObject a : staff(c, astate, "")) if (a.getString("ID").equals(id)) return a;
        throw fail("0".equals(astate) ? "该申请不存在" : "该员工不存在");
    }

    /** A staff row as the administrator's lists show it. */
    private static JSONObject member(JSONObject a) {
        JSONObject u = find("users", "id", a.getString("uid")), o = pick(a, "ID", "uid");
        o.put("uname", u.getString("nickname").isEmpty() ? u.getString("personphone") : u.getString("nickname"));
        o.put("userpic", u.get("userpic"));
        o.put("roomName", room(a.getString("Rid")).get("roomname"));
        o.put("udate", a.containsKey("udate") ? DAY.format(Instant.ofEpochSecond(a.getLongValue("udate"))) : "");
        o.putAll(pick(Utilities.account(a.getString("uid")), "shuipiao", "dianpiao"));
        return o;
    }

    /** The user's own address row named by rid. */
    private static JSONObject own(Req r) {
        JSONObject u = r.user(), a = find("addresses", "ID", r.p("rid"));
        if (a == null || !mine(a, u)) throw fail("地址不存在");
        return a;
    }

    /** Room roomid, if it is one of the user's rooms in force. */
    private static JSONObject bound(JSONObject u, String roomid) {
        for (JSONObject a : Account.addresses(u, "1")) if (a.getString("Rid").equals(roomid)) return room(roomid);
        throw fail("请先绑定服务地址");
    }

    private static JSONObject row(JSONObject u, JSONObject room, String roler) {
        return new JSONObject(true).fluentPut("ID", ApiServer.nextId("addresses", "ID")).fluentPut("uid", u.getString("id"))
                .fluentPut("Rid", room.getString("id")).fluentPut("RolerId", roler).fluentPut("Astate", "0").fluentPut("isDefault", "0")
                .fluentPut("udate", ApiServer.now());
    }

    private static void nickname(JSONObject u, String nickname) {
        if (!u.getString("nickname").isEmpty()) return;
        if (nickname.isEmpty()) throw fail("用户昵称不能为空");
        u.put("nickname", nickname);
    }

    /** The water product pid on sale in the room's building, in stock for amount. */
    private static JSONObject product(Req r, JSONObject room) {
        JSONObject p = find("water_products", "id", r.p("pid"));
        if (p == null || !room.getString("buildingid").equals(p.getString("building"))) throw fail("该楼宇没有此产品");
        if (r.i("amount") <= 0) throw fail("请填写数量");
        if (r.i("amount") > p.getIntValue("product_kucun")) throw fail("库存不足");
        return p;
    }

    private static JSONObject order(String table, JSONObject u, String prefix) {
        String id = ApiServer.nextId(table, "id");
        return new JSONObject(true).fluentPut("id", id).fluentPut("uid", u.getString("id")).fluentPut("ordertime", ApiServer.now())
                .fluentPut("order_id", prefix + DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneId.of("Asia/Shanghai")).format(Instant.now())
                        + String.format("%04d", Integer.parseInt(id)));
    }

    private static List<JSONObject> orders(Req r, String table, String... keys) {
        String uid = r.user().getString("id");
        List<JSONObject> l = r.page(Community.newest(where(table, o -> uid.equals(o.getString("uid"))), "ordertime"));
        l.replaceAll(o -> pick(o, keys));
        return l;
    }
}
