package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

import static apistub.ApiServer.pick;
import static apistub.ApiServer.where;

/** API stand-in, community area: news, events, messages, the services page. */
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
