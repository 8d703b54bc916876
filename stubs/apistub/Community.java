/*
 * Serves the community endpoints from in-memory tables reached through ApiServer's where, find and
 * T; each handler takes a Req and either returns data or throws what fail builds. Event rows are
 * reshaped by act, which adds expire (1 while endDate, in Unix seconds, is later than now) and
 * is_reg for the given uid. Signing up and cancelling add or remove a signups row and shift the
 * event's join_persion_num by the same count through joined. A flash-sale order checks the time
 * window and one order per user, then lowers num, which is kept as a string. newest sorts the list
 * it is given in place by a numeric time field, newest first.
 */
package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apistub.ApiServer.T;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.now;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.say;
import static apistub.ApiServer.where;

/** API stand-in, community area: news, events and sign-ups, the flash sale, messages, the services page, industries. */
final class Community {
    private Community() {
    }

    static Object NEWSLIST(Req r) {
        return r.page(newest(where("news", n -> true), "create_time"));
    }

    static Object ACTLIST(Req r) {
        List<JSONObject> l = r.page(newest(where("events", e -> true), "create_time"));
        l.replaceAll(e -> act(e, r.p("uid")));
        return l;
    }

    static Object NEWSDETAIL(Req r) {
        if (find("news", "id", r.p("id")) == null) throw fail("资讯不存在");
        return new JSONObject().fluentPut("url", "news/" + r.p("id") + ".html");
    }

    /** The page NEWSDETAIL points to, or null. */
    static String newsPage(String id) {
        JSONObject n = find("news", "id", id);
        return n == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h3>"
                + n.getString("title") + "</h3><p>" + n.getString("content") + "</p></body></html>";
    }

    static Object ACTDETAIL(Req r) {
        return act(event(r.p("id")), r.p("uid"));
    }

    // the app sends the user as userid here
    static Object EVENTAPPLY(Req r) {
        JSONObject u = r.user(), e = event(r.p("aid"));
        if (act(e, u.getString("id")).getIntValue("expire") == 0) throw fail("活动已结束");
        if (signup(e, u) != null) throw fail("您已报名该活动");
        if (r.p("name").isEmpty() || r.p("mobile").isEmpty() || r.p("company").isEmpty()) throw fail("请填写完整的报名信息");
        if (r.i("join_persion_num") < 1 || r.i("join_persion_num") > 99) throw fail("报名人数有误");
        T("signups").add(new JSONObject(true).fluentPut("aid", e.getString("id")).fluentPut("uid", u.getString("id")).fluentPut("name", r.p("name"))
                .fluentPut("mobile", r.p("mobile")).fluentPut("company", r.p("company")).fluentPut("belong_industry", r.p("belong_industry"))
                .fluentPut("join_persion_num", String.valueOf(r.i("join_persion_num"))).fluentPut("ctime", now()));
        joined(e, r.i("join_persion_num"));
        say("报名成功");
        return "";
    }

    // type 1: the user's events that have ended; else those still to come
    static Object MYACTLIST(Req r) {
        JSONObject u = r.user();
        boolean ended = "1".equals(r.p("type"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : where("signups", s -> u.getString("id").equals(s.getString("uid")))) {
            JSONObject e = find("events", "id", s.getString("aid"));
            if (e != null && (act(e, "").getIntValue("expire") == 0) == ended) l.add(act(e, u.getString("id")));
        }
        return r.page(newest(l, "startDate"));
    }

    static Object CANCLEACT(Req r) {
        JSONObject u = r.user(), e = event(r.p("aid")), s = signup(e, u);
        if (s == null) throw fail("您未报名该活动");
        if (act(e, "").getIntValue("expire") == 0) throw fail("活动已结束，不能取消");
        T("signups").remove(s);
        joined(e, -s.getIntValue("join_persion_num"));
        say("取消成功");
        return "";
    }

    // the prize on show: the first by start time that has not ended and has some left, else the last to end
    static Object MiaoShaGetGoods(Req r) {
        JSONObject g = goods();
        if (g == null) throw fail("暂无抢购活动");
        return pick(g, "id", "pic", "num", "begintime", "overtime", "price");
    }

    static Object MiaoShaOrder(Req r) {
        JSONObject u = r.user(), g = find("miaosha_goods", "id", r.p("goods_id"));
        long t = System.currentTimeMillis() / 1000;
        if (g == null) throw fail("奖品不存在");
        if (t < g.getLongValue("begintime")) throw fail("活动未开始");
        if (t > g.getLongValue("overtime")) throw fail("活动已结束");
        if (!where("miaosha_orders", o -> o.getString("goods_id").equals(g.getString("id")) && o.getString("uid").equals(u.getString("id"))).isEmpty()) {
            throw fail("每人限抢一次");
        }
        if (g.getIntValue("num") <= 0) throw fail("奖品已抢完");
        g.put("num", String.valueOf(g.getIntValue("num") - 1));
        T("miaosha_orders").add(new JSONObject(true).fluentPut("goods_id", g.getString("id")).fluentPut("uid", u.getString("id")).fluentPut("ctime", now()));
        say("抢购成功");
        return "";
    }

    // the winners, newest first, as one line of text
    static Object MiaoShaGetOrderPerson(Req r) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject o : newest(where("miaosha_orders", o -> true), "ctime")) {
            JSONObject u = find("users", "id", o.getString("uid")), g = find("miaosha_goods", "id", o.getString("goods_id"));
            if (u == null || g == null) continue;
            String phone = u.getString("personphone");
            sb.append(sb.length() == 0 ? "" : "；").append(u.getString("nickname")).append("(").append(phone, 0, 3).append("****")
                    .append(phone.substring(7)).append(") 抢到 ").append(g.getString("name"));
        }
        return sb.length() == 0 ? "暂无中奖名单" : sb.toString();
    }

    static Object HITREGLIST(Req r) {
        return T("industries");
    }

    // without a uid only the messages to everyone (uid "0"); with one, also the user's own
    static Object MYMESSAGE(Req r) {
        String uid = r.p("uid").isEmpty() ? "0" : r.user().getString("id");
        List<JSONObject> l = r.page(newest(where("messages", m -> "0".equals(m.getString("uid")) || uid.equals(m.getString("uid"))), "ctime"));
        l.replaceAll(m -> pick(m, "id", "title", "content", "ctime"));
        return l;
    }

    static Object SERVICEINDEX(Req r) {
        JSONObject d = new JSONObject(true);
        String type = r.p("type").isEmpty() ? "1" : r.p("type");
        List<JSONObject> services = where("services", s -> type.equals(s.getString("type")));
        services.replaceAll(s -> pick(s, "id", "name", "img"));
        d.put("service_list", services);
        List<JSONObject> banners = where("service_banners", b -> true);
        banners.replaceAll(b -> pick(b, "img"));
        d.put("recommend", banners);
        return d;
    }

    // ---- helpers

    static JSONObject event(String id) {
        JSONObject e = find("events", "id", id);
        if (e == null) throw fail("活动不存在");
        return e;
    }

    static JSONObject signup(JSONObject e, JSONObject u) {
        List<JSONObject> l = where("signups", s -> e.getString("id").equals(s.getString("aid")) && u.getString("id").equals(s.getString("uid")));
        return l.isEmpty() ? null : l.get(0);
    }

    static void joined(JSONObject e, int n) {
        e.put("join_persion_num", String.valueOf(e.getIntValue("join_persion_num") + n));
    }

    static JSONObject goods() {
        long t = System.currentTimeMillis() / 1000;
        List<JSONObject> open = where("miaosha_goods", g -> g.getLongValue("overtime") > t && g.getIntValue("num") > 0);
        open.sort(Comparator.comparing((JSONObject g) -> g.getLongValue("begintime")));
        return open.isEmpty() ? newest(where("miaosha_goods", g -> true), "overtime").stream().findFirst().orElse(null) : open.get(0);
    }

    static List<JSONObject> newest(List<JSONObject> l, String timeKey) {
        l.sort(Comparator.comparing((JSONObject o) -> o.getLongValue(timeKey)).reversed());
        return l;
    }

    /** An event as ActBean reads it: expire 1 while it has not ended, is_reg 1 when uid has signed up. */
    static JSONObject act(JSONObject e, String uid) {
        JSONObject o = pick(e, "id", "name", "content", "address", "activity_img", "image", "activity_rule", "create_time",
                "startDate", "endDate", "join_persion_num", "share_url");
        o.put("expire", e.getLongValue("endDate") > System.currentTimeMillis() / 1000 ? 1 : 0);
        o.put("is_reg", where("signups", s -> e.getString("id").equals(s.getString("aid")) && uid.equals(s.getString("uid"))).isEmpty() ? 0 : 1);
        return o;
    }
}
