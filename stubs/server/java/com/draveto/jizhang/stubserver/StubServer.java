/*
 * A small working replacement of the app's server, for runs and tests (the real one cannot be
 * had). It listens on loopback with the JDK's HttpServer and keeps everything in memory: users
 * and a cookie session (api/user/...), the sync store with versions per user and ledger
 * (api/sync/pull/, receive_pull_success/, push/), the update check (api/check/) and the package
 * it offers (download/...), and the voice keyword mapping
 * (app_resource/jizhang/config/asr_cg.json, the file assets/cg_map.json).
 * Sending an SMS and WeChat's sign-in are stand-ins: the code "sent" is printed to stdout and
 * accepted back, and a WeChat auth code is taken as the WeChat identity itself.
 * Paths are those the app appends to Config's one base URL; answers use the app's flat
 * {status_code, desc, ...} envelope (200 ok, 410 session gone).
 */
package com.draveto.jizhang.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    static final String PACKAGE = "com.draveto.jizhang";
    static final String SESSION_COOKIE = "sessionid";
    static final String MAPPING_PATH = "/app_resource/jizhang/config/asr_cg.json";

    // The four sync tables, in the order a push is applied: ledgers, main and sub categories, entries.
    static final String[] PUSH_KEYS = {"user_accounts_list", "main_category_list", "sub_category_list", "accounts_list"};
    static final String[] PULL_KEYS = {"user_accounts_sync_data", "main_category_data", "sub_category_data", "accounts_sync_data"};
    static final String[] FAIL_KEYS = {"user_accounts_sync_fail_list", "main_category_sync_fail_list",
            "sub_category_sync_fail_list", "accounts_sync_fail_list"};
    static final int LEDGERS = 0, ENTRIES = 3;

    static class User {
        long id;
        String phone, wechatId, wechatNickname, nickname;
        long seq; // last change number of this user's sync store
        final List<Map<String, Rec>> tables = new ArrayList<>();

        User(long id) {
            this.id = id;
            for (int i = 0; i < 4; i++) {
                tables.add(new HashMap<>());
            }
        }
    }

    /** One synced record as the server keeps it: the client's data, its version and last change. */
    static class Rec {
        JsonObject data;
        int version, action;
        boolean deleted;
        long seq;
        String ledger, device;
        final Set<String> knownBy = new HashSet<>(); // devices that have had it: pushed or confirmed a pull of it
    }

    static class Session {
        long userId;
        String device;
        int loginType; // 1 phone, 2 WeChat
    }

    static class PendingPull {
        String deviceKey;
        long seq;
        final List<Rec> delivered = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService pool;

    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> confirmedPulls = new HashMap<>();
    private final Map<String, PendingPull> pendingPulls = new HashMap<>();
    private final Map<String, Integer> refusals = new HashMap<>();
    private long nextUserId;
    private int latestCode;
    private String latestName, latestDesc;
    private boolean latestForce;

    // ---------------------------------------------------------------- API for runs and tests

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.reset();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", server::handle);
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.pool);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[StubServer] listening at " + server.baseUrl()
                + " (start the app with -Djizhang.server=" + server.baseUrl() + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Forgets every user, session, record and setting (one server can then serve several tests). */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        smsCodes.clear();
        confirmedPulls.clear();
        pendingPulls.clear();
        refusals.clear();
        nextUserId = 10001;
        latestCode = 0;
        latestName = latestDesc = null;
        latestForce = false;
    }

    /** The code last "sent" to this phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The version the update check offers to any lower versionCode (0: none offered). */
    public synchronized void setLatestVersion(int versionCode, String versionName, boolean force, String desc) {
        latestCode = versionCode;
        latestName = versionName;
        latestForce = force;
        latestDesc = desc;
    }

    /** Every session ends: the next call with an old cookie gets 410. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The next {@code times} pushes that carry a record with this uuid refuse it (fail list). */
    public synchronized void refusePush(String uuid, int times) {
        refusals.put(uuid, times);
    }

    // ---------------------------------------------------------------- routing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/api/check/")) {
                sendJson(ex, checkUpdate(form(body)));
            } else if (path.startsWith("/download/")) {
                sendApk(ex, path.substring("/download/".length()));
            } else if (path.equals(MAPPING_PATH)) {
                sendMapping(ex);
            } else if (path.startsWith("/api/user/")) {
                sendJson(ex, user(ex, path.substring("/api/user/".length()), form(body)));
            } else if (path.startsWith("/api/sync/")) {
                sendJson(ex, sync(ex, path.substring("/api/sync/".length()), body));
            } else {
                send(ex, 404, "application/json;charset=utf-8", gson.toJson(result(202, "接口不存在")));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, result(201, "请求错误"));
        } finally {
            ex.close();
        }
    }

    private JsonObject user(HttpExchange ex, String action, Map<String, String> p) {
        switch (action) {
            case "send_sms_verify_code/":
                return sendSms(p.get("phone_num"));
            case "login/":
                return phoneLogin(ex, p);
            case "wechat_login/":
                return wechatLogin(ex, p);
            case "logout/":
                sessions.remove(cookie(ex));
                return ok();
            default:
                break;
        }
        Session s = sessions.get(cookie(ex));
        if (s == null) {
            return result(410, "登录已过期，请重新登录");
        }
        User u = users.get(s.userId);
        switch (action) {
            case "query_user_info/":
                return userInfo(u, s);
            case "edit_user_nickname/":
                return editNickname(u, p.get("nickname"));
            case "bind_phone/":
                return bindPhone(u, p.get("phone_num"), p.get("verify_code"), "1".equals(p.get("rebind")));
            case "unbind_phone/":
                return unbindPhone(u, s, p.get("phone_num"), p.get("verify_code"));
            case "bind_wechat/":
                return bindWechat(u, p.get("code"));
            case "unbind_wechat/":
                return unbindWechat(u, s);
            default:
                return result(202, "接口不存在");
        }
    }

    private JsonObject sync(HttpExchange ex, String action, byte[] body) {
        Session s = sessions.get(cookie(ex));
        if (s == null) {
            return result(410, "登录已过期，请重新登录");
        }
        User u = users.get(s.userId);
        switch (action) {
            case "pull/":
                return pull(u, s);
            case "receive_pull_success/":
                return receivePullSuccess(u, s, form(body).get("sync_uuid"));
            case "push/":
                JsonElement json;
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json == null || !json.isJsonObject()) {
                    return result(207, "同步数据格式错误");
                }
                return push(u, s, json.getAsJsonObject());
            default:
                return result(202, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(207, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[StubServer] 短信验证码 " + phone + ": " + code);
        return ok();
    }

    private boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private JsonObject phoneLogin(HttpExchange ex, Map<String, String> p) {
        String phone = p.get("phone_num");
        if (!codeOk(phone, p.get("verify_code"))) {
            return result(207, "验证码错误");
        }
        smsCodes.remove(phone);
        User u = findUser(phone, null);
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nickname = "用户" + phone.substring(phone.length() - 4);
        }
        return login(ex, u, 1, p.get("device_uuid"));
    }

    private JsonObject wechatLogin(HttpExchange ex, Map<String, String> p) {
        String wechatId = p.get("code");
        if (isEmpty(wechatId)) {
            return result(206, "参数为空");
        }
        User u = findUser(null, wechatId);
        if (u == null) {
            u = newUser();
            setWechat(u, wechatId);
            u.nickname = u.wechatNickname;
        }
        return login(ex, u, 2, p.get("device_uuid"));
    }

    private JsonObject login(HttpExchange ex, User u, int loginType, String device) {
        Session s = new Session();
        s.userId = u.id;
        s.loginType = loginType;
        s.device = isEmpty(device) ? UUID.randomUUID().toString() : device;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
        return userInfo(u, s);
    }

    private JsonObject userInfo(User u, Session s) {
        JsonObject o = ok();
        o.addProperty("user_id", u.id);
        o.addProperty("device_uuid", s.device);
        o.addProperty("login_type", s.loginType);
        o.addProperty("nickname", u.nickname);
        o.addProperty("head_img_url", "");
        JsonObject phone = new JsonObject();
        phone.addProperty("phone_num", u.phone == null ? "" : u.phone);
        o.add("phone", phone);
        if (u.wechatId != null) {
            JsonObject wechat = new JsonObject();
            wechat.addProperty("wechat_nickname", u.wechatNickname);
            wechat.addProperty("wechat_head_img_url", "");
            o.add("wechat", wechat);
        }
        return o;
    }

    private JsonObject editNickname(User u, String nickname) {
        if (nickname == null || nickname.trim().isEmpty()) {
            return result(206, "昵称不能为空");
        }
        u.nickname = nickname.trim();
        return ok();
    }

    private JsonObject bindPhone(User u, String phone, String code, boolean rebind) {
        if (!codeOk(phone, code)) {
            return result(207, "验证码错误");
        }
        User owner = findUser(phone, null);
        if (owner != null && owner != u) {
            return result(203, "该手机号已绑定其他账号");
        }
        if (!rebind && u.phone != null) {
            return result(203, "已绑定手机号");
        }
        if (rebind && u.phone == null) {
            return result(202, "未绑定手机号");
        }
        smsCodes.remove(phone);
        u.phone = phone;
        return ok();
    }

    private JsonObject unbindPhone(User u, Session s, String phone, String code) {
        if (u.phone == null) {
            return result(202, "未绑定手机号");
        }
        if (s.loginType == 1) {
            return result(201, "手机号登录的账号不能解绑手机号");
        }
        if (!u.phone.equals(phone) || !codeOk(phone, code)) {
            return result(207, "验证码错误");
        }
        smsCodes.remove(phone);
        u.phone = null;
        return ok();
    }

    private JsonObject bindWechat(User u, String wechatId) {
        if (isEmpty(wechatId)) {
            return result(206, "参数为空");
        }
        User owner = findUser(null, wechatId);
        if (owner != null && owner != u) {
            return result(203, "该微信已绑定其他账号");
        }
        if (u.wechatId != null && owner != u) {
            return result(203, "已绑定微信");
        }
        setWechat(u, wechatId);
        return ok();
    }

    private JsonObject unbindWechat(User u, Session s) {
        if (u.wechatId == null) {
            return result(202, "未绑定微信");
        }
        if (s.loginType == 2) {
            return result(201, "微信登录的账号不能解绑微信");
        }
        u.wechatId = u.wechatNickname = null;
        return ok();
    }

    private void setWechat(User u, String wechatId) {
        u.wechatId = wechatId;
        u.wechatNickname = "微信用户" + wechatId.substring(Math.max(0, wechatId.length() - 4));
    }

    private User newUser() {
        User u = new User(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    private User findUser(String phone, String wechatId) {
        for (User u : users.values()) {
            if ((phone != null && phone.equals(u.phone)) || (wechatId != null && wechatId.equals(u.wechatId))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sync

    private static String deviceKey(User u, Session s) {
        return u.id + "/" + s.device;
    }

    /**
     * Records changed since this device's last confirmed pull, leaving out the device's own last
     * changes and the deletes of records it never had.
     */
    private JsonObject pull(User u, Session s) {
        String dk = deviceKey(u, s);
        long confirmed = confirmedPulls.getOrDefault(dk, 0L);
        JsonObject o = ok();
        PendingPull pending = new PendingPull();
        for (int t = 0; t < 4; t++) {
            List<Rec> changed = new ArrayList<>();
            for (Rec r : u.tables.get(t).values()) {
                if (r.seq > confirmed && !s.device.equals(r.device) && (!r.deleted || r.knownBy.contains(s.device))) {
                    changed.add(r);
                }
            }
            changed.sort(Comparator.comparingLong(r -> r.seq));
            pending.delivered.addAll(changed);
            JsonArray list = new JsonArray();
            for (Rec r : changed) {
                JsonObject meta = new JsonObject();
                meta.addProperty("action", r.action);
                meta.addProperty("version", r.version);
                JsonObject item = new JsonObject();
                item.add("meta", meta);
                item.add("data", r.data.deepCopy());
                list.add(item);
            }
            o.add(PULL_KEYS[t], list);
        }
        pending.deviceKey = dk;
        pending.seq = u.seq;
        String syncUuid = UUID.randomUUID().toString();
        pendingPulls.put(syncUuid, pending);
        o.addProperty("sync_uuid", syncUuid);
        return o;
    }

    private JsonObject receivePullSuccess(User u, Session s, String syncUuid) {
        PendingPull pending = syncUuid == null ? null : pendingPulls.get(syncUuid);
        String dk = deviceKey(u, s);
        if (pending == null || !pending.deviceKey.equals(dk)) {
            return result(207, "sync_uuid无效");
        }
        pendingPulls.remove(syncUuid);
        for (Rec r : pending.delivered) {
            r.knownBy.add(s.device);
        }
        confirmedPulls.put(dk, Math.max(pending.seq, confirmedPulls.getOrDefault(dk, 0L)));
        return ok();
    }

    private JsonObject push(User u, Session s, JsonObject body) {
        JsonObject o = ok();
        for (int t = 0; t < 4; t++) {
            JsonArray fails = new JsonArray();
            JsonElement list = body.get(PUSH_KEYS[t]);
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    JsonObject data = obj(item, "data");
                    if (!apply(u, s.device, t, obj(item, "meta"), data)) {
                        JsonObject fail = new JsonObject();
                        if (t != LEDGERS) {
                            fail.addProperty("accounts_uuid", str(data, "accounts_uuid"));
                        }
                        fail.addProperty("uuid", str(data, "uuid"));
                        fails.add(fail);
                    }
                }
            }
            o.add(FAIL_KEYS[t], fails);
        }
        return o;
    }

    /**
     * Applies one pushed record; false when it is refused: its last_version is not the server's
     * version, or it cannot be applied (no uuid, no name, its ledger unknown or deleted, the record
     * deleted, an unknown action, or a test's refusal).
     */
    private boolean apply(User u, String device, int t, JsonObject meta, JsonObject data) {
        String uuid = str(data, "uuid");
        String ledger = t == LEDGERS ? uuid : str(data, "accounts_uuid");
        if (isEmpty(uuid) || isEmpty(ledger) || !meta.has("action") || !meta.has("last_version") || refused(uuid)) {
            return false;
        }
        int action = meta.get("action").getAsInt();
        int lastVersion = meta.get("last_version").getAsInt();
        Map<String, Rec> table = u.tables.get(t);
        String key = t == LEDGERS ? uuid : ledger + "/" + uuid;
        Rec rec = table.get(key);
        if (action == -1) {
            if (rec == null || rec.deleted) {
                return true; // nothing left to delete
            }
            if (rec.version != lastVersion) {
                return false;
            }
            change(u, rec, device, -1, rec.data);
            if (t == LEDGERS) {
                // Its categories and entries go with it; devices drop them on the ledger's delete.
                for (int child = 1; child < 4; child++) {
                    for (Rec r : u.tables.get(child).values()) {
                        if (ledger.equals(r.ledger) && !r.deleted) {
                            r.deleted = true;
                            r.action = -1;
                        }
                    }
                }
            }
            return true;
        }
        if (action != 1 && action != 2) {
            return false;
        }
        if (t != ENTRIES && isEmpty(str(data, "name"))) {
            return false;
        }
        if (t != LEDGERS) {
            Rec owner = u.tables.get(LEDGERS).get(ledger);
            if (owner == null || owner.deleted) {
                return false;
            }
        }
        if (rec != null && (rec.deleted || rec.version != lastVersion)) {
            return false;
        }
        int changeAction = 2;
        if (rec == null) {
            rec = new Rec();
            rec.ledger = ledger;
            rec.version = lastVersion;
            table.put(key, rec);
            changeAction = 1;
        }
        change(u, rec, device, changeAction, data);
        return true;
    }

    private static void change(User u, Rec rec, String device, int action, JsonObject data) {
        rec.data = data.deepCopy();
        rec.action = action;
        rec.deleted = action == -1;
        rec.version++;
        rec.seq = ++u.seq;
        rec.device = device;
        rec.knownBy.add(device);
    }

    private boolean refused(String uuid) {
        Integer times = refusals.get(uuid);
        if (times == null || times <= 0) {
            return false;
        }
        refusals.put(uuid, times - 1);
        return true;
    }

    // ---------------------------------------------------------------- update, package, mapping

    private JsonObject checkUpdate(Map<String, String> p) throws IOException {
        int version;
        try {
            version = Integer.parseInt(p.getOrDefault("version", ""));
        } catch (NumberFormatException e) {
            return result(207, "参数错误");
        }
        JsonObject o = ok();
        boolean newer = PACKAGE.equals(p.get("pack_name")) && latestCode > version;
        o.addProperty("update", newer ? 1 : 0);
        if (newer) {
            JsonObject info = new JsonObject();
            info.addProperty("force", latestForce ? 1 : 0);
            info.addProperty("url", baseUrl() + "download/" + apkName());
            info.addProperty("new_version", latestName);
            info.addProperty("desc", latestDesc);
            info.addProperty("size", apk().length);
            o.add("info", info);
        }
        return o;
    }

    private String apkName() {
        return "jizhang-" + latestName + ".apk";
    }

    /** The offered package: a small zip made for the version; "Range: bytes=N-" resumes it. */
    private void sendApk(HttpExchange ex, String name) throws IOException {
        if (latestCode == 0 || !name.equals(apkName())) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        // the package of a version never changes: a fixed file time lets a stopped download resume
        ex.getResponseHeaders().set("Last-Modified", "Thu, 01 Jan 2026 00:00:00 GMT");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        byte[] apk = apk();
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= apk.length) {
                send(ex, 416, "text/plain", "");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        byte[] part = new byte[apk.length - from];
        System.arraycopy(apk, from, part, 0, part.length);
        send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", part);
    }

    /** The package of the offered version: a small zip, the same bytes on every call. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // entries with a fixed time: every request gets the same bytes, so a range fits the rest
        ZipEntry version = new ZipEntry("version.txt"), classes = new ZipEntry("classes.dex");
        version.setTime(1767225600000L);
        classes.setTime(1767225600000L);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(version);
            zip.write((PACKAGE + " " + latestName + " (" + latestCode + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // a body of several read blocks, so a download can stop part-way and resume
            byte[] body = new byte[64 * 1024];
            new Random(latestCode).nextBytes(body);
            zip.putNextEntry(classes);
            zip.write(body);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The voice keyword mapping: assets/cg_map.json (directory from -Djizhang.assets). */
    private void sendMapping(HttpExchange ex) throws IOException {
        Path file = Paths.get(System.getProperty("jizhang.assets", "src/main/assets"), "cg_map.json");
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "application/json;charset=utf-8", gson.toJson(result(202, "文件不存在")));
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject result(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("desc", desc);
        return o;
    }

    private static JsonObject ok() {
        return result(200, "");
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                        return kv[1];
                    }
                }
            }
        }
        return "";
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(o));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
