package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static apistub.ApiServer.T;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.now;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.say;
import static apistub.ApiServer.where;

/** API stand-in, personal centre: points and their exchange, coupons, favourites, profile changes, value-added services. */
final class Personal {
    private Personal() {
    }

    // landlord_type 0: the coupon rules; 1: the cash-out rate (points per yuan)
    static Object CREDITLIST(Req r) {
        JSONObject u = r.user(), d = new JSONObject(true);
        d.put("credit", u.getString("credit"));
        d.put("expire", ApiServer.S.getJSONObject("coupon").getString("expire_days"));
        List<JSONObject> rules = where("credit_rules", c -> type(r).equals(c.getString("type")));
        rules.replaceAll(c -> pick(c, "credit", "par_value"));
        d.put("rule", rules);
        return d;
    }

    // type 0: num coupons of a rule's face value for num x its points; type 1 (landlords): money yuan to the bound card
    static Object CREDITEXCHANGE(Req r) {
        JSONObject u = r.user();
        int have = u.getIntValue("credit"), need;
        if ("1".equals(type(r))) {
            if (where("houses", h -> u.getString("id").equals(h.getString("uid"))).isEmpty()) throw fail("只有房东可以返现");
            if (u.getString("cardId").isEmpty()) throw fail("请先绑定银行卡");
            JSONObject rate = where("credit_rules", c -> "1".equals(c.getString("type"))).get(0);
            if (r.i("money") < 1) throw fail("请输入返现金额!");
            need = r.i("money") * rate.getIntValue("credit") / rate.getIntValue("par_value");
            if (need > have) throw fail("你的积分不够!");
            T("cashouts").add(new JSONObject(true).fluentPut("uid", u.getString("id")).fluentPut("money", String.valueOf(r.i("money")))
                    .fluentPut("credit", String.valueOf(need)).fluentPut("card_id", u.getString("cardId")).fluentPut("ctime", now()));
            say("返现申请已提交，将转入您的银行卡");
        } else {
            List<JSONObject> rule = where("credit_rules", c -> "0".equals(c.getString("type")) && c.getString("credit").equals(r.p("rule"))
                    && c.getString("par_value").equals(r.p("par_value")));
            if (rule.isEmpty()) throw fail("兑换规则不存在");
            if (r.i("num") < 1 || r.i("num") > 99) throw fail("兑换数量有误");
            need = rule.get(0).getIntValue("credit") * r.i("num");
            if (need > have) throw fail("没有足够的积分");
            long expire = System.currentTimeMillis() / 1000 + ApiServer.S.getJSONObject("coupon").getLongValue("expire_days") * 86400;
            T("coupons").add(new JSONObject(true).fluentPut("id", ApiServer.nextId("coupons", "id")).fluentPut("uid", u.getString("id"))
                    .fluentPut("par_value", rule.get(0).getString("par_value")).fluentPut("num", String.valueOf(r.i("num")))
                    .fluentPut("expire", String.valueOf(expire)).fluentPut("ctime", now()));
            say("兑换成功");
        }
        u.put("credit", String.valueOf(have - need));
        return "";
    }

    // the user's coupons still valid and not used up, soonest to expire first (the app sends no token here)
    static Object COUPONLIST(Req r) {
        if (find("users", "id", r.p("uid")) == null) throw fail("用户不存在");
        long t = System.currentTimeMillis() / 1000;
        List<JSONObject> l = where("coupons", c -> r.p("uid").equals(c.getString("uid")) && c.getIntValue("num") > 0 && c.getLongValue("expire") > t);
        l.sort(Comparator.comparing((JSONObject c) -> c.getLongValue("expire")));
        l = r.page(l);
        l.replaceAll(c -> new JSONObject(true).fluentPut("id", c.getString("id")).fluentPut("par_value", c.getIntValue("par_value"))
                .fluentPut("num", c.getIntValue("num")).fluentPut("expire", c.getString("expire")));
        return l;
    }

    // type 1: favourite listings, 2: favourite meeting rooms (both as listing rows), newest favourite first
    static Object MYCOLLECTONE(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : favourites(r, "1", "2")) {
            if ("1".equals(f.getString("cate"))) {
                out.addAll(Listings.houses(h -> h.getString("id").equals(f.getString("rid"))));
                continue;
            }
            JSONObject a = find("assems", "id", f.getString("rid"));
            if (a == null) continue;
            JSONObject o = pick(a, "id", "title", "ctime");
            o.put("station_num", a.get("contain_num"));
            o.put("area", Listings.area(a));
            o.put("image", a.get("images"));
            out.add(o);
        }
        return out;
    }

    // type 3: favourite events
    static Object MYCOLLECTTWO(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : favourites(r, "3")) {
            JSONObject e = find("events", "id", f.getString("rid"));
            if (e != null) out.add(Community.act(e, f.getString("uid")));
        }
        return out;
    }

    // fields sent empty (and industry 0) keep their value; the phone is the login account and stays
    static Object CHANGEUSERINFO(Req r) {
        JSONObject u = r.user();
        if (!r.p("mail").isEmpty() && !r.p("mail").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw fail("邮箱格式不正确");
        if (r.i("belong_industry") != 0 && find("industries", "id", r.p("belong_industry")) == null) throw fail("所属行业不存在");
        for (String k : new String[]{"nickname", "mail", "company", "userpic"}) if (!r.p(k).isEmpty()) u.put(k, r.p(k));
        // company_address "company address?city-building-detail" keeps the service address typed in the service list apart
        String[] address = r.p("company_address").split("\\?", 2);
        if (!address[0].isEmpty()) u.put("company_address", address[0]);
        if (address.length > 1) u.put("service_address", address[1]);
        if (r.i("belong_industry") != 0) u.put("belong_industry", r.p("belong_industry"));
        return "";
    }

    // status 0 submitted, 1 in progress, 2 done, -1 cancelled; an empty page is refused as the screen expects
    static Object MYSERVICE(Req r) {
        JSONObject u = r.user();
        List<JSONObject> l = r.page(Community.newest(where("service_applies",
                s -> u.getString("id").equals(s.getString("uid")) && r.p("status").equals(s.getString("status"))), "create_time"));
        if (l.isEmpty()) throw fail("暂无数据");
        l.replaceAll(s -> {
            JSONObject o = pick(s, "id", "create_time", "status");
            JSONObject kind = find("value_services", "id", s.getString("servers"));
            o.put("name", kind == null ? "" : kind.getString("name"));
            return o;
        });
        return l;
    }

    static Object CANCLSERVICE(Req r) {
        JSONObject u = r.user(), s = find("service_applies", "id", r.p("id"));
        if (s == null || !u.getString("id").equals(s.getString("uid"))) throw fail("服务申请不存在");
        if (!"0".equals(s.getString("status"))) throw fail("该申请已受理，不能取消");
        s.put("status", "-1");
        say("取消成功");
        return "";
    }

    // ---- helpers

    private static String type(Req r) {
        return "1".equals(r.p("landlord_type")) ? "1" : "0";
    }

    /** One page of the user's favourites of the type asked, which must be one of cates. */
    private static List<JSONObject> favourites(Req r, String... cates) {
        JSONObject u = r.user();
        if (!Arrays.asList(cates).contains(r.p("type"))) throw fail("收藏类型有误");
        return r.page(Community.newest(where("favourites", f -> u.getString("id").equals(f.getString("uid"))
                && r.p("type").equals(f.getString("cate"))), "ctime"));
    }
}
