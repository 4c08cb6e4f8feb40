// Stand-in for the app's backend (the API behind app.data.api.ApiService): a small in-memory server,
// seeded from stubs/stub-data.json, that answers {"code": ..., "data": ...} with the entities' keys.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter CT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A failing answer code, thrown by a handler. */
    static class Fail extends Exception {
        final int code;
        Fail(int code) { super("code " + code); this.code = code; }
    }

    interface Handler { Object run(User u, JsonObject p, List<byte[]> files) throws Fail; }

    static class Route {
        final boolean auth; final Handler handler;
        Route(boolean auth, Handler handler) { this.auth = auth; this.handler = handler; }
    }

    static class User {
        long id, points, withdrawn;
        String googleId = "", email = "", name = "", avatar = "", country = "", token, inviteCode, fbToken = "";
        boolean invited, fbRewarded, exchanged;
        LocalDate lastSign;
        int streak;
        final List<JsonObject> records = new ArrayList<>();
        final Set<Long> doneSteps = new HashSet<>(), startedTasks = new HashSet<>();
        final Map<Long, String> uploads = new HashMap<>();
        final Map<String, List<JsonObject>> events = new HashMap<>();
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Path imgDir;
    private final String base;
    private final JsonObject data;
    private final long startMillis = System.currentTimeMillis();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> byToken = new HashMap<>(), byAccount = new HashMap<>();
    private final Map<Long, JsonObject> tasks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> items = new HashMap<>();
    private final Map<String, byte[]> uploadedImages = new HashMap<>();
    private String currentVersion;
    private long nextRecordId = 1;

    private StubApiServer(int port, Path dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        imgDir = dataFile.toAbsolutePath().getParent().resolve("img");
        data = GSON.fromJson(Files.readString(dataFile).replace("{base}", base), JsonObject.class);
        currentVersion = str(data.getAsJsonObject("upgrade"), "version");
        for (JsonElement t : data.getAsJsonArray("tasks")) tasks.put(t.getAsJsonObject().get("id").getAsLong(), t.getAsJsonObject());
        JsonObject ex = data.getAsJsonObject("exchange_items");
        for (String country : ex.keySet())
            for (JsonElement w : ex.getAsJsonArray(country)) indexItems(w.getAsJsonObject(), country.equals("default") ? "paypal" : "wallet", str(w.getAsJsonObject(), "e_wallet_str"), "cash_amount_str");
        JsonObject ph = data.getAsJsonObject("exchange_ph_items");
        for (JsonElement w : ph.getAsJsonArray("cash")) indexItems(w.getAsJsonObject(), "ph_cash", str(w.getAsJsonObject(), "e_wallet_str"), "amount_str");
        indexItems(ph.getAsJsonObject("recharge"), "ph_recharge", "Mobile load", "amount_str");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.googleId = str(o, "google_id"); u.email = str(o, "email"); u.name = str(o, "name");
            u.avatar = str(o, "avatar"); u.country = str(o, "country"); u.token = str(o, "token");
            u.inviteCode = str(o, "invitation_code");
            if (o.get("points").getAsLong() > 0) earn(u, o.get("points").getAsLong(), 6, "Starting balance", "");
            register(u);
        }
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), seeded from system property stub.data or stubs/stub-data.json. */
    public static StubApiServer start(int port) {
        try {
            StubApiServer server = new StubApiServer(port, Paths.get(System.getProperty("stub.data", "stubs/stub-data.json")));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static void main(String[] args) {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server on " + server.base);
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** For tests: the balance of the user holding this token (-1 when unknown). */
    public synchronized long getPoints(String token) { User u = byToken.get(token); return u == null ? -1 : u.points; }

    /** For tests: what the user sent to fbtoken_update, push_collect, pkg_ins, interstitial_click or interstitial_close. */
    public synchronized List<JsonObject> getRecorded(String token, String kind) {
        User u = byToken.get(token);
        return u == null ? Collections.emptyList() : new ArrayList<>(u.events.getOrDefault(kind, Collections.emptyList()));
    }

    /** For tests: the version force_upgrade compares app_version against. */
    public synchronized void setCurrentVersion(String version) { currentVersion = version; }

    private void routes() {
        route("GET /v1/user/login", false, (u, p, f) -> login(p));
        route("GET /v1/force_upgrade", false, (u, p, f) -> older(str(p, "app_version"), currentVersion) ? upgrade() : null);
        route("GET /v1/user/info", true, (u, p, f) -> userInfo(u));
        route("GET /v1/user/cur_points", true, (u, p, f) -> obj("cur_point", u.points, "click_exchange", u.exchanged));
        route("GET /v1/user/points/detail", true, (u, p, f) -> page(reversed(u.records), p));
        route("POST /v1/sign/check", true, (u, p, f) -> signCheck(u));
        route("GET /v1/sign/info", true, (u, p, f) -> signInfo(u, 0));
        route("POST /v1/facebook_reward", true, (u, p, f) -> facebookReward(u));
        route("GET /v1/tasks/list", true, (u, p, f) -> taskList(u, p));
        route("POST /v1/pkg/ins", true, (u, p, f) -> record(u, "pkg_ins", p));
        route("GET /v1/tasks/action", true, (u, p, f) -> taskAction(u, p));
        route("GET /v1/tasks/detail", true, (u, p, f) -> taskDetail(u, task(str(p, "adid"))));
        route("GET /v1/tasks/steps/finish", true, (u, p, f) -> stepFinish(u, str(p, "click_id")));
        route("GET /v1/tasks/unfinished_task_list", true, (u, p, f) -> unfinished(u));
        route("GET /v2/interstitial/detail", true, (u, p, f) -> interstitial(u));
        route("GET /v1/interstitial/click", true, (u, p, f) -> record(u, "interstitial_click", p));
        route("GET /v1/interstitial/close", true, (u, p, f) -> record(u, "interstitial_close", p));
        route("POST /v1/tasks/steps/uploadimage", true, (u, p, f) -> upload(u, p, f));
        route("POST /v1/push/collect", true, (u, p, f) -> record(u, "push_collect", p));
        route("GET /v1/exchange/items", true, (u, p, f) -> exchangeItems(u));
        route("GET /v1/exchange/ph_items", true, (u, p, f) -> data.get("exchange_ph_items"));
        route("POST /v1/exchange/order", true, (u, p, f) -> order(u, p));
        route("POST /v1/user/fbtoken_update", true, (u, p, f) -> fbToken(u, p));
        route("GET /v1/invitation/get_share_info", true, (u, p, f) -> shareInfo(u));
        route("POST /v1/invitation/invitation_code", true, (u, p, f) -> invitation(u, str(p, "invitation_code").trim()));
    }

    private void route(String key, boolean auth, Handler h) { routes.put(key, new Route(auth, h)); }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) { serveImage(ex, path.substring(5)); return; }
            if (path.startsWith("/upload/")) { byte[] b; synchronized (this) { b = uploadedImages.get(path.substring(8)); } send(ex, b == null ? 404 : 200, "image/png", b == null ? new byte[0] : b); return; }
            if (path.startsWith("/page/")) { send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)); return; }
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null) {
                boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
                sendJson(ex, known ? 405 : 404, answer(known ? -405 : -404, null));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String s = formValue(ex.getRequestURI().getRawQuery(), "s");
            List<byte[]> files = Collections.emptyList();
            if (type.startsWith("application/x-www-form-urlencoded")) s = formValue(new String(body, StandardCharsets.ISO_8859_1), "s");
            else if (type.startsWith("multipart/")) files = fileParts(body, type);
            JsonObject p = s == null || s.isEmpty() ? new JsonObject() : GSON.fromJson(s, JsonObject.class);
            JsonObject out;
            synchronized (this) {
                User u = byToken.get(str(p, "token"));
                if (route.auth && u == null) out = answer(-1005, null);
                else {
                    try { out = answer(0, route.handler.run(u, p, files)); } catch (Fail fail) { out = answer(fail.code, null); }
                }
            }
            sendJson(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, answer(-500, null));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = imgDir.resolve(name).normalize();
        boolean ok = file.startsWith(imgDir) && Files.isRegularFile(file);
        send(ex, ok ? 200 : 404, "image/png", ok ? Files.readAllBytes(file) : new byte[0]);
    }

    private static JsonObject answer(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static String formValue(String raw, String name) {
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /** The bodies of the multipart parts that carry a filename. */
    private static List<byte[]> fileParts(byte[] body, String type) {
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> out = new ArrayList<>();
        for (int at = indexOf(body, boundary, 0), next; at >= 0; at = next) {
            next = indexOf(body, boundary, at + boundary.length);
            if (next < 0) break;
            int head = indexOf(body, headEnd, at);
            if (head > 0 && head < next && new String(body, at, head - at, StandardCharsets.ISO_8859_1).contains("filename="))
                out.add(Arrays.copyOfRange(body, head + 4, next - 2));
        }
        return out;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int dflt) {
        try { return Integer.parseInt(str(o, key)); } catch (NumberFormatException e) { return dflt; }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static <T> List<T> reversed(List<T> list) { List<T> r = new ArrayList<>(list); Collections.reverse(r); return r; }

    private static <T> List<T> page(List<T> list, JsonObject p) {
        int limit = Math.max(1, num(p, "limit", 10)), from = (Math.max(1, num(p, "page", 1)) - 1) * limit;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + limit)));
    }

    // ---- users, login, points ----

    private void register(User u) {
        users.add(u);
        byToken.put(u.token, u);
        if (!u.googleId.isEmpty()) byAccount.put("g:" + u.googleId, u);
        if (!u.email.isEmpty()) byAccount.put("e:" + u.email.toLowerCase(), u);
    }

    /** Finds the account by Google id (param id or google_id), else e-mail, else (with neither) android_id; creates it when absent. */
    private JsonObject login(JsonObject p) throws Fail {
        String googleId = str(p, "id").isEmpty() ? str(p, "google_id") : str(p, "id"), email = str(p, "email"), androidId = str(p, "android_id");
        String key = !googleId.isEmpty() ? "g:" + googleId : !email.isEmpty() ? "e:" + email.toLowerCase() : !androidId.isEmpty() ? "a:" + androidId : null;
        if (key == null) throw new Fail(-1001);
        User u = byAccount.get(key);
        if (u == null && !googleId.isEmpty() && !email.isEmpty()) u = byAccount.get("e:" + email.toLowerCase());
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.id = users.stream().mapToLong(x -> x.id).max().orElse(1000) + 1;
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.inviteCode = "INV" + u.id;
            u.googleId = googleId; u.email = email;
            u.country = str(data, "default_country");
            register(u);
        }
        byAccount.put(key, u);
        if (!str(p, "name").isEmpty()) u.name = str(p, "name");
        if (!str(p, "avatar").isEmpty()) u.avatar = str(p, "avatar");
        if (!str(p, "country").isEmpty()) u.country = str(p, "country");
        return obj("token", u.token, "id", u.id, "name", u.name, "avatar", u.avatar, "country", u.country, "is_new", isNew);
    }

    private void earn(User u, long points, int type, String title, String icon) {
        u.points += points;
        u.records.add(obj("id", nextRecordId++, "title", title, "icon", icon, "points", points, "type", type, "status", 0,
                "status_text", "", "reason", "", "arrival_description", "", "ct", LocalDateTime.now().format(CT)));
    }

    private Object record(User u, String kind, JsonObject p) {
        u.events.computeIfAbsent(kind, k -> new ArrayList<>()).add(p.deepCopy());
        return null;
    }

    private JsonObject userInfo(User u) {
        return obj("id", u.id, "points", u.points, "withdraw", String.valueOf(u.withdrawn),
                "facebook_reward", obj("is_rewarded", u.fbRewarded ? 1 : 0, "point", data.get("facebook_reward_points").getAsLong()));
    }

    private Object facebookReward(User u) throws Fail {
        if (u.fbRewarded) throw new Fail(-8001);
        u.fbRewarded = true;
        earn(u, data.get("facebook_reward_points").getAsLong(), 6, "Facebook reward", "");
        return null;
    }

    private Object fbToken(User u, JsonObject p) throws Fail {
        if (str(p, "fbtoken").isEmpty()) throw new Fail(-9001);
        u.fbToken = str(p, "fbtoken");
        return record(u, "fbtoken_update", p);
    }

    private JsonObject upgrade() {
        JsonObject up = data.getAsJsonObject("upgrade").deepCopy();
        up.remove("version");
        return up;
    }

    /** True when version a is non-empty and numerically below b ("1.2" < "1.10"). */
    static boolean older(String a, String b) {
        if (a.isEmpty()) return false;
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) return m < n;
        }
        return false;
    }

    // ---- daily sign-in ----

    /** Days signed in the current run of consecutive days (0 when the run is broken or a 7-day week is over). */
    private int streak(User u, LocalDate today) {
        if (u.lastSign == null) return 0;
        if (u.lastSign.equals(today)) return u.streak;
        return u.lastSign.equals(today.minusDays(1)) && u.streak < data.getAsJsonArray("sign_rewards").size() ? u.streak : 0;
    }

    private JsonObject signInfo(User u, int added) {
        LocalDate today = LocalDate.now();
        JsonArray rewards = data.getAsJsonArray("sign_rewards");
        boolean signed = today.equals(u.lastSign);
        int days = streak(u, today), todays = rewards.get(Math.min(rewards.size() - 1, signed ? days - 1 : days)).getAsInt();
        return obj("sign_days", days, "is_sign_today", signed ? 1 : 0, "reward_points", rewards,
                "add_points", added > 0 ? added : todays, "action_words", signed ? "Come back tomorrow" : "Check in +" + todays);
    }

    private JsonObject signCheck(User u) throws Fail {
        LocalDate today = LocalDate.now();
        if (today.equals(u.lastSign)) throw new Fail(-3001);
        JsonArray rewards = data.getAsJsonArray("sign_rewards");
        u.streak = streak(u, today) + 1;
        u.lastSign = today;
        int reward = rewards.get(u.streak - 1).getAsInt();
        earn(u, reward, 5, "Daily check-in, day " + u.streak, "");
        return signInfo(u, reward);
    }

    // ---- tasks ----

    private JsonObject task(String adid) throws Fail {
        try {
            JsonObject t = tasks.get(Long.parseLong(adid));
            if (t != null) return t;
        } catch (NumberFormatException ignored) { }
        throw new Fail(-7001);
    }

    private static List<JsonObject> steps(JsonObject task) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : task.getAsJsonArray("steps")) list.add(e.getAsJsonObject());
        return list;
    }

    private static long id(JsonObject o) { return o.get("id").getAsLong(); }

    /** 0-based index of the user's first unfinished step; the step count when all are done. */
    private static int current(User u, JsonObject task) {
        List<JsonObject> steps = steps(task);
        for (int i = 0; i < steps.size(); i++) if (!u.doneSteps.contains(id(steps.get(i)))) return i;
        return steps.size();
    }

    private static boolean completed(User u, JsonObject task) { return current(u, task) == steps(task).size(); }

    private static long points(User u, JsonObject task, boolean restOnly) {
        return steps(task).stream().filter(s -> !restOnly || !u.doneSteps.contains(id(s))).mapToLong(s -> s.get("points").getAsLong()).sum();
    }

    private static String clickId(User u, JsonObject step) { return "ck" + u.id + "_" + id(step); }

    private JsonObject promote(JsonObject task) {
        if (!task.has("data_before_promote")) return null;
        JsonObject pd = task.getAsJsonObject("data_before_promote").deepCopy();
        pd.addProperty("countdown", Math.max(0, pd.get("countdown").getAsLong() - (System.currentTimeMillis() - startMillis)));
        return pd;
    }

    private List<JsonObject> taskList(User u, JsonObject p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : tasks.values()) {
            if (completed(u, t)) continue;
            JsonObject step = steps(t).get(current(u, t));
            list.add(obj("id", id(t), "title", str(t, "title"), "description", str(t, "description"), "icon", str(t, "icon"),
                    "points", points(u, t, false), "is_promote", t.get("is_promote").getAsInt(), "third_party_task", t.get("third_party_task").getAsInt(),
                    "click_id", clickId(u, step), "click_url", str(t, "click_url"), "action_link", str(step, "action_link"),
                    "action_words", str(step, "action_words"), "show_url", str(t, "show_url"), "data_before_promote", promote(t)));
        }
        return page(list, p);
    }

    private JsonObject taskDetail(User u, JsonObject t) {
        int cur = current(u, t);
        JsonArray steps = new JsonArray();
        for (JsonObject s : steps(t)) {
            JsonObject o = s.deepCopy();
            o.addProperty("adid", id(t));
            o.addProperty("click_id", clickId(u, s));
            o.addProperty("is_complete", u.doneSteps.contains(id(s)) ? 1 : 0);
            o.addProperty("upload_image", u.uploads.getOrDefault(id(s), ""));
            o.addProperty("next_click_time", "");
            steps.add(o);
        }
        int total = steps.size();
        return obj("id", id(t), "title", str(t, "title"), "icon", str(t, "icon"), "package", str(t, "package"),
                "points", points(u, t, false), "status", t.get("status").getAsInt(), "is_promote", t.get("is_promote").getAsInt(),
                "is_completed", cur == total ? 1 : 0, "current_step", Math.min(cur + 1, total), "data_before_promote", promote(t), "steps", steps);
    }

    private List<JsonObject> unfinished(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : tasks.values())
            if (u.startedTasks.contains(id(t)) && !completed(u, t))
                list.add(obj("id", id(t), "title", str(t, "title"), "icon", str(t, "icon"), "points", points(u, t, false),
                        "steps", steps(t).size(), "current_step", current(u, t) + 1));
        return list;
    }

    /** The user's current step of the task, which must be the one named (by id or step number); -7017 when done, -7002 otherwise. */
    private JsonObject currentStep(User u, JsonObject t, String key, String value) throws Fail {
        for (JsonObject s : steps(t)) {
            if (!str(s, key).equals(value)) continue;
            if (u.doneSteps.contains(id(s))) throw new Fail(-7017);
            if (steps(t).indexOf(s) != current(u, t)) throw new Fail(-7002);
            return s;
        }
        throw new Fail(-7002);
    }

    private void finishStep(User u, JsonObject t, JsonObject s) {
        u.doneSteps.add(id(s));
        u.startedTasks.add(id(t));
        earn(u, s.get("points").getAsLong(), 1, str(t, "title") + " - step " + str(s, "step"), str(t, "icon"));
    }

    /** Records the click of the current step; a step with settle_after_click finishes on it. */
    private Object taskAction(User u, JsonObject p) throws Fail {
        JsonObject t = task(str(p, "adid")), s = currentStep(u, t, "id", str(p, "step_id"));
        u.startedTasks.add(id(t));
        if (num(s, "settle_after_click", 0) == 1) finishStep(u, t, s);
        return null;
    }

    /** Finishes an upload step (full_point_confirm_type 2) with the first file part; -16 when no file came. */
    private Object upload(User u, JsonObject p, List<byte[]> files) throws Fail {
        JsonObject t = task(str(p, "adid")), s = currentStep(u, t, "step", str(p, "step"));
        if (num(s, "full_point_confirm_type", 0) != 2) throw new Fail(-7003);
        if (files.isEmpty() || files.get(0).length == 0) throw new Fail(-16);
        String name = u.id + "_" + id(s) + ".png";
        uploadedImages.put(name, files.get(0));
        u.uploads.put(id(s), base + "/upload/" + name);
        finishStep(u, t, s);
        return null;
    }

    /** Finishes the step a click id names (as sent by the run-time report); -7009 unknown, -7017 already done. */
    private Object stepFinish(User u, String clickId) throws Fail {
        for (JsonObject t : tasks.values())
            for (JsonObject s : steps(t))
                if (clickId(u, s).equals(clickId)) {
                    if (u.doneSteps.contains(id(s))) throw new Fail(-7017);
                    finishStep(u, t, s);
                    return null;
                }
        throw new Fail(-7009);
    }

    private JsonObject interstitial(User u) throws Fail {
        JsonObject rule = data.getAsJsonObject("interstitial");
        if (rule == null) return null;
        JsonObject t = task(str(rule, "task_id"));
        if (completed(u, t)) return null;
        return obj("interstitial_rule", rule, "interstitial_task", obj("task_id", id(t), "name", str(t, "title"), "icon", str(t, "icon"),
                "rest_points", points(u, t, true), "total_steps", steps(t).size(), "unfinished_step_offset", current(u, t) + 1));
    }

    // ---- exchange ----

    private void indexItems(JsonObject group, String kind, String wallet, String amountKey) {
        for (JsonElement e : group.getAsJsonArray("item_list")) {
            JsonObject item = e.getAsJsonObject();
            items.put(id(item), obj("kind", kind, "points", item.get("points").getAsLong(), "title", wallet + " " + str(item, amountKey)));
        }
    }

    private JsonElement exchangeItems(User u) {
        JsonObject ex = data.getAsJsonObject("exchange_items");
        return ex.has(u.country) ? ex.get(u.country) : ex.get("default");
    }

    /** Deducts the item's points (-4001 when short; -4002 unknown item; -4003 a payee field missing). */
    private Object order(User u, JsonObject p) throws Fail {
        JsonObject item = items.get((long) num(p, "exchange_item_id", -1));
        if (item == null) throw new Fail(-4002);
        String kind = str(item, "kind");
        List<String> needed = kind.equals("ph_cash") ? List.of("phone_number", "payee_name") : kind.equals("ph_recharge") ? List.of("phone_number")
                : kind.equals("paypal") ? List.of("paypal_email", "paypal_first_name", "paypal_last_name") : List.of("phone_number");
        for (String field : needed) if (str(p, field).trim().isEmpty()) throw new Fail(-4003);
        long cost = item.get("points").getAsLong();
        if (u.points < cost) throw new Fail(-4001);
        u.points -= cost;
        u.withdrawn += cost;
        u.exchanged = true;
        u.records.add(obj("id", nextRecordId++, "title", str(item, "title"), "icon", "", "points", cost, "type", 2, "status", 1,
                "status_text", "Processing", "reason", "", "arrival_description", "Usually arrives within 3 working days.",
                "ct", LocalDateTime.now().format(CT)));
        return null;
    }

    // ---- invitation ----

    private JsonObject shareInfo(User u) {
        JsonObject share = data.getAsJsonObject("share");
        return obj("code", u.inviteCode, "rules_topic", str(share, "rules_topic"), "rules_detail", str(share, "rules_detail"), "share_words", str(share, "share_words"));
    }

    /** Accepts another user's code once per user: -6001 unknown code, -6002 own code, -6003 already accepted. */
    private Object invitation(User u, String code) throws Fail {
        User inviter = users.stream().filter(x -> x.inviteCode.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (code.isEmpty() || inviter == null) throw new Fail(-6001);
        if (inviter == u) throw new Fail(-6002);
        if (u.invited) throw new Fail(-6003);
        u.invited = true;
        earn(inviter, data.get("invite_reward_points").getAsLong(), 3, "Invited " + u.name, "");
        earn(u, data.get("invitee_reward_points").getAsLong(), 4, "Invitation bonus", "");
        return null;
    }
}
