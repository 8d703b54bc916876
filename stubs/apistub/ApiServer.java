package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands for the app's own HTTP API server: serves /api/NAME from in-memory state seeded from seed.json,
 * /uploads/* images, /register.html, /news/ID.html and the panorama pages /fullview/CITY.html. Handlers are static
 * methods named like the ApiType constant, taking a Req and returning the reply's data, in the classes of AREAS.
 * Being the JVM's HTTP proxy (http.proxyHost, http.proxyPort), it also answers for the media host the app names.
 */
public final class ApiServer {
    static final Class<?>[] AREAS = {Account.class, Listings.class, Community.class, Landlord.class, Meeting.class, Renting.class,
            Personal.class, Services.class, Utilities.class};

    static JSONObject S;
    static final Map<String, String> sms = new HashMap<>(), captchas = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Random rnd = new Random();
    private static String lastCaptcha, base, okMsg;
    private static int uploadSeq;

    private ApiServer() {
    }

    /**
     * Starts the server once; returns and publishes (System property weiwo.api.host) its base URL, and makes itself the
     * proxy of plain HTTP to other hosts (http.proxyHost, http.proxyPort), so that the media host's images come from it.
     */
    public static synchronized String start() {
        if (base != null) return base;
        reset();
        HttpServer[] srv = new HttpServer[1];
        // threads inherit daemon status from the thread that starts the server
        Thread t = new Thread(() -> {
            try {
                srv[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                srv[0].setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread d = new Thread(r, "apistub");
                    d.setDaemon(true);
                    return d;
                }));
                srv[0].createContext("/", ApiServer::handle);
                srv[0].start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (srv[0] == null) throw new IllegalStateException("API stand-in did not start");
        base = "http://127.0.0.1:" + srv[0].getAddress().getPort() + "/";
        System.setProperty("weiwo.api.host", base);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(srv[0].getAddress().getPort()));
        return base;
    }

    /** Reloads the state from the seed and forgets codes, sessions and uploads. */
    public static synchronized void reset() {
        S = seed("seed.json");
        // an area may bring its own rows in seed-<Area>.json: its tables are added to the common ones
        for (Class<?> area : AREAS) {
            if (ApiServer.class.getResource("/apistub/seed-" + area.getSimpleName() + ".json") == null) continue;
            for (Map.Entry<String, Object> e : seed("seed-" + area.getSimpleName() + ".json").entrySet()) {
                if (e.getValue() instanceof JSONArray && S.get(e.getKey()) instanceof JSONArray) {
                    S.getJSONArray(e.getKey()).addAll((JSONArray) e.getValue());
                } else S.put(e.getKey(), e.getValue());
            }
        }
        relTimes(S, System.currentTimeMillis() / 1000);
        sms.clear();
        captchas.clear();
        uploads.clear();
        lastCaptcha = null;
    }

    private static JSONObject seed(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apistub/" + name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("apistub " + name + " not readable", e);
        }
    }

    /** The last SMS code sent to this phone (no SMS leaves the stand-in). */
    public static synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** Sets one value of a state object, as the server's operators would (e.g. "version", "version_id": a new release). */
    public static synchronized void set(String object, String key, Object value) {
        S.getJSONObject(object).put(key, value);
    }

    /** The code shown by the last captcha image. */
    public static synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    // seed strings "+N" / "-N" are times relative to load, in Unix seconds
    private static void relTimes(Object o, long now) {
        if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                Object v = e.getValue();
                if (v instanceof String && ((String) v).matches("[+-]\\d+")) {
                    e.setValue(String.valueOf(now + Long.parseLong(((String) v).replace("+", ""))));
                } else relTimes(v, now);
            }
        } else if (o instanceof JSONArray) {
            for (Object v : (JSONArray) o) relTimes(v, now);
        }
    }

    // ---- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.startsWith("/uploads/")) {
                byte[] b = image(path.substring(9));
                send(ex, b == null ? 404 : 200, contentType(path), b == null ? new byte[0] : b);
            } else if (path.matches("/news/\\d+\\.html") && Community.newsPage(path.replaceAll("\\D", "")) != null) {
                send(ex, 200, "text/html; charset=utf-8", Community.newsPage(path.replaceAll("\\D", "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/register.html")) {
                send(ex, 200, "text/html; charset=utf-8", REGISTER.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/fullview/(beijing|handan|tianjin)\\.html")) {
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>全景看房</title></head><body style=\"margin:0\">"
                        + "<img src=\"../uploads/fullview_" + path.substring(10, path.length() - 5) + ".jpg\" style=\"width:100%\"></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String name) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String sid = null, cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher cm = cookie == null ? null : Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie);
        if (cm != null && cm.find()) sid = cm.group(1);
        else ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + (sid = Long.toHexString(rnd.nextLong())) + "; path=/");
        Method m = handler(name);
        if (m == null) {
            send(ex, 404, "text/plain", ("no handler " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject r = new JSONObject(true);
        synchronized (ApiServer.class) {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("multipart/form-data")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
            else form(new String(body, StandardCharsets.UTF_8), p);
            try {
                okMsg = "";
                Object data = m.invoke(null, new Req(p, sid));
                r.put("errno", "1000");
                r.put("errmsg", okMsg);
                r.put("data", data == null ? "" : data);
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof Fail)) throw new IllegalStateException(e.getCause());
                r.put("errno", ((Fail) e.getCause()).errno);
                r.put("errmsg", e.getCause().getMessage());
                r.put("data", ((Fail) e.getCause()).data);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static Method handler(String name) {
        for (Class<?> c : AREAS) {
            try {
                return c.getDeclaredMethod(name, Req.class);
            } catch (NoSuchMethodException e) {
                // next area
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    // url-encoded pairs; GET values arrive unencoded, so undecodable ones are kept as they are
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // text parts become params; file parts are kept as uploads and their param is "uploads/NAME"
    private static void multipart(byte[] b, String boundary, Map<String, String> p) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || b[start] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start), hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || hEnd < 0) break;
            String h = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
            String name = attr(h, ";\\s*name"), file = attr(h, "filename");
            byte[] data = Arrays.copyOfRange(b, hEnd + 4, next - 2);
            if (name != null && file != null) {
                String stored = "u" + (++uploadSeq) + "_" + file.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(stored, data);
                p.put(name, "uploads/" + stored);
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String h, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(h);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] t, int from) {
        outer:
        for (int i = from; i <= b.length - t.length; i++) {
            for (int j = 0; j < t.length; j++) if (b[i + j] != t[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- images

    private static synchronized byte[] image(String name) {
        byte[] b = uploads.get(name);
        String colour = S.getJSONObject("images").getString(name);
        if (b != null || colour == null) return b;
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.substring(1), 16);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        return encode(img, name.endsWith(".jpg") ? "jpg" : "png");
    }

    private static String contentType(String path) {
        String s = path.toLowerCase();
        return s.endsWith(".html") ? "text/html; charset=utf-8" : s.endsWith(".png") ? "image/png" : s.endsWith(".jpg") || s.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static byte[] encode(BufferedImage img, String fmt) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, fmt, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // 3x5 pixel digits, rows top to bottom
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    /** A new 4-digit captcha for this session, as a data URI of a JPEG that shows the digits. */
    static String captcha(String sid) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(rnd.nextInt(10));
        captchas.put(sid, lastCaptcha = code.toString());
        BufferedImage img = new BufferedImage(84, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 84; x++) img.setRGB(x, y, rnd.nextInt(12) == 0 ? 0xB0B8C8 : 0xF2F4F8);
        for (int i = 0; i < 4; i++) {
            String d = DIGITS[code.charAt(i) - '0'];
            int ox = 8 + i * 19, oy = 4 + rnd.nextInt(5);
            for (int k = 0; k < 15; k++) {
                if (d.charAt(k) != '1') continue;
                for (int dy = 0; dy < 4; dy++) for (int dx = 0; dx < 4; dx++) img.setRGB(ox + (k % 3) * 4 + dx, oy + (k / 3) * 4 + dy, 0x1F3A93);
            }
        }
        return "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(encode(img, "jpg"));
    }

    static boolean captchaOk(String sid, String given) {
        String c = captchas.get(sid);
        return c != null && c.equalsIgnoreCase(given);
    }

    /** The errmsg of a successful reply, for screens that show it. */
    static void say(String msg) {
        okMsg = msg;
    }

    // ---- state helpers

    static JSONArray T(String table) {
        JSONArray a = S.getJSONArray(table);
        if (a == null) S.put(table, a = new JSONArray());
        return a;
    }

    static List<JSONObject> where(String table, Predicate<JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < T(table).size(); i++) {
            JSONObject o = T(table).getJSONObject(i);
            if (f.test(o)) out.add(o);
        }
        return out;
    }

    static JSONObject find(String table, String key, String value) {
        List<JSONObject> l = where(table, o -> value != null && value.equals(o.getString(key)));
        return l.isEmpty() ? null : l.get(0);
    }

    static String nextId(String table, String key) {
        long max = 0;
        for (JSONObject o : where(table, o -> true)) max = Math.max(max, Long.parseLong(o.getString(key)));
        return String.valueOf(max + 1);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A copy of the named fields of o, for replies shaped like a bean. */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, o.get(k));
        return r;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether v lies in band k (1-based) of the bounds b; band 0 or none means no filter. */
    static boolean band(String v, int k, double... b) {
        if (k <= 0 || k > b.length) return true;
        double x = num(v);
        return x >= b[k - 1] && (k == b.length || x < b[k]);
    }

    static double km(double lat1, double lnt1, double lat2, double lnt2) {
        double dLat = Math.toRadians(lat2 - lat1), dLnt = Math.toRadians(lnt2 - lnt1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLnt / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    // ---- requests

    /** A refusal: errno and errmsg as the app reads them. */
    static final class Fail extends RuntimeException {
        final String errno;
        Object data = "";

        Fail(String errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    static Fail fail(String msg) {
        return new Fail("1001", msg);
    }

    /** One request's parameters and session. */
    static final class Req {
        final Map<String, String> p;
        final String sid;

        Req(Map<String, String> p, String sid) {
            this.p = p;
            this.sid = sid;
        }

        String p(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int i(String k) {
            return (int) num(p(k));
        }

        /** The user named by uid (or userid) whose token matches; else errno 1009 (log in again). */
        JSONObject user() {
            String uid = p.containsKey("uid") ? p("uid") : p("userid");
            JSONObject u = find("users", "id", uid);
            if (u == null || p("token").isEmpty() || !p("token").equals(u.getString("token"))) throw new Fail("1009", "请重新登录");
            return u;
        }

        /** One page of the list, by page and the page size key the caller used. */
        <T> List<T> page(List<T> all) {
            int size = 0;
            for (String k : new String[]{"page_num", "page_size", "pageSize", "pagesize", "pagenum"}) if (size <= 0) size = i(k);
            if (size <= 0) size = 10;
            int from = (Math.max(1, i("page")) - 1) * size;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    private static final String REGISTER = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户注册协议</title></head><body>"
            + "<h3>用户注册协议</h3><p>1. 用户注册时须提供本人真实、有效的手机号码，并对账号下的一切行为负责。</p>"
            + "<p>2. 用户应妥善保管密码，不得将账号转让或借给他人使用。</p>"
            + "<p>3. 平台依法保护用户个人信息，未经用户同意不向第三方披露。</p>"
            + "<p>4. 用户发布的房源、会议室等信息须真实合法，平台有权删除违规内容。</p>"
            + "<p>5. 点击“同意”即表示您已阅读并接受本协议全部条款。</p></body></html>";
}
