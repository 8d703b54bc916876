package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

import static apistub.ApiServer.T;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.num;
import static apistub.ApiServer.now;
import static apistub.ApiServer.pick;
import static apistub.ApiServer.say;
import static apistub.ApiServer.where;

/**
 * API stand-in, landlord area: the payout bank account, the security deposit, publishing, editing, deleting and
 * certifying one's listings. A listing's state: "0" under review, "1" approved (rows without one are), "2" rejected
 * (with a reason); only approved listings are listed for renters.
 */
final class Landlord {
    private static final String[] FIELDS = {"title", "lessor", "house_type", "station_num", "acreage", "buildingid", "hs_lat", "hs_lnt",
            "short_lease", "short_lease_unit", "pay_cycle", "is_reg", "full_view", "desc"};

    private Landlord() {
    }

    // BankCardBindingActivity and ChangeNumberActivity: the payout account, which also counts as the landlord's verification
    static Object BINDINGBANK(Req r) {
        JSONObject u = r.user();
        if (!r.p("card_id").matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
        if (r.p("card_addres").isEmpty()) throw fail("银行名称不能为空");
        u.put("cardId", r.p("card_id"));
        u.put("card_addres", r.p("card_addres"));
        u.put("card_type", r.p("card_type"));
        u.put("is_auth", "1");
        return null;
    }

    // an order for the deposit that NEEDBENEFIT names, to be paid through PayWayActivity
    static Object PAYBENEFITS(Req r) {
        JSONObject u = r.user();
        if (num(u.getString("guarantee_gold")) > 0) throw fail("您已缴纳保障金");
        JSONObject o = new JSONObject(true);
        o.put("oid", "BZ" + (T("benefit_orders").size() + 1));
        o.put("uid", u.getString("id"));
        o.put("benefits", ApiServer.S.getJSONObject("config").getString("benefit"));
        o.put("ctime", now());
        o.put("alipay_notify_url", "");
        o.put("state", "0");
        T("benefit_orders").add(o);
        return pick(o, "oid", "uid", "benefits", "ctime", "alipay_notify_url");
    }

    // offline payment of a deposit order (PayWayActivity 线下支付, via Renting.XIANXiAPAY): the deposit is held from then on
    static Object payDeposit(Req r) {
        JSONObject u = r.user(), o = find("benefit_orders", "oid", r.p("oid"));
        if (o == null || !u.getString("id").equals(o.getString("uid"))) throw fail("订单不存在");
        if (!"0".equals(o.getString("state"))) throw fail("该订单已支付");
        o.put("state", "1");
        u.put("guarantee_gold", o.getString("benefits"));
        say("线下支付已登记，保障金已缴纳");
        return null;
    }

    static Object BENEFITS(Req r) {
        return new JSONObject().fluentPut("benefits", r.user().getString("guarantee_gold"));
    }

    // the whole deposit is asked back; the request waits for processing and the landlord must pay again to publish
    static Object BACKBENEFITS(Req r) {
        JSONObject u = r.user();
        double held = num(u.getString("guarantee_gold"));
        if (held <= 0) throw fail("您目前没有保证金可退");
        if (num(r.p("benefits")) != held) throw fail("退还金额与保证金不符");
        T("benefit_refunds").add(new JSONObject(true).fluentPut("uid", u.getString("id")).fluentPut("benefits", u.getString("guarantee_gold"))
                .fluentPut("state", "0").fluentPut("ctime", now()));
        u.put("guarantee_gold", "0");
        say("申请已提交");
        return null;
    }

    // publish (no id) or edit (id) a listing, multipart with image[i]; either way it then waits for review
    static Object INDEXRELEASEHOUSE(Req r) {
        boolean add = r.p("id").isEmpty();
        JSONObject u = r.user(), h = add ? new JSONObject(true) : own(r, r.p("id"));
        if (add && num(u.getString("guarantee_gold")) <= 0) throw fail("请先缴纳保障金");
        JSONObject b = find("buildings", "id", r.p("buildingid"));
        String[] place = (r.p("area") + " ").split(" ");
        if (b == null || place.length < 2 || !place[0].equals(find("cities", "id", b.getString("cityid")).getString("cname"))) throw fail("请选择楼宇");
        JSONArray images = add ? new JSONArray() : h.getJSONArray("images");
        for (int i = 0; r.p.containsKey("image[" + i + "]"); i++) images.add(r.p("image[" + i + "]"));
        if (images.isEmpty()) throw fail("请上传房源图片！");
        if (add) {
            h.putAll(new JSONObject(true).fluentPut("id", ApiServer.nextId("houses", "id")).fluentPut("uid", u.getString("id")).fluentPut("user_cate", "3")
                    .fluentPut("rented", "0").fluentPut("is_auth", "3").fluentPut("recommend", "0").fluentPut("hot", "0").fluentPut("cx", "0")
                    .fluentPut("ctime", now()));
            T("houses").add(h);
        }
        for (String k : FIELDS) h.put(k, r.p(k));
        for (String k : new String[]{"price", "m_price", "deposit"}) h.put(k, String.format(Locale.ROOT, "%.2f", num(r.p(k))));
        String street = r.p("keyword_area");
        for (int i = 0; i < 2; i++) if (street.startsWith(place[i])) street = street.substring(place[i].length());
        h.put("cityname", place[0]);
        h.put("district", place[1]);
        h.put("street", street);
        h.put("images", images);
        h.put("tags", list(r.p("tags")));
        h.put("facilities", list(r.p("facilities")));
        JSONArray discounts = JSON.parseArray(r.p("rent_discount").isEmpty() ? "[]" : r.p("rent_discount"));
        discounts.replaceAll(d -> list(((JSONArray) d).toJSONString().replaceAll("[\\[\\]\"\\s]", "")));
        h.put("rent_discount", discounts);
        h.put("state", "0");
        h.put("reason", "");
        say(add ? "发布成功，请等待审核" : "修改成功");
        return new JSONObject().fluentPut("hid", h.getString("id"));
    }

    // MyHouseActivity's tabs: type 0 published, 1 under review, 2 let, 3 rejected
    static Object MYHOUSE(Req r) {
        String uid = r.user().getString("id");
        List<JSONObject> l = r.page(Listings.houses(h -> uid.equals(h.getString("uid")) && r.p("type").equals(tab(h))));
        l.forEach(o -> o.put("reason", find("houses", "id", o.getString("id")).getString("reason")));
        return l;
    }

    // MyHouseActivity sends uid, token and the listing's id; MyMettingActivity the meeting room's id alone
    static Object DELETEHOUSE(Req r) {
        if (r.p("token").isEmpty()) return Meeting.deleteRoom(r);
        T("houses").remove(own(r, r.p("id")));
        return null;
    }

    // certification photos (auth_pic[i]) of one's own listing; it is then being certified (is_auth 2)
    static Object INDEXUPLOADAPPLYAUTHINFO(Req r) {
        JSONObject h = own(r, r.p("hid"));
        if ("0".equals(h.getString("is_auth"))) throw fail("该房源已认证");
        if ("2".equals(h.getString("is_auth"))) throw fail("该房源正在认证中");
        JSONArray pics = new JSONArray();
        for (int i = 0; r.p.containsKey("auth_pic[" + i + "]"); i++) pics.add(r.p("auth_pic[" + i + "]"));
        if (pics.isEmpty()) throw fail("请添加图片后再上传");
        T("house_auths").add(new JSONObject(true).fluentPut("hid", h.getString("id")).fluentPut("type", r.p("type")).fluentPut("pics", pics)
                .fluentPut("ctime", now()));
        h.put("is_auth", "2");
        say("提交成功，请等待审核");
        return null;
    }

    // ---- helpers

    private static JSONObject own(Req r, String id) {
        JSONObject u = r.user(), h = find("houses", "id", id);
        if (h == null || !u.getString("id").equals(h.getString("uid"))) throw fail("房源不存在");
        return h;
    }

    private static String tab(JSONObject h) {
        String s = h.getString("state");
        return "0".equals(s) ? "1" : "2".equals(s) ? "3" : "2".equals(h.getString("rented")) ? "2" : "0";
    }

    private static JSONArray list(String csv) {
        JSONArray a = new JSONArray();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) a.add(s.trim());
        return a;
    }
}
