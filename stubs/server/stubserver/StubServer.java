// Stand-in for the app's own server (Global.baseUrl, https://.../api/): a small working replacement on
// com.sun.net.httpserver, following the app's requests and replies. Data from data/data.json, placeholder files
// from data/files.
// This file: HTTP, envelope, token check, files, accounts (cctoken, SMS, register, login, find password, profile).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    // 登录前可用的接口
    private static final List<String> OPEN = Arrays.asList("captcha/cctoken", "captcha/cctoken/whitelist", "register/sendsms",
            "register/student", "login/sendsms", "login/student", "passport/fpassword/sendsms", "passport/fpassword",
            "passport/rpassword", "image/system/get");
    private static final long SMS_VALID_MS = 10 * 60 * 1000;

    /** 学生账号 */
    static class Student {
        String phone, password, realname = "", birthday = "", img = "";
        int sex = 1;
        Set<String> schools = new LinkedHashSet<>(), classes = new LinkedHashSet<>();
    }

    /** 业务错误：code 非 0 */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this(400, message);
        }
    }

    /** 一次请求：参数、Host、当前学生 */
    static class Req {
        JsonObject body = new JsonObject();
        String host, contentType;
        byte[] raw;
        Student me;

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** 以 / 开头的值是本服务的路径，拼成完整地址 */
        String url(String v) {
            return v.startsWith("/") ? "http://" + host + v : v;
        }
    }

    private final HttpServer http;
    private final Path files;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    final Map<String, Student> students = new LinkedHashMap<>();
    private final Set<String> ccTokens = new HashSet<>();
    private final Map<String, String[]> sms = new HashMap<>(); // 用途:手机号 -> {验证码, cctoken, 过期时间}
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> 手机号
    private final Map<String, String> resets = new HashMap<>(); // 找回密码 token -> 手机号
    private final Map<String, byte[]> uploads = new HashMap<>();
    final Catalog catalog;

    public StubServer(int port) throws IOException {
        this(port, System.getProperty("stubserver.data", "stubs/server/data"));
    }

    public StubServer(int port, String dataDir) throws IOException {
        files = Paths.get(dataDir, "files");
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(dataDir, "data.json"))).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("students")) {
            Student s = GSON.fromJson(e, Student.class);
            students.put(s.phone, s);
        }
        catalog = new Catalog(data);
        Papers papers = new Papers(data);
        routes.put("captcha/cctoken", this::ccToken);
        routes.put("captcha/cctoken/whitelist", this::ccToken);
        routes.put("register/sendsms", this::registerSms);
        routes.put("register/student", this::register);
        routes.put("login/sendsms", q -> sendSms(q, "login", true));
        routes.put("login/student", this::login);
        routes.put("passport/fpassword/sendsms", q -> sendSms(q, "fpwd", true));
        routes.put("passport/fpassword", this::checkFindCode);
        routes.put("passport/rpassword", this::resetPassword);
        routes.put("student/info", q -> studentJson(q, q.me));
        routes.put("student/update", this::update);
        routes.put("student/headpicture/upload", this::upload);
        catalog.routes(routes);
        papers.routes(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** 最近发给该手机号的短信验证码，没有则为 null */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening at " + server.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/files/")) {
            serveFile(ex, path.substring(7));
            return;
        }
        JsonObject reply = new JsonObject();
        synchronized (this) {
            try {
                String name = path.startsWith("/api/") ? path.substring(5) : path;
                Function<Req, Object> route = routes.get(name);
                if (route == null) {
                    throw new Fail(404, "接口不存在");
                }
                Req q = new Req();
                q.host = host != null ? host : "127.0.0.1:" + getPort();
                q.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                q.raw = in;
                if (!q.contentType.startsWith("multipart/")) {
                    String text = new String(in, StandardCharsets.UTF_8).trim();
                    JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
                    if (body != null && body.isJsonObject()) {
                        q.body = body.getAsJsonObject();
                    }
                }
                if (!OPEN.contains(name)) {
                    String phone = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                    if (phone == null) {
                        throw new Fail(401, "身份认证已过期，请重新登录");
                    }
                    q.me = students.get(phone);
                }
                Object data = route.apply(q);
                reply.addProperty("code", 0);
                reply.addProperty("message", "");
                reply.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("message", f.getMessage());
                reply.add("data", null);
            } catch (RuntimeException e) { // 非 JSON 请求体等
                System.err.println(path + ": " + e);
                reply.addProperty("code", 400);
                reply.addProperty("message", "请求参数错误");
                reply.add("data", null);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        Path p = files.resolve(name).normalize();
        if (bytes == null && p.startsWith(files) && Files.isRegularFile(p)) {
            bytes = Files.readAllBytes(p);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The value of key as text; "" when absent */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------- 账号 ----------

    private Object ccToken(Req q) {
        String t = newToken();
        ccTokens.add(t);
        return obj("cctoken", t);
    }

    private static String mobile(Req q, String key) {
        String phone = q.s(key).trim();
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Fail("请输入正确的手机号");
        }
        return phone;
    }

    private Object registerSms(Req q) {
        if (catalog.schoolOfInvitation(q.s("rcode").trim()) == null) {
            throw new Fail("邀请码无效");
        }
        return sendSms(q, "register", false);
    }

    /** 发送短信验证码（没有短信网关：打印出来） */
    private Object sendSms(Req q, String purpose, boolean registered) {
        if (!ccTokens.contains(q.s("cctoken"))) {
            throw new Fail("人机验证已失效，请重新获取验证码");
        }
        String phone = mobile(q, "phonenumber");
        if (registered != students.containsKey(phone)) {
            throw new Fail(registered ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(purpose + ":" + phone, new String[]{code, q.s("cctoken"), String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    /** 核对并用掉验证码 */
    private void useSms(String purpose, String phone, String code, String ccToken) {
        String[] sent = sms.get(purpose + ":" + phone);
        if (sent == null || !sent[0].equals(code.trim()) || Long.parseLong(sent[2]) < System.currentTimeMillis()
                || !ccToken.isEmpty() && !ccToken.equals(sent[1])) {
            throw new Fail("短信验证码错误或已过期");
        }
        sms.remove(purpose + ":" + phone);
    }

    private Object register(Req q) {
        String phone = mobile(q, "phonenumber");
        if (students.containsKey(phone)) {
            throw new Fail("该手机号已注册");
        }
        String school = catalog.schoolOfInvitation(q.s("rcode").trim());
        if (school == null) {
            throw new Fail("邀请码无效");
        }
        if (q.s("password").isEmpty()) {
            throw new Fail("请输入密码");
        }
        useSms("register", phone, q.s("phonecode"), "");
        Student s = new Student();
        s.phone = phone;
        s.password = q.s("password");
        s.schools.add(school);
        students.put(phone, s);
        return null;
    }

    private Object login(Req q) {
        Student s = students.get(q.s("account").trim());
        if (!q.s("password").isEmpty()) {
            if (s == null || !s.password.equals(q.s("password"))) {
                throw new Fail("账号或密码错误");
            }
        } else if (!q.s("scode").isEmpty()) {
            if (s == null) {
                throw new Fail("该手机号未注册");
            }
            useSms("login", s.phone, q.s("scode"), q.s("cctoken"));
        } else {
            throw new Fail("请输入密码或验证码");
        }
        tokens.values().removeIf(s.phone::equals); // 新登录使旧 token 失效
        String token = newToken();
        tokens.put(token, s.phone);
        return obj("token", token);
    }

    private Object checkFindCode(Req q) {
        String phone = mobile(q, "phonenumber");
        if (!students.containsKey(phone)) {
            throw new Fail("该手机号未注册");
        }
        useSms("fpwd", phone, q.s("phonecode"), "");
        String token = newToken();
        resets.put(token, phone);
        return obj("token", token);
    }

    private Object resetPassword(Req q) {
        String phone = resets.get(q.s("token"));
        if (phone == null) {
            throw new Fail("验证已失效，请重新获取验证码");
        }
        if (q.s("password").isEmpty()) {
            throw new Fail("请输入新密码");
        }
        resets.remove(q.s("token"));
        students.get(phone).password = q.s("password");
        tokens.values().removeIf(phone::equals);
        return null;
    }

    static JsonObject studentJson(Req q, Student s) {
        return obj("phone", s.phone, "realname", s.realname, "img", q.url(s.img), "sex", s.sex, "birthday", s.birthday);
    }

    private Object update(Req q) {
        int sex = q.i("sex", 0);
        if (sex < 1 || sex > 3) {
            throw new Fail("性别不正确");
        }
        if (q.s("realname").trim().isEmpty()) {
            throw new Fail("请输入姓名");
        }
        q.me.realname = q.s("realname").trim();
        q.me.birthday = q.s("birthday").trim();
        q.me.sex = sex;
        return null;
    }

    /** multipart/form-data 中名为 file 的部分 */
    private Object upload(Req q) {
        int b = q.contentType.indexOf("boundary=");
        if (b < 0) {
            throw new Fail("上传失败");
        }
        String boundary = "--" + q.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(q.raw, StandardCharsets.ISO_8859_1); // 一字节一字符，下标即字节位置
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(start, headEnd);
            if (head.contains("name=\"file\"")) {
                String ext = head.toLowerCase().contains(".png") || head.contains("image/png") ? ".png" : ".jpg";
                String name = "head-" + newToken() + ext;
                uploads.put(name, Arrays.copyOfRange(q.raw, headEnd + 4, next));
                q.me.img = "/files/" + name;
                return obj("url", q.url(q.me.img));
            }
            start = next + 2;
        }
        throw new Fail("上传失败");
    }
}
