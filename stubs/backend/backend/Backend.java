package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own backend server, which cannot be had (the hosts app.example, api.example,
 * service.example, app-server.example, backend.example, server.example, pay.example, records.example,
 * config.example, recognizer.example, media.example and api.service.example of the app's URLs are all this
 * one server), plus the IP-region lookup (ip-api.com) that the device list calls over plain HTTP, and the two
 * outside services that text recognition calls with the user's own keys: Baidu OCR (aip.baidubce.com) and
 * Volcengine Ark's chat completions (ark.cn-beijing.volces.com, for AI correction).
 *
 * It is not part of the app. It binds port 443 (and 80) on the address that the JVM's hosts file gives for
 * app.example (-Djdk.net.hosts.file, written with its TLS key by stubs/backend/setup.sh), so the app keeps
 * its https URLs. Users, tokens, devices, verification codes (printed to stdout: no SMS or mail goes out),
 * styles, favourites, analysis records, tags, feedback with uploads, invite codes, group buys and orders are
 * kept in memory; app texts, FAQ, notices, tutorials and price lists come from stubs/backend/data.json, and so
 * does its seed data (its "seed" section): a public style, which no non-member's run can publish, and a staff
 * reply, since this stand-in has no staff.
 * Nothing is paid: an order is paid only by the payment provider's notification, which no run sends, and
 * the membership it reports is none. Text recognition (the app's two OCR servers and Baidu OCR) reads the
 * image with Debian's tesseract (packages tesseract-ocr, tesseract-ocr-chi-sim, tesseract-ocr-eng). The
 * formula, translation, AI and cube-net services are plain stand-ins that answer in the reply shape the app
 * reads, from the request they get.
 *
 * Tests and the start command (AppRunner) start it in their own JVM with Backend.start(). Standalone, from the
 * project folder after `mvn test-compile` (which runs setup.sh and compiles it into target/test-classes):
 *   java -Djdk.net.hosts.file=target/backend/hosts -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar backend.Backend
 */
public final class Backend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    static Backend running;

    final Map<String, Object> data;
    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // contact -> {code, expiry millis, sent millis}
    final Map<Integer, Map<String, Object>> styles = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> records = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> tags = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, Object>> rewardClaims = new ArrayList<>();
    int nextId = 1;

    static final class User {
        int id, points, loginDays;
        String phone = "", email = "", password = "", nickname, avatar = "", inviteCode, lastLoginDay = "";
        long registeredAt, inviteCreated;
        Integer invitedBy;
        long invitedAt;
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        final List<Integer> favourites = new ArrayList<>();
    }

    static final class Session {
        final int userId;
        final String deviceId;
        Session(int userId, String deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    /** One request, with its query, form, JSON or multipart fields in one map and its files beside. */
    static final class Req {
        String path, method, token, json;
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Object[]>> files = new HashMap<>(); // name -> {filename, bytes}
        User user;
        Session session;
        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    /** A reply: the HTTP status and the JSON (or text) body. */
    static final class Reply extends RuntimeException {
        final int status;
        final Object body;
        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    @SuppressWarnings("unchecked")
    Backend(Map<String, Object> data) {
        this.data = data;
        // Seed data (data.json "seed"): public styles that no user of this stand-in published; owner 0 reads as 匿名.
        for (Object o : (List<Object>) section("seed").getOrDefault("styles", List.of())) {
            Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) o);
            s.replaceAll((k, v) -> v instanceof Long ? (Object) ((Long) v).intValue() : v);
            s.put("style_id", nextId);
            s.put("owner_id", 0);
            styles.put(nextId++, s);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] ready");
    }

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized Backend start() throws Exception {
        if (running != null) return running;
        String dir = System.getProperty("backend.dir", "target/backend");
        String dataFile = System.getProperty("backend.data", "stubs/backend/data.json");
        @SuppressWarnings("unchecked")
        Map<String, Object> data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Map.class);
        Backend backend = new Backend(data);
        InetAddress address = InetAddress.getByName("app.example");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "backend".toCharArray();
        try (InputStream in = new FileInputStream(dir + "/backend.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // The first TLS provider: the JDK's standalone, Conscrypt under Robolectric (which puts it first, and with
        // which the JDK's own TLS engine cannot start in the same JVM).
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        } catch (java.net.BindException e) {
            // In use: a stand-in started standalone (or by an earlier sandbox of this JVM) answers there.
            System.out.println("[backend] " + address.getHostAddress() + ":443: " + e.getMessage());
            return null;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", backend::handle);
        https.setExecutor(Executors.newCachedThreadPool(daemon()));
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", backend::handle);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();
        System.out.println("[backend] listening on " + address.getHostAddress() + ":443 (https) and :80 (http)");
        running = backend;
        return backend;
    }

    static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        };
    }

    void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        Reply reply;
        try {
            parse(ex, r);
            synchronized (this) {
                reply = route(r, ex.getRequestHeaders().getFirst("Host"));
            }
        } catch (Reply e) {
            reply = e;
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, msg(500, "服务器内部错误"));
        }
        byte[] out;
        String type;
        if (reply.body instanceof byte[]) {
            out = (byte[]) reply.body;
            type = out.length > 3 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        } else if (reply.body instanceof String) {
            out = ((String) reply.body).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        System.out.println("[backend] " + r.method + " " + r.path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- request parsing: query, urlencoded form, JSON and multipart bodies ----

    static void parse(HttpExchange ex, Req r) throws IOException {
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        form(ex.getRequestURI().getRawQuery(), r.p);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Token ")) r.token = auth.substring(6).trim();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (type.startsWith("application/json")) {
            r.json = new String(body, StandardCharsets.UTF_8);
            Map<?, ?> json = GSON.fromJson(r.json, Map.class);
            if (json != null) json.forEach((k, v) -> r.p.put(String.valueOf(k), text(v)));
        } else if (type.startsWith("image/")) {
            r.files.computeIfAbsent("image", k -> new ArrayList<>()).add(new Object[]{"image", body});
        } else if (type.startsWith("multipart/")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        }
    }

    static String text(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back into bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new Object[]{file.group(1), bytes});
            } else {
                r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- replies ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The error body: every message key that one of the app's readers looks for. */
    static Map<String, Object> msg(int code, String message) {
        return obj("code", code, "status", code, "message", message, "msg", message, "detail", message, "error", message);
    }

    static Reply fail(int status, String message) {
        return new Reply(status, msg(status, message));
    }

    /** Success in the account, style and record replies: code and status 200 and a message. */
    static Reply ok(String message, Object... kv) {
        Map<String, Object> m = obj("code", 200, "status", 200, "message", message);
        m.putAll(obj(kv));
        return new Reply(200, m);
    }

    /** Success in the payment replies, which use code 0 and msg. */
    static Reply paid(Object data, Object... kv) {
        Map<String, Object> m = obj("code", 0, "msg", "success", "data", data);
        m.putAll(obj(kv));
        return new Reply(200, m);
    }

    static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    static String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String upload(Req r, String field) {
        List<Object[]> list = r.files.get(field);
        if (list == null || list.isEmpty()) return "";
        return store((String) list.get(0)[0], (byte[]) list.get(0)[1]);
    }

    String store(String filename, byte[] bytes) {
        String name = (nextId++) + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, bytes);
        return "https://media.example/uploads/" + name;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> section(String name) {
        Object v = data.get(name);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("backend:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts, codes and sessions ----

    static boolean isPhone(String s) {
        return s.matches("^1[3-9]\\d{9}$");
    }

    static boolean isEmail(String s) {
        return s.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
    }

    /**
     * Issues a 6-digit code for a phone or address, valid for 10 minutes, at most one a minute. A refusal
     * comes as HTTP 200 with its own code (40001, 42901), which the app's send-code prompt tells apart.
     */
    Reply sendCode(String contact) {
        if (!isPhone(contact) && !isEmail(contact)) {
            return new Reply(200, obj("code", 40001, "status", 400, "message", "手机号或邮箱格式错误", "msg", "手机号或邮箱格式错误", "detail", "手机号或邮箱格式错误", "error", "手机号或邮箱格式错误"));
        }
        String[] old = codes.get(contact);
        long t = System.currentTimeMillis();
        if (old != null && t - Long.parseLong(old[2]) < 60_000) {
            return new Reply(200, obj("code", 42901, "status", 429, "message", "发送过于频繁，请稍后再试", "msg", "发送过于频繁，请稍后再试", "detail", "发送过于频繁，请稍后再试", "error", "发送过于频繁，请稍后再试"));
        }
        String code = digits(6);
        codes.put(contact, new String[]{code, String.valueOf(t + 600_000), String.valueOf(t)});
        System.out.println("[backend] verification code for " + contact + ": " + code);
        return ok("验证码已发送", "msg", "验证码已发送");
    }

    /** Checks a code; a used code is spent, so it works once. */
    void checkCode(String contact, String code, boolean spend) {
        String[] c = codes.get(contact);
        if (contact.isEmpty() || code.isEmpty() || c == null || !c[0].equals(code)) throw fail(400, "验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw fail(400, "验证码已过期");
        if (spend) codes.remove(contact);
    }

    User byContact(String contact) {
        for (User u : users.values()) {
            if (!contact.isEmpty() && (contact.equals(u.phone) || contact.equalsIgnoreCase(u.email))) return u;
        }
        return null;
    }

    User byInvite(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    User newUser(String contact, String password) {
        User u = new User();
        u.id = nextId++;
        if (isPhone(contact)) u.phone = contact; else u.email = contact;
        u.password = password.isEmpty() ? "" : hash(password);
        u.nickname = "用户" + (u.phone.isEmpty() ? u.id : u.phone.substring(7));
        u.registeredAt = System.currentTimeMillis();
        newInviteCode(u);
        users.put(u.id, u);
        // Seed data (data.json "seed"): the stand-in has no staff, so a staff reply to this account's feedback is seeded.
        for (Map<String, Object> f : seedFor(contact, "feedback")) {
            f.put("id", nextId++);
            f.put("user_id", u.id);
            feedback.add(f);
        }
        // Seed data: a record of an analysis for this account, since a non-member's run cannot have one made.
        for (Map<String, Object> r : seedFor(contact, "records")) addRecord(u, (String) r.get("content"));
        // Seed data: a refunded order of this account, since no run pays one (nor has it refunded).
        for (Map<String, Object> o : seedFor(contact, "orders")) {
            o.put("user_id", u.id);
            orders.put((String) o.get("out_trade_no"), o);
        }
        // Seed data: another device signed in to this account, since a run has only its own.
        for (Map<String, Object> d : seedFor(contact, "devices")) u.devices.put((String) d.get("device_id"), d);
        return u;
    }

    /** The entries of the seed's list KIND for this account, each a copy without its "account". */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> seedFor(String contact, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : (List<?>) section("seed").getOrDefault(kind, List.of())) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            if (contact.equals(m.remove("account"))) list.add(m);
        }
        return list;
    }

    void newInviteCode(User u) {
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            code = sb.toString();
        } while (byInvite(code) != null);
        u.inviteCode = code;
        u.inviteCreated = System.currentTimeMillis();
    }

    /** Logs a user in on a device: a new token, the device recorded as online. */
    Map<String, Object> session(User u, Req r, boolean isNew) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        String deviceId = r.get("device_id");
        tokens.put(token, new Session(u.id, deviceId));
        u.devices.put(deviceId, obj("device_id", deviceId, "device_name", r.get("device_name"), "os_info", r.get("os_info"),
                "ip_address", r.get("ip_address"), "login_time", now(), "is_online", true));
        if (!day().equals(u.lastLoginDay)) {
            u.lastLoginDay = day();
            u.loginDays++;
        }
        Map<String, Object> m = profile(u);
        m.put("token", token);
        m.put("is_new_user", isNew);
        m.put("message_text", isNew ? "欢迎使用！" : "");
        return m;
    }

    Map<String, Object> profile(User u) {
        return obj("user_id", u.id, "phone", u.phone, "email", u.email, "nickname", u.nickname, "avatar", u.avatar,
                "invite_code", u.inviteCode, "points", u.points, "membership_expiry", "", "new_membership_expiry", "",
                "login_days", u.loginDays, "registered_at", new SimpleDateFormat(DATE).format(new Date(u.registeredAt)));
    }

    /** The caller's user from its token; a missing, unknown or revoked token is refused. */
    User auth(Req r) {
        if (r.user != null) return r.user;
        throw r.token == null || r.token.isEmpty() ? fail(401, "身份认证信息未提供。") : fail(401, "认证令牌无效或用户不存在。");
    }

    void signOut(User u, String deviceId) {
        tokens.values().removeIf(s -> s.userId == u.id && (deviceId == null || deviceId.equals(s.deviceId)));
    }

    // ---- routes ----

    Reply route(Req r, String host) throws Exception {
        if (r.token != null) {
            r.session = tokens.get(r.token);
            if (r.session != null) r.user = users.get(r.session.userId);
        }
        if (host != null && host.startsWith("ip-api.com")) return ipRegion(r);
        if (host != null && host.startsWith("aip.baidubce.com")) return baiduOcr(r);
        if (host != null && host.startsWith("ark.cn-beijing.volces.com")) return arkChat(r);
        String p = r.path;
        if (p.startsWith("uploads/")) {
            byte[] b = uploads.get(p.substring(8));
            if (b == null) throw fail(404, "未找到");
            return new Reply(200, b);
        }
        if (p.startsWith("notice/") && !p.equals("notice/check_update/")) {
            Object n = section("notices").get(p.substring(7).replace("/", ""));
            if (n == null) throw fail(404, "暂无公告");
            return new Reply(200, n);
        }
        Object page = p.matches("[a-z_]+/") ? section("pages").get(p.replace("/", "")) : null;
        if (page != null) return new Reply(200, "<html><body><p>" + page + "</p></body></html>");
        switch (p) {
            case "user/send_sms_code/":
                return sendCode(r.get("phone"));
            case "user/send_email_code/":
                return sendCode(r.get("email"));
            case "misc/send_code/":
                return sendCode(r.get("contact"));
            case "send_code/": {
                Map<?, ?> s = (Map<?, ?>) sendCode(r.get("phone")).body;
                return new Reply(200, obj("code", Integer.valueOf(200).equals(s.get("code")) ? 1 : 0, "msg", s.get("msg")));
            }
            case "user/login_new_2/":
                return login(r);
            case "register/":
            case "user/register/":
                return register(r);
            case "user/google_login/":
                // The Google sign-in service is not rebuilt: no ID token can be verified here.
                throw fail(401, "无法验证 Google 身份");
            case "user/get_user_info/":
                return new Reply(200, obj("status", 200, "data", profile(auth(r))));
            case "user/update_info/": {
                User u = auth(r);
                if (!r.get("id").isEmpty() && !r.get("id").equals(String.valueOf(u.id))) throw fail(403, "无权修改该用户");
                if (!r.get("nickname").isEmpty()) u.nickname = r.get("nickname");
                String avatar = upload(r, "avatar");
                if (!avatar.isEmpty()) u.avatar = avatar;
                return ok("修改成功", "nickname", u.nickname, "avatar_url", u.avatar);
            }
            case "user/verify_account_code/": {
                User u = auth(r);
                // the account is the token's: its phone (or email) as asked, else its other contact, where the code went
                String contact = r.p.containsKey("phone") ? u.phone : u.email;
                checkCode(contact.isEmpty() ? (r.p.containsKey("phone") ? u.email : u.phone) : contact, r.get("code"), false);
                return ok("验证成功", "success", "验证成功");
            }
            case "user/change_phone/":
            case "user/change_email/": {
                User u = auth(r);
                boolean phone = p.equals("user/change_phone/");
                String next = r.get(phone ? "new_phone" : "new_email");
                if (phone ? !isPhone(next) : !isEmail(next)) throw fail(400, phone ? "新手机号格式错误" : "新邮箱格式错误");
                if (byContact(next) != null) throw fail(400, phone ? "该手机号已被使用" : "该邮箱已被使用");
                // the code went to the contact being bound (the current one was verified before)
                checkCode(next, r.get("code"), true);
                if (phone) u.phone = next; else u.email = next;
                return ok("修改成功", "success", phone ? "手机号修改成功" : "邮箱修改成功");
            }
            case "user/change_password/": {
                String contact = r.p.containsKey("phone") ? r.get("phone") : r.get("email");
                User u = byContact(contact);
                if (u == null) throw fail(404, "账号不存在");
                if (r.get("new_password").length() < 6) throw fail(400, "密码至少6位");
                checkCode(contact, r.get("code"), true);
                u.password = hash(r.get("new_password"));
                signOut(u, null);
                return ok("密码修改成功", "success", "密码修改成功");
            }
            case "user/delete_account/":
            case "misc/delete/": {
                User u = p.equals("misc/delete/") ? byContact(r.get("contact")) : auth(r);
                if (u == null) throw fail(404, "账号不存在");
                String contact = p.equals("misc/delete/") ? r.get("contact") : (r.p.containsKey("phone") ? r.get("phone") : r.get("email"));
                if (byContact(contact) != u) throw fail(400, "账号信息不匹配");
                checkCode(contact, r.get(p.equals("misc/delete/") ? "sms_code" : "code"), true);
                signOut(u, null);
                users.remove(u.id);
                return new Reply(200, obj("code", 200, "status", "success", "message", "账号已注销", "success", "账号注销成功"));
            }
            case "misc/get_device_list/":
                return ok("ok", "data", new ArrayList<>(auth(r).devices.values()));
            case "misc/delete_device/": {
                User u = auth(r);
                // its token is kept: the removed device finds itself not online in the list and logs out
                if (u.devices.remove(r.get("device_id")) == null) throw fail(404, "设备不存在");
                return ok("设备已移除");
            }
            case "misc/get_app_text/": {
                Object text = section("app_texts").get(r.get("key"));
                if (text == null) throw fail(404, "未找到该配置");
                return new Reply(200, obj("key", r.get("key"), "content", text));
            }
            case "misc/get_faq_list/":
                return new Reply(200, obj("items", data.get("faq")));
            case "misc/video-tutorials/":
                return new Reply(200, obj("items", data.get("video_tutorials")));
            case "misc/agreement/membership/":
                return new Reply(200, obj("content", section("pages").get("membership")));
            case "notice/check_update/":
                return checkUpdate(r);
            case "misc/submit_feedback/":
                return submitFeedback(r);
            case "misc/get_feedback_list/": {
                User u = auth(r);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> f : feedback) if (Integer.valueOf(u.id).equals(f.get("user_id"))) list.add(f);
                return ok("ok", "records", list);
            }
            case "misc/mark_feedback_read/": {
                User u = auth(r);
                for (Map<String, Object> f : feedback) {
                    if (Integer.valueOf(u.id).equals(f.get("user_id")) && r.get("feedback_id").equals(String.valueOf(f.get("id")))) {
                        f.put("reply_read", true);
                        return ok("已标记为已读");
                    }
                }
                throw fail(404, "反馈不存在");
            }
            case "misc/record_reward_claim/": {
                User u = auth(r);
                rewardClaims.add(obj("user_id", u.id, "source", r.get("source"), "claimed_at", now()));
                return ok("已记录");
            }
            case "misc/redeem/":
                auth(r);
                // No redeem code is issued by this stand-in, so none is valid.
                return new Reply(200, obj("code", 0, "msg", "兑换码无效或已使用"));
            case "misc/get_current_invite_code/":
            case "misc/regenerate_invite_code/": {
                User u = auth(r);
                if (p.equals("misc/regenerate_invite_code/")) newInviteCode(u);
                return ok("ok", "invite_code", u.inviteCode, "created_at", new SimpleDateFormat(DATE).format(new Date(u.inviteCreated)),
                        "expired_at", new SimpleDateFormat(DATE).format(new Date(u.inviteCreated + 30L * 86_400_000)),
                        "detail", "邀请码已更新");
            }
            case "misc/get_invite_record/": {
                User u = auth(r);
                List<Map<String, Object>> list = new ArrayList<>();
                for (User v : users.values()) {
                    if (Integer.valueOf(u.id).equals(v.invitedBy)) {
                        String phone = v.phone.length() == 11 ? v.phone.substring(0, 3) + "****" + v.phone.substring(7) : v.email;
                        list.add(obj("nickname", v.nickname, "phone", phone, "invited_at", new SimpleDateFormat(DATE).format(new Date(v.invitedAt)), "reward_granted", false));
                    }
                }
                return ok("ok", "records", list, "invite_code", u.inviteCode, "created_at", new SimpleDateFormat(DATE).format(new Date(u.inviteCreated)),
                        "expired_at", new SimpleDateFormat(DATE).format(new Date(u.inviteCreated + 30L * 86_400_000)));
            }
            case "misc/invite/":
                return invite(r);
            default:
        }
        if (p.startsWith("style/") || p.equals("user/create_style/")) return style(r);
        if (p.startsWith("user/")) return record(r);
        if (p.startsWith("recharge/")) return recharge(r);
        if (p.startsWith("api/")) return api(r);
        throw fail(404, "未找到");
    }

    Reply login(Req r) {
        String account = r.get("account");
        User u = byContact(account);
        boolean isNew = false;
        if (r.p.containsKey("code")) {
            checkCode(account, r.get("code"), true);
            if (u == null) {
                u = newUser(account, "");
                isNew = true;
            }
        } else {
            if (u == null || u.password.isEmpty() || !u.password.equals(hash(r.get("password")))) throw fail(400, "账号或密码错误");
        }
        return ok("登录成功", "data", session(u, r, isNew));
    }

    Reply register(Req r) {
        String phone = r.get("phone");
        if (byContact(phone) != null) throw new Reply(400, obj("code", 0, "msg", "该手机号已注册", "message", "该手机号已注册", "error", "该手机号已注册"));
        if (r.get("password").length() < 6) throw new Reply(400, obj("code", 0, "msg", "密码至少6位", "message", "密码至少6位", "error", "密码至少6位"));
        try {
            checkCode(phone, r.get("code"), true);
        } catch (Reply e) {
            throw new Reply(400, obj("code", 0, "msg", "验证码错误", "message", "验证码错误", "error", "验证码错误"));
        }
        User u = newUser(phone, r.get("password"));
        return new Reply(200, obj("code", 1, "msg", "注册成功", "message", "注册成功", "success", "注册成功", "data", session(u, r, true)));
    }

    Reply checkUpdate(Req r) {
        Map<String, Object> latest = section("latest_version");
        long current;
        try {
            current = Long.parseLong(r.get("version_code"));
        } catch (NumberFormatException e) {
            return new Reply(400, obj("error", "version_code 无效"));
        }
        long newest = (long) Double.parseDouble(text(latest.get("version_code")));
        Map<String, Object> m = new LinkedHashMap<>(latest);
        m.put("has_update", newest > current);
        return new Reply(200, m);
    }

    Reply submitFeedback(Req r) {
        if (r.get("content").isEmpty()) throw fail(400, "反馈内容不能为空");
        List<String> images = new ArrayList<>();
        for (Object[] f : r.files.getOrDefault("images", List.of())) images.add(store((String) f[0], (byte[]) f[1]));
        Map<String, String> types = Map.of("bug", "问题反馈", "suggestion", "功能建议", "experience", "使用体验", "other", "其他");
        Map<String, Object> f = obj("id", nextId++, "user_id", r.user == null ? null : r.user.id, "type", r.get("type"),
                "type_display", types.getOrDefault(r.get("type"), r.get("type")), "content", r.get("content"), "contact", r.get("contact"),
                "app_version", r.get("app_version"), "device_model", r.get("device_model"), "os_version", r.get("os_version"),
                "images", images, "log_file", upload(r, "log_file"), "created_at", now(), "status", 0, "reply", "", "reply_read", false);
        feedback.add(f);
        return ok("反馈提交成功", "id", f.get("id"));
    }

    Reply invite(Req r) {
        User u = auth(r);
        String code = r.p.containsKey("invite_code") ? r.get("invite_code") : r.get("code");
        User inviter = byInvite(code);
        if (inviter == null) throw new Reply(400, obj("error_code", "invalid_code", "detail", "邀请码不存在"));
        if (inviter == u) throw new Reply(400, obj("error_code", "self_invite", "detail", "不能填写自己的邀请码"));
        if (u.invitedBy != null) throw new Reply(400, obj("error_code", "already_invited", "detail", "您已填写过邀请码"));
        if (System.currentTimeMillis() > inviter.inviteCreated + 30L * 86_400_000) throw new Reply(400, obj("error_code", "expired", "detail", "邀请码已过期"));
        u.invitedBy = inviter.id;
        u.invitedAt = System.currentTimeMillis();
        return ok("填写成功", "detail", "填写成功", "reward_points", 0, "reward_days", 0, "current_points", u.points, "current_membership_expiry", "");
    }

    // ---- styles ----

    Map<String, Object> styleView(Map<String, Object> s, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>(s);
        User owner = users.get((Integer) s.get("owner_id"));
        m.put("owner", obj("name", owner == null ? "匿名" : owner.nickname, "avatar", owner == null ? "" : owner.avatar));
        m.put("is_owner", viewer != null && viewer.id == (Integer) s.get("owner_id"));
        m.put("is_favorited", viewer != null && viewer.favourites.contains((Integer) s.get("style_id")));
        m.remove("owner_id");
        return m;
    }

    Map<String, Object> ownStyle(Req r, User u) {
        Map<String, Object> s = styles.get(Integer.valueOf(r.get("style_id").isEmpty() ? "0" : r.get("style_id")));
        if (s == null) throw fail(404, "样式不存在");
        if (u.id != (Integer) s.get("owner_id")) throw fail(403, "无权操作该样式");
        return s;
    }

    Reply style(Req r) {
        String p = r.path;
        if (p.equals("style/style_square_recommend/") || p.equals("style/search_styles/")) {
            String keyword = r.get("keyword").toLowerCase();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : styles.values()) {
                if (Boolean.TRUE.equals(s.get("is_public")) && (keyword.isEmpty()
                        || (s.get("name") + " " + s.get("description")).toLowerCase().contains(keyword))) list.add(s);
            }
            String sort = r.get("sort");
            list.sort((a, b) -> sort.equals("hot") ? (Integer) b.get("download_count") - (Integer) a.get("download_count")
                    : sort.equals("latest") ? String.valueOf(b.get("published_at")).compareTo(String.valueOf(a.get("published_at")))
                    : ((Integer) b.get("download_count") + (Integer) b.get("favorite_count")) - ((Integer) a.get("download_count") + (Integer) a.get("favorite_count")));
            int page = Math.max(1, Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) out.add(styleView(list.get(i), r.user));
            return ok("ok", "data", out, "has_next", list.size() > page * 10);
        }
        User u = auth(r);
        switch (p) {
            case "user/create_style/": {
                if (r.get("style_name").isEmpty()) throw fail(400, "样式名称不能为空");
                String before = upload(r, "image_before");
                if (before.isEmpty()) throw fail(400, "请上传样式图片");
                String after = upload(r, "image_after");
                int id = nextId++;
                Map<String, Object> s = obj("style_id", id, "owner_id", u.id, "name", r.get("style_name"), "description", r.get("style_desc"),
                        "normal_style", r.get("normal_color"), "selected_style", r.get("select_color"), "icon_url", before,
                        "icon_click_url", after.isEmpty() ? before : after, "download_count", 0, "favorite_count", 0,
                        "is_public", false, "published_at", "", "created_at", now());
                styles.put(id, s);
                return ok("样式创建成功", "data", styleView(s, u));
            }
            case "style/get_my_styles/": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> s : styles.values()) if (u.id == (Integer) s.get("owner_id")) list.add(styleView(s, u));
                return ok("ok", "data", list);
            }
            case "style/style_publish/": {
                Map<String, Object> s = ownStyle(r, u);
                s.put("is_public", true);
                s.put("published_at", now());
                return ok("发布成功");
            }
            case "style/unpublish_style/": {
                ownStyle(r, u).put("is_public", false);
                return ok("已取消发布");
            }
            case "style/delete_style/": {
                styles.remove(ownStyle(r, u).get("style_id"));
                return ok("删除成功");
            }
            default:
        }
        Map<String, Object> s = styles.get(Integer.valueOf(r.get("style_id").isEmpty() ? "0" : r.get("style_id")));
        if (s == null) throw fail(404, "样式不存在");
        Integer id = (Integer) s.get("style_id");
        switch (p) {
            case "style/style_favorite/":
                if (u.favourites.contains(id)) throw fail(400, "已经收藏过了");
                u.favourites.add(id);
                s.put("favorite_count", (Integer) s.get("favorite_count") + 1);
                return ok("收藏成功");
            case "style/unfavorite_style/":
                if (!u.favourites.remove(id)) throw fail(400, "尚未收藏");
                s.put("favorite_count", (Integer) s.get("favorite_count") - 1);
                return ok("已取消收藏");
            case "style/style_download/":
                s.put("download_count", (Integer) s.get("download_count") + 1);
                return ok("ok", "data", styleView(s, u));
            default:
                throw fail(404, "未找到");
        }
    }

    // ---- analysis records and tags ----

    Map<String, Object> recordOf(Req r, User u) {
        Map<String, Object> rec = records.get(Integer.valueOf(r.get(r.p.containsKey("record_id") ? "record_id" : "id").isEmpty() ? "0"
                : r.get(r.p.containsKey("record_id") ? "record_id" : "id")));
        if (rec == null || u.id != (Integer) rec.get("user_id")) throw fail(404, "记录不存在");
        return rec;
    }

    Map<String, Object> tagOf(String id, User u) {
        Map<String, Object> t = tags.get(Integer.valueOf(id.isEmpty() ? "0" : id));
        if (t == null || u.id != (Integer) t.get("user_id")) throw fail(404, "标签不存在");
        return t;
    }

    /** Every analysis the AI services do for a user is kept as a record of that user. */
    void addRecord(Req r, String content) {
        if (r.user != null) addRecord(r.user, content);
    }

    void addRecord(User u, String content) {
        int id = nextId++;
        records.put(id, obj("id", id, "user_id", u.id, "content", content, "points_change", 0, "created_at", System.currentTimeMillis(),
                "is_success", true, "remaining_points", u.points, "marked", false, "category", null));
    }

    Reply record(Req r) {
        User u = auth(r);
        switch (r.path) {
            case "user/get_analysis_records/":
            case "user/get_marked_records/": {
                boolean marked = r.path.equals("user/get_marked_records/");
                String category = r.get("category_id");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> rec : records.values()) {
                    Map<?, ?> c = (Map<?, ?>) rec.get("category");
                    if (u.id == (Integer) rec.get("user_id") && (!marked || Boolean.TRUE.equals(rec.get("marked")))
                            && (category.isEmpty() || (c != null && category.equals(String.valueOf(c.get("id")))))) list.add(0, rec);
                }
                int page = Math.max(1, Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page")));
                List<Map<String, Object>> out = new ArrayList<>();
                for (int i = (page - 1) * 20; i < Math.min(list.size(), page * 20); i++) {
                    Map<String, Object> rec = new LinkedHashMap<>(list.get(i));
                    rec.remove("user_id");
                    out.add(rec);
                }
                return ok("ok", "data", out, "has_next", list.size() > page * 20);
            }
            case "user/get_tag_categories/": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : tags.values()) if (u.id == (Integer) t.get("user_id")) list.add(obj("id", t.get("id"), "name", t.get("name")));
                return ok("ok", "data", list);
            }
            case "user/create_tag_category/": {
                String name = r.get("name");
                if (name.isEmpty()) throw fail(400, "标签名称不能为空");
                for (Map<String, Object> t : tags.values()) if (u.id == (Integer) t.get("user_id") && name.equals(t.get("name"))) throw fail(400, "标签已存在");
                int id = nextId++;
                tags.put(id, obj("id", id, "user_id", u.id, "name", name));
                return ok("创建成功", "data", obj("id", id, "name", name));
            }
            case "user/delete_tag/": {
                Map<String, Object> t = tagOf(r.get("tag_id"), u);
                tags.remove(t.get("id"));
                for (Map<String, Object> rec : records.values()) {
                    Map<?, ?> c = (Map<?, ?>) rec.get("category");
                    if (c != null && t.get("id").equals(c.get("id"))) rec.put("category", null);
                }
                return ok("删除成功");
            }
            case "user/toggle_marked_record/": {
                Map<String, Object> rec = recordOf(r, u);
                boolean marked = Boolean.parseBoolean(r.get("marked"));
                rec.put("marked", marked);
                Map<String, Object> t = marked && !r.get("tag_id").isEmpty() ? tagOf(r.get("tag_id"), u) : null;
                rec.put("category", marked && t != null ? obj("id", t.get("id"), "name", t.get("name")) : marked ? rec.get("category") : null);
                return ok(marked ? "已收藏" : "已取消收藏", "tag_name", t == null ? "" : t.get("name"));
            }
            case "user/update_analysis_record/": {
                if (r.get("content").isEmpty()) throw fail(400, "内容不能为空");
                recordOf(r, u).put("content", r.p.get("content"));
                return ok("修改成功");
            }
            case "user/update_record_tag/": {
                Map<String, Object> rec = recordOf(r, u);
                Map<String, Object> t = tagOf(r.get("tag_id"), u);
                rec.put("category", obj("id", t.get("id"), "name", t.get("name")));
                return ok("标签已更新");
            }
            default:
                throw fail(404, "未找到");
        }
    }

    // ---- membership and payment: orders stay unpaid ----

    Map<String, Object> order(User u, Req r, String kind, double money, String name) {
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(6);
        String type = r.get("type").isEmpty() ? "alipay" : r.get("type");
        Map<String, Object> o = obj("out_trade_no", no, "user_id", u.id, "name", name, "money", money, "type", type,
                "recharge_type", kind, "points", Integer.parseInt(r.get("points").isEmpty() ? "0" : r.get("points")),
                "vip_days", Integer.parseInt(r.get("vip_days").isEmpty() ? "0" : r.get("vip_days")),
                "addtime", now(), "status", 0);
        orders.put(no, o);
        return o;
    }

    /** What the app hands to the payment SDK: the order's own fields, never a paid mark. */
    static Map<String, Object> payInfo(Map<String, Object> o) {
        Map<String, Object> m = obj("out_trade_no", o.get("out_trade_no"));
        if ("wxpay".equals(o.get("type"))) {
            // the WeChat Pay request's fields, as one object (the recharge reads it as an object, the group buy as its text)
            m.put("order_info", obj("appid", "", "partnerid", "", "prepayid", "prepay_" + o.get("out_trade_no"), "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
        } else {
            m.put("order_info", "out_trade_no=" + o.get("out_trade_no") + "&total_amount=" + o.get("money") + "&subject=" + o.get("name"));
        }
        return m;
    }

    Map<String, Object> groupView(Map<String, Object> g) {
        User c = users.get((Integer) g.get("creator_id"));
        User q = g.get("partner_id") == null ? null : users.get((Integer) g.get("partner_id"));
        Map<String, Object> m = new LinkedHashMap<>(g);
        m.putAll(obj("creator_nickname", c == null ? "" : c.nickname, "creator_avatar", c == null ? "" : c.avatar,
                "partner_nickname", q == null ? "" : q.nickname, "partner_avatar", q == null ? "" : q.avatar, "reward_granted", false));
        return m;
    }

    Reply recharge(Req r) {
        Map<String, Object> info = section("group_buy");
        if (r.path.equals("recharge/get_recharge_options/")) {
            Map<String, Object> m = obj("code", 0, "msg", "success");
            m.putAll(section("recharge_options"));
            return new Reply(200, m);
        }
        if (r.path.equals("recharge/get_group_buy_info/")) return paid(info);
        User u = auth(r);
        switch (r.path) {
            case "recharge/refresh_data/":
                return paid(obj("points", u.points, "membership_expiry", ""), "points", u.points, "membership_expiry", "");
            case "recharge/create_order/": {
                double money = Double.parseDouble(r.get("money").isEmpty() ? "0" : r.get("money"));
                if (money <= 0 || r.get("name").isEmpty()) throw fail(400, "订单参数错误");
                return paid(payInfo(order(u, r, r.get("recharge_type"), money, r.get("name"))));
            }
            case "recharge/query_order/": {
                Map<String, Object> o = orders.get(r.get("out_trade_no"));
                if (o == null || u.id != (Integer) o.get("user_id")) return new Reply(200, obj("code", 1, "msg", "订单不存在"));
                return paid(obj("out_trade_no", o.get("out_trade_no"), "status", o.get("status")));
            }
            case "recharge/pay_success_callback/":
            case "recharge/group_pay_callback/": {
                Map<String, Object> o = orders.get(r.get("out_trade_no"));
                if (o == null || u.id != (Integer) o.get("user_id")) throw new Reply(404, obj("code", 1, "msg", "订单不存在", "error", "订单不存在"));
                // Only the payment provider's notification marks an order paid; none has arrived.
                if (!Integer.valueOf(1).equals(o.get("status"))) throw new Reply(400, obj("code", 1, "msg", "订单尚未支付", "error", "订单尚未支付"));
                return paid(obj("message", "支付成功"));
            }
            case "recharge/verify_google_pay/":
                // Google Play billing is not rebuilt: no purchase token can be verified.
                return new Reply(200, obj("code", 1, "msg", "无法验证该购买"));
            case "recharge/get_recharge_record/": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> o : orders.values()) if (u.id == (Integer) o.get("user_id")) list.add(0, o);
                return paid(list);
            }
            case "recharge/create_group_buy/": {
                double price = Double.parseDouble(text(info.get("price_per_person")));
                Map<String, Object> o = order(u, r, "group_buy", price, "拼团会员");
                String code = digits(6);
                Map<String, Object> g = obj("group_id", nextId++, "group_code", code, "creator_id", u.id, "partner_id", null,
                        "status", "pending", "price_per_person", price, "out_trade_no", o.get("out_trade_no"), "created_at", now());
                groups.put(code, g);
                System.out.println("[backend] group code for " + (u.phone.isEmpty() ? u.email : u.phone) + ": " + code);
                Map<String, Object> m = groupView(g);
                m.putAll(payInfo(o));
                return paid(m);
            }
            case "recharge/join_group_buy/": {
                Map<String, Object> g = groups.get(r.get("group_code"));
                if (g == null) throw new Reply(404, obj("code", 1, "error", "拼团不存在"));
                if (u.id == (Integer) g.get("creator_id")) throw new Reply(400, obj("code", 1, "error", "不能加入自己的拼团"));
                // The app offers a pending or waiting group for joining; completed, expired or refunding ones are closed.
                if (!"pending".equals(g.get("status")) && !"waiting".equals(g.get("status"))) throw new Reply(400, obj("code", 1, "error", "该拼团当前不可加入"));
                Map<String, Object> o = order(u, r, "group_buy", (Double) g.get("price_per_person"), "拼团会员");
                Map<String, Object> m = groupView(g);
                m.putAll(payInfo(o));
                m.put("free_joined", false);
                return paid(m);
            }
            case "recharge/query_group_buy/": {
                Map<String, Object> g = groups.get(r.get("group_code"));
                if (g == null) throw new Reply(404, obj("code", 1, "error", "拼团不存在"));
                return paid(groupView(g));
            }
            case "recharge/get_my_group_buy/": {
                for (Map<String, Object> g : groups.values()) {
                    if ((u.id == (Integer) g.get("creator_id") || Integer.valueOf(u.id).equals(g.get("partner_id"))) && !"expired".equals(g.get("status"))) return paid(groupView(g));
                }
                return paid(null);
            }
            case "recharge/cancel_group_buy/": {
                for (Map<String, Object> g : groups.values()) {
                    if (r.get("group_id").equals(String.valueOf(g.get("group_id"))) && u.id == (Integer) g.get("creator_id")) {
                        g.put("status", "expired");
                        return paid(obj("message", "拼团已取消"));
                    }
                }
                throw new Reply(404, obj("code", 1, "error", "拼团不存在"));
            }
            default:
                throw fail(404, "未找到");
        }
    }

    // ---- model services: plain stand-ins that answer from the request ----

    Reply api(Req r) throws IOException {
        switch (r.path) {
            case "api/ai_drawing/": {
                auth(r);
                String input = r.get("user_input");
                if (input.isEmpty()) throw fail(400, "请输入绘画内容");
                // No drawing model here: the prompt itself is drawn as text with a frame around it.
                float size = 48, w = size * input.length() + 40;
                String steps = GSON.toJson(obj("steps", List.of(
                        obj("type", "rectangle", "color", "#3F51B5", "strokeWidth", 4, "left", 60, "top", 200, "right", 60 + w, "bottom", 200 + size + 60),
                        obj("type", "text", "color", "#3F51B5", "text", input, "x", 80, "y", 200 + size + 20, "textSize", size))));
                addRecord(r, "AI绘画：" + input);
                return new Reply(200, obj("drawing_commands", steps));
            }
            case "api/ai_get_config/":
                auth(r);
                return new Reply(200, obj("method", r.get("method"), "content", section("ai_prompts").getOrDefault(r.get("method"), "")));
            case "api/retranslate_to_lang/": {
                auth(r);
                String text = r.get("text");
                if (text.isEmpty()) throw fail(400, "文本不能为空");
                // No translation model here: the text comes back unchanged, tagged with the language it was asked for.
                addRecord(r, "翻译(" + r.get("target_lang") + ")：" + text);
                return new Reply(200, obj("text", text, "translated_text", text, "target_lang", r.get("target_lang"), "detected_lang", lang(text)));
            }
            case "api/convert_formula/":
                // No formula model here: the text comes back as it was sent.
                return new Reply(200, obj("converted_text", r.get("text")));
            case "api/extract_text/":
            case "api/rapid_ocr/": {
                List<Object[]> files = new ArrayList<>();
                r.files.values().forEach(files::addAll);
                if (files.isEmpty() || ImageIO.read(new ByteArrayInputStream((byte[]) files.get(0)[1])) == null) throw fail(400, "请上传图片");
                String text = ocr((byte[]) files.get(0)[1]);
                return new Reply(200, obj("text", text, "result", text, "detected_lang", text.isEmpty() ? "" : lang(text)));
            }
            case "api/recognize_cube_net/":
                return cubeNet(r);
            default:
                throw fail(404, "未找到");
        }
    }

    /** The text in an image, read by Debian's tesseract (simplified Chinese and English); "" when it finds none. */
    static String ocr(byte[] image) throws IOException {
        Process p = new ProcessBuilder("tesseract", "stdin", "stdout", "-l", "chi_sim+eng").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(image);
        }
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // tesseract sets Chinese characters apart by spaces and ends lines and blocks with blank lines
        return text.replaceAll("(?<=\\p{IsHan}) (?=\\p{IsHan})", "").replaceAll("\\n\\s*\\n", "\n").trim();
    }

    /** Baidu OCR stand-in (aip.baidubce.com): an access token for any keys, and the image's lines read by tesseract. */
    Reply baiduOcr(Req r) throws IOException {
        if (r.path.equals("oauth/2.0/token")) {
            if (r.get("client_id").isEmpty() || r.get("client_secret").isEmpty()) {
                return new Reply(401, obj("error", "invalid_client", "error_description", "unknown client id"));
            }
            return new Reply(200, obj("access_token", "24." + digits(32), "expires_in", 2592000));
        }
        byte[] image = java.util.Base64.getDecoder().decode(r.get("image"));
        if (image.length == 0 || ImageIO.read(new ByteArrayInputStream(image)) == null) {
            return new Reply(200, obj("error_code", 216201, "error_msg", "image format error"));
        }
        List<Map<String, Object>> words = new ArrayList<>();
        for (String line : ocr(image).split("\n")) {
            if (!line.isBlank()) words.add(obj("words", line.trim()));
        }
        return new Reply(200, obj("words_result", words, "words_result_num", words.size(), "log_id", random.nextInt(Integer.MAX_VALUE)));
    }

    /** Volcengine Ark stand-in (chat completions): no model here, so the answer is the user's input that the prompt ends with. */
    @SuppressWarnings("unchecked")
    Reply arkChat(Req r) {
        Map<String, Object> request = r.json == null ? Map.of() : GSON.fromJson(r.json, Map.class);
        List<Map<String, Object>> messages = (List<Map<String, Object>>) request.getOrDefault("messages", List.of());
        if (messages.isEmpty()) throw new Reply(400, obj("error", obj("code", "MissingParameter", "message", "messages is required")));
        Object content = messages.get(messages.size() - 1).get("content");
        StringBuilder text = new StringBuilder();
        for (Object part : content instanceof List ? (List<Object>) content : List.of(obj("text", content))) {
            text.append(text(((Map<String, Object>) part).get("text")));
        }
        String mark = "用户输入内容:\n";
        String input = text.indexOf(mark) < 0 ? text.toString() : text.substring(text.indexOf(mark) + mark.length());
        return new Reply(200, obj("id", "chat-" + digits(12), "object", "chat.completion", "created", System.currentTimeMillis() / 1000, "model", request.get("model"),
                "choices", List.of(obj("index", 0, "message", obj("role", "assistant", "content", input), "finish_reason", "stop")),
                "usage", obj("prompt_tokens", text.length(), "completion_tokens", input.length(), "total_tokens", text.length() + input.length())));
    }

    static String lang(String text) {
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh" : "en";
    }

    /**
     * Finds the squares of a drawn cube net: the ink's bounding box is cut into a grid of square cells as big as
     * the picture's squares, and each cell mostly covered by ink is a face.
     */
    Reply cubeNet(Req r) throws IOException {
        List<Object[]> f = r.files.get("image");
        java.awt.image.BufferedImage img = f == null ? null : ImageIO.read(new ByteArrayInputStream((byte[]) f.get(0)[1]));
        if (img == null) return new Reply(200, obj("status", "error", "message", "无法读取图片", "faces", List.of()));
        int bg = img.getRGB(0, 0), w = img.getWidth(), h = img.getHeight();
        int x0 = w, y0 = h, x1 = -1, y1 = -1;
        boolean[][] ink = new boolean[w][h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (diff(img.getRGB(x, y), bg) > 60) {
                    ink[x][y] = true;
                    x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x); y1 = Math.max(y1, y);
                }
            }
        }
        if (x1 < 0) return new Reply(200, obj("status", "error", "message", "未找到展开图", "faces", List.of()));
        // A square's side: the middle length of the stretches of one colour along the ink's rows and columns, or the
        // largest part of it (a half, a third, ...) that nine in ten stretches are whole numbers of (within a tenth;
        // stretches under an eighth of the box are edges), evened out so that the box's longer side holds whole squares.
        int span = Math.max(x1 - x0 + 1, y1 - y0 + 1);
        List<Integer> runs = new ArrayList<>();
        for (int line = 0; line < w + h; line += 2) {
            int len = 0, first = 0, end = line < w ? h : w;
            for (int j = 0; j <= end; j++) {
                int x = line < w ? line : j, y = line < w ? j : line - w;
                boolean on = j < end && ink[x][y];
                if (len > 0 && (!on || diff(img.getRGB(x, y), first) > 60)) {
                    if (len * 8 >= span) runs.add(len);
                    len = 0;
                }
                if (on && len++ == 0) first = img.getRGB(x, y);
            }
        }
        runs.sort(null);
        int middle = runs.isEmpty() ? span : runs.get(runs.size() / 2), cell = middle;
        for (int k = 1; k <= 5; k++) {
            double side = middle / (double) k;
            if (runs.stream().filter(n -> Math.abs(n - Math.max(1, Math.round(n / side)) * side) <= Math.max(2, side / 10)).count() * 10 >= runs.size() * 9) {
                cell = Math.max(1, span / (int) Math.max(1, Math.round(span / side)));
                break;
            }
        }
        List<Map<String, Object>> faces = new ArrayList<>();
        for (int cy = y0; cy + cell / 2 <= y1; cy += cell) {
            for (int cx = x0; cx + cell / 2 <= x1; cx += cell) {
                int n = 0, all = 0;
                for (int y = cy; y < Math.min(h, cy + cell); y += 2) for (int x = cx; x < Math.min(w, cx + cell); x += 2, all++) if (ink[x][y]) n++;
                if (all > 0 && n * 2 > all) faces.add(obj("x", cx, "y", cy, "width", cell, "height", cell, "position", "extra"));
            }
        }
        // The face with the most neighbours is the centre; every face is named by the side of the cube that it folds onto.
        Map<String, Object> center = null;
        int most = -1;
        for (Map<String, Object> a : faces) {
            int n = 0;
            for (Map<String, Object> b : faces) {
                int dx = Math.abs((Integer) a.get("x") - (Integer) b.get("x")), dy = Math.abs((Integer) a.get("y") - (Integer) b.get("y"));
                if (dx + dy == cell) n++;
            }
            if (n > most) {
                most = n;
                center = a;
            }
        }
        // A walk over the net from the centre carries where the grid's right and down and the face's outward side point
        // (axes +-1..3, the centre's side is 3, so -3 is "extra"); stepping over an edge turns them a quarter.
        Map<Map<String, Object>, int[]> turn = new java.util.IdentityHashMap<>();
        List<Map<String, Object>> walk = new ArrayList<>();
        if (center != null) {
            turn.put(center, new int[]{1, 2, 3});
            walk.add(center);
        }
        for (int i = 0; i < walk.size(); i++) {
            Map<String, Object> a = walk.get(i);
            int[] o = turn.get(a);
            a.put("position", new String[]{"extra", "top", "left", "", "right", "bottom", "center"}[o[2] + 3]);
            for (Map<String, Object> b : faces) {
                int dx = (Integer) b.get("x") - (Integer) a.get("x"), dy = (Integer) b.get("y") - (Integer) a.get("y");
                if (Math.abs(dx) + Math.abs(dy) != cell || turn.containsKey(b)) continue;
                turn.put(b, dx > 0 ? new int[]{-o[2], o[1], o[0]} : dx < 0 ? new int[]{o[2], o[1], -o[0]} : dy > 0 ? new int[]{o[0], -o[2], o[1]} : new int[]{o[0], o[2], -o[1]});
                walk.add(b);
            }
        }
        boolean net = faces.size() == 6 && faces.stream().map(b -> b.get("position")).distinct().count() == 6;
        return new Reply(200, obj("status", net ? "ok" : "error", "message", net ? "识别成功" : "识别到 " + faces.size() + " 个面，不是立方体展开图", "faces", faces));
    }

    /** How far apart two colours are: the sum of their red, green and blue differences. */
    static int diff(int c, int b) {
        return Math.abs((c >> 16 & 255) - (b >> 16 & 255)) + Math.abs((c >> 8 & 255) - (b >> 8 & 255)) + Math.abs((c & 255) - (b & 255));
    }

    /** ip-api.com stand-in: there is no region database here, so every address is reported as unknown. */
    Reply ipRegion(Req r) {
        String ip = r.path.replaceFirst("^json/?", "");
        boolean local = ip.isEmpty() || ip.startsWith("10.") || ip.startsWith("192.168.") || ip.startsWith("127.") || ip.matches("^172\\.(1[6-9]|2\\d|3[01])\\..*");
        return new Reply(200, obj("status", "fail", "message", local ? "private range" : "no region data", "query", ip));
    }
}
