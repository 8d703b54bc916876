package apistub;

import apistub.ApiServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.find;
import static apistub.ApiServer.where;

/** API stand-in, account area: captcha, SMS code, register, login, passwords, bank card, WeChat login, profile, sign-in. */
final class Account {
    private Account() {
    }

    static Object USERGETFUJIAYANCHENGMA(Req r) {
        return ApiServer.captcha(r.sid);
    }

    // type 1: for registering, type 2: for resetting the password
    static Object USERREGISTERCODE(Req r) {
        String phone = phone(r);
        if (!ApiServer.captchaOk(r.sid, r.p("captcha"))) throw fail("图形验证码错误");
        JSONObject u = find("users", "personphone", phone);
        if ("2".equals(r.p("type")) && u == null) throw fail("该手机号未注册");
        if (!"2".equals(r.p("type")) && u != null) throw fail("该手机号已注册");
        ApiServer.sms.put(phone, String.format("%06d", ApiServer.rnd.nextInt(1000000)));
        return null;
    }

    static Object USERREGISTER(Req r) {
        String phone = phone(r);
        code(r, phone);
        if (find("users", "personphone", phone) != null) throw fail("该手机号已注册");
        if (!"2".equals(r.p("step"))) return null;
        password(r.p("passwd"), r.p("passwd1"));
        JSONObject u = new JSONObject(true);
        u.put("id", ApiServer.nextId("users", "id"));
        u.put("personphone", phone);
        u.put("passwd", r.p("passwd"));
        u.put("nickname", "");
        u.put("mail", r.p("mail"));
        for (String k : new String[]{"company", "company_address", "belong_industry", "userpic", "cardId", "card_addres", "sign_date", "device"}) u.put(k, "");
        u.put("is_auth", "0");
        u.put("user_flag", "1");
        u.put("badmin", 0);
        u.put("credit", "0");
        u.put("guarantee_gold", "0");
        u.put("invitationcode", "IV" + String.format("%04d", Integer.parseInt(u.getString("id"))));
        JSONObject inviter = find("users", "invitationcode", r.p("invitationjoincode"));
        u.put("inviter", inviter == null ? "" : inviter.getString("id"));
        u.put("device", r.p("device"));
        ApiServer.T("users").add(u);
        ApiServer.sms.remove(phone);
        return login(u);
    }

    static Object USERLOGIN(Req r) {
        JSONObject u = find("users", "personphone", r.p("personphone"));
        if (u == null) throw new ApiServer.Fail("1003", "用户不存在");
        if (!u.getString("passwd").equals(r.p("passwd"))) throw new ApiServer.Fail("1003", "密码错误");
        u.put("device", r.p("device"));
        return login(u);
    }

    // step 1 checks the SMS code, step 2 sets the new password
    static Object FINDPAS(Req r) {
        String phone = phone(r);
        JSONObject u = find("users", "personphone", phone);
        if (u == null) throw fail("该手机号未注册");
        code(r, phone);
        if (!"2".equals(r.p("step"))) return null;
        password(r.p("passwd"), r.p("passwd1"));
        u.put("passwd", r.p("passwd"));
        u.put("token", "");
        ApiServer.sms.remove(phone);
        return null;
    }

    static Object CHANGEPAS(Req r) {
        JSONObject u = r.user();
        if (!u.getString("passwd").equals(r.p("oldpwd"))) throw fail("原密码错误");
        password(r.p("pwd"), r.p("repwd"));
        u.put("passwd", r.p("pwd"));
        u.put("token", "");
        return null;
    }

    // WeChat's login server is part of the stand-in: a code stands for one WeChat user (an unknown code for a new one)
    static Object USERWXLOGIN(Req r) {
        String code = r.p("code");
        if (code.isEmpty()) throw fail("微信授权失败");
        // Unlike WeChat, where an authorization code works only once and expires within minutes,
        // here any non-empty code can be reused and always maps to the same openid and unionid.
        JSONObject w = find("wechat", "code", code);
        if (w == null) {
            w = new JSONObject(true);
            w.put("code", code);
            w.put("openid", "o" + code);
            w.put("unionid", "u" + code);
            w.put("create_time", ApiServer.now());
            w.put("uid", "");
            ApiServer.T("wechat").add(w);
        }
        JSONObject u = find("users", "id", w.getString("uid"));
        if (u != null) return login(u);
        ApiServer.Fail f = new ApiServer.Fail("1003", "用户不存在");
        f.data = ApiServer.pick(w, "openid", "unionid", "create_time");
        throw f;
    }

    static Object USERWXBang(Req r) {
        JSONObject u = r.user(), w = find("wechat", "openid", r.p("openid"));
        if (w == null || !w.getString("unionid").equals(r.p("unionid"))) throw fail("微信请重新授权");
        if (!w.getString("uid").isEmpty() && !w.getString("uid").equals(u.getString("id"))) throw fail("该微信已绑定其他账号");
        w.put("uid", u.getString("id"));
        return null;
    }

    static Object USERINFO(Req r) {
        JSONObject u = r.user();
        JSONObject d = ApiServer.pick(u, "nickname", "personphone", "userpic", "mail", "company", "belong_industry");
        d.put("company_address", address(u));
        JSONObject industry = find("industries", "id", u.getString("belong_industry"));
        d.put("belong_industry", industry == null ? "" : industry.getString("name"));
        JSONObject room = defaultRoom(u);
        JSONObject b = room == null ? null : find("buildings", "id", room.getString("buildingid"));
        d.put("cityid", b == null ? "" : b.getString("cityid"));
        d.put("buildingid", b == null ? "" : b.getString("id"));
        d.put("roomid", room == null ? "" : room.getString("id"));
        d.put("roomname", room == null ? "" : room.getString("roomname"));
        return d;
    }

    static Object PERSONINFO(Req r) {
        JSONObject u = r.user();
        JSONObject d = ApiServer.pick(u, "badmin", "nickname", "personphone", "userpic", "cardId", "card_addres", "invitationcode");
        d.put("sign_status", today().equals(u.getString("sign_date")) ? 1 : 0);
        d.put("is_landlord", where("houses", h -> u.getString("id").equals(h.getString("uid"))).isEmpty() ? "0" : "1");
        Set<String> roles = new LinkedHashSet<>();
        for (JSONObject a : addresses(u, "1")) roles.add(a.getString("RolerId"));
        d.put("RolerId", String.join(",", roles));
        d.put("company_address", address(u));
        return d;
    }

    static Object SIGN(Req r) {
        JSONObject u = r.user();
        if (today().equals(u.getString("sign_date"))) throw fail("今日已签到");
        u.put("sign_date", today());
        u.put("credit", String.valueOf(u.getIntValue("credit") + ApiServer.S.getJSONObject("config").getIntValue("sign_credit")));
        return null;
    }

    // 1: deposit not yet paid, 0: paid
    static Object CHECKGUARANTEEGOLD(Req r) {
        JSONObject d = new JSONObject();
        d.put("is_pay_guarantee_gold", ApiServer.num(r.user().getString("guarantee_gold")) > 0 ? 0 : 1);
        return d;
    }

    static Object NEEDBENEFIT(Req r) {
        JSONObject d = new JSONObject();
        d.put("benefit", ApiServer.S.getJSONObject("config").getString("benefit"));
        return d;
    }

    // opt 1: the rooms in force; opt 3: also those still under review
    static Object GETMYSERVICEADDRESSLIST(Req r) {
        List<JSONObject> l = addresses(r.user(), "3".equals(r.p("opt")) ? null : "1");
        if (l.isEmpty()) throw fail("没有记录");
        for (int i = 0; i < l.size(); i++) {
            JSONObject a = ApiServer.pick(l.get(i), "ID", "Astate", "RolerId", "Rid", "isDefault");
            JSONObject room = find("rooms", "id", a.getString("Rid")), b = find("buildings", "id", room.getString("buildingid"));
            a.put("bid", b.getString("id"));
            a.put("buildingname", b.getString("buildingname"));
            a.put("roomName", room.getString("roomname"));
            l.set(i, a);
        }
        return l;
    }

    // ---- helpers

    static JSONObject login(JSONObject u) {
        u.put("token", Long.toHexString(ApiServer.rnd.nextLong()));
        JSONObject d = ApiServer.pick(u, "token", "nickname", "personphone", "is_auth", "user_flag", "badmin");
        d.put("userId", u.getString("id"));
        d.put("cardID", u.getString("cardId"));
        d.put("company_address", address(u));
        return d;
    }

    /** The user's service addresses, of state astate (null: any). */
    static List<JSONObject> addresses(JSONObject u, String astate) {
        return where("addresses", a -> u.getString("id").equals(a.getString("uid")) && (astate == null || astate.equals(a.getString("Astate"))));
    }

    static JSONObject defaultRoom(JSONObject u) {
        for (JSONObject a : addresses(u, "1")) if ("1".equals(a.getString("isDefault"))) return find("rooms", "id", a.getString("Rid"));
        return null;
    }

    /** "company address?city-building-room" as the profile screens split it; without a room, the service address typed in. */
    static String address(JSONObject u) {
        JSONObject room = defaultRoom(u);
        String s = u.getString("company_address") + "?";
        if (room == null) return s + u.getOrDefault("service_address", "");
        JSONObject b = find("buildings", "id", room.getString("buildingid"));
        return s + find("cities", "id", b.getString("cityid")).getString("cname") + "-" + b.getString("buildingname") + "-" + room.getString("roomname");
    }

    private static String phone(Req r) {
        String phone = r.p("personphone");
        if (!phone.matches("1\\d{10}")) throw fail("请填写正确的手机号");
        return phone;
    }

    private static void code(Req r, String phone) {
        if (r.p("code").isEmpty() || !r.p("code").equals(ApiServer.sms.get(phone))) throw fail("短信验证码错误");
    }

    private static void password(String a, String b) {
        if (a.length() < 6 || a.length() > 17) throw fail("密码长度大于5位小于17位");
        if (!a.equals(b)) throw fail("两次密码不相同");
    }

    private static String today() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
    }
}
