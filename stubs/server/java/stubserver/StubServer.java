/*
 * Stand-in for the app's backend server, which can't be had here. A small working replacement on
 * the JDK's com.sun.net.httpserver: every path the app's Retrofit services, RequestUtils,
 * UserInfoRequestUtil and the analytics SDK call, with state kept in memory (uploaded audio in
 * files) and read-only catalogs loaded from stubserver/catalog.json. Tests and the start command
 * call start(), point the app at the returned base URL and read state back through the static
 * hooks below.
 */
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Lifecycle, router, envelope and the test hooks. The handlers live in one class per area. */
public final class StubServer {
    /** Prefix of all app paths; the analytics SDK uses /cbas/spider/ instead (Analytics). */
    static final String V = "/sys-voiceclub-web/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Handler { Object handle(Req r) throws Exception; }

    private static StubServer current;

    final HttpServer http;
    final ExecutorService pool;
    final String base;
    volatile State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final java.util.Set<String> unlocked = new java.util.HashSet<>();
    /** The last request to each path: its token and source headers and its fields (test hook). */
    private final Map<String, JsonObject> lastRequests = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        state = new State(base);
        Accounts.register(this);
        Records.register(this);
        Transcripts.register(this);
        Uploads.register(this);
        Shop.register(this);
        Analytics.register(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon,
        // so a forgotten stop() never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /**
     * Starts the server once per class loader on a free 127.0.0.1 port (or the port in system
     * property stub.server.port) and returns its base URL, ending in "/". Later calls return the
     * same URL, so the app, which reads its base URL once, keeps reaching it.
     */
    public static synchronized String start() {
        if (current == null) {
            try {
                current = new StubServer(Integer.getInteger("stub.server.port", 0));
                StubServer s = current;
                Runtime.getRuntime().addShutdownHook(new Thread(() -> s.state.deleteFiles()));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return current.base;
    }

    /** Stops the server and drops its state. */
    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current.pool.shutdownNow();
            current.state.deleteFiles();
            current = null;
        }
    }

    /** Forgets every user, record and order; the port stays. */
    public static synchronized void reset() {
        StubServer s = running();
        synchronized (s.state) {
            s.state.deleteFiles();
            s.state = new State(s.base);
        }
    }

    public static synchronized String baseUrl() { return running().base; }

    private static synchronized StubServer running() {
        if (current == null) throw new IllegalStateException("call StubServer.start() first");
        return current;
    }

    static State state() { return running().state; }

    // ---- test hooks: read what the app sent, or do what a person or an outside service would ----

    /** The last code sent to this address by tripartite/send_code (null if none). Test-only. */
    public static String emailCode(String email) {
        State st = state();
        synchronized (st) { return st.codes.get(email.trim().toLowerCase()); }
    }

    /** The userId of a registered address (null if none). */
    public static Long userId(String email) {
        State st = state();
        synchronized (st) { State.User u = st.usersByEmail.get(email.trim().toLowerCase()); return u == null ? null : u.id; }
    }

    /** Whether the account of this address asked to be deleted (api/v3/user/delete_account). */
    public static boolean deletionPending(String email) {
        State st = state();
        synchronized (st) { State.User u = st.usersByEmail.get(email.trim().toLowerCase()); return u != null && u.deletionPending; }
    }

    /** Makes a session token expire, so its next request is answered with status 10006. */
    public static void expireToken(String token) {
        State st = state();
        synchronized (st) { if (st.sessions.remove(token) != null) st.expired.add(token); }
    }

    /** The user's records as the server keeps them (TbRecordInfo keys), deleted ones included. */
    public static List<JsonObject> records(long userId) {
        State st = state();
        synchronized (st) {
            List<JsonObject> out = new ArrayList<>();
            for (State.Rec r : st.records.values()) if (r.owner == userId) out.add(st.info(r).deepCopy());
            return out;
        }
    }

    /** Seconds of recording the app reported for the user (challenge/sync_recording). */
    public static long recordSeconds(long userId) {
        State st = state();
        synchronized (st) { State.User u = st.users.get(userId); return u == null ? 0 : u.recordSeconds; }
    }

    /** The stored audio bytes of a record (null if it has none). */
    public static byte[] audio(long fileId) {
        State st = state();
        synchronized (st) {
            State.Rec r = st.records.get(fileId);
            return r == null || r.blob == null ? null : State.read(r.blob.file);
        }
    }

    /** The paying party's answer: marks an order paid and grants its goods. */
    public static boolean markPaid(String orderNumber) {
        State st = state();
        synchronized (st) { return Shop.pay(st, orderNumber); }
    }

    /** The ASR engine's answer: finishes a record's transcription with this text now. */
    public static void finishTranscription(long fileId, String text) {
        State st = state();
        synchronized (st) { Transcripts.finish(st, st.records.get(fileId), text); }
    }

    /** The translation engine's answer: one line per paragraph of the record's text. */
    public static void finishTranslation(long fileId, String... lines) {
        State st = state();
        synchronized (st) { Transcripts.translated(st, st.records.get(fileId), lines); }
    }

    /**
     * The release team's part: publishes a new Android build. The version notes (download/notes)
     * then name it (newVersion, and the tip and low versions the app compares with its own) and
     * the APK bytes are served for download at the notes' downloadUrl.
     */
    public static void release(String newVersion, String tipVersion, String lowVersion, String description, byte[] apk) {
        State st = state();
        synchronized (st) {
            JsonObject android = st.catObj("appVersion").getAsJsonObject("android");
            android.addProperty("newVersion", newVersion);
            android.addProperty("tipVersion", tipVersion);
            android.addProperty("lowVersion", lowVersion);
            android.addProperty("description", description);
            android.addProperty("downloadUrl", st.base + "__files/release.apk");
            st.apk = apk;
        }
    }

    /** Analytics events the app uploaded (decrypted and decompressed), in arrival order. */
    public static List<JsonObject> analyticsEvents() {
        State st = state();
        synchronized (st) { return new ArrayList<>(st.events); }
    }

    /** Error reports the analytics SDK sent to report/message. */
    public static List<JsonObject> analyticsErrors() {
        State st = state();
        synchronized (st) { return new ArrayList<>(st.analyticsErrors); }
    }

    /**
     * What the app last sent to this path (e.g. "sys-voiceclub-web/api/v3/user/log_gate"): its
     * method, its token and source headers and its query, form or multipart fields (null if none).
     */
    public static JsonObject lastRequest(String path) {
        return running().lastRequests.get(path.startsWith("/") ? path : "/" + path);
    }

    /** Feedback entries posted to feedback/add, with the names of their attached files. */
    public static List<JsonObject> feedback() {
        State st = state();
        synchronized (st) { return new ArrayList<>(st.feedback); }
    }

    // ---- routing ----

    void get(String path, Handler h) { route("GET", path, h, false); }
    void post(String path, Handler h) { route("POST", path, h, false); }
    void put(String path, Handler h) { route("PUT", path, h, false); }
    /** A path answered without a session (login, catalogs, files). */
    void openGet(String path, Handler h) { route("GET", path, h, true); }
    void openPost(String path, Handler h) { route("POST", path, h, true); }

    /** A path whose handler takes the state lock itself (it waits on the network meanwhile). */
    void postUnlocked(String path, Handler h) { route("POST", path, h, false); unlocked.add("POST " + path); }

    private void route(String method, String path, Handler h, boolean isOpen) {
        String key = method + " " + path;
        routes.put(key, h);
        open.put(key, isOpen);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String key = ex.getRequestMethod() + " " + path;
            Handler h = routes.get(key);
            if (h == null && path.startsWith("/__files/")) h = routes.get(key = "GET /__files/");
            if (h == null) {
                sendJson(ex, 404, envelope(404, "no such path: " + key, null));
                return;
            }
            State st = state;
            Req r = new Req(ex, path, st);
            lastRequests.put(path, seen(r));
            Object result;
            if (unlocked.contains(key)) {
                result = h.handle(r);
            } else {
                synchronized (st) {
                    if (!Boolean.TRUE.equals(open.get(key))) r.uid();
                    result = h.handle(r);
                }
            }
            if (result instanceof Raw) ((Raw) result).send(ex);
            else if (result instanceof Plain) sendJson(ex, 200, ((Plain) result).json);
            else sendJson(ex, 200, envelope(1, "success", result));
        } catch (Fail f) {
            sendJson(ex, f.http, envelope(f.code, f.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static JsonObject seen(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("method", r.ex.getRequestMethod());
        o.addProperty("token", r.ex.getRequestHeaders().getFirst("token"));
        o.addProperty("source", r.ex.getRequestHeaders().getFirst("source"));
        JsonObject fields = new JsonObject();
        r.params.forEach((k, v) -> fields.add(k, GSON.toJsonTree(v)));
        o.add("params", fields);
        return o;
    }

    static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("status_msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static void sendJson(HttpExchange ex, int http, JsonElement body) throws IOException {
        send(ex, http, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8", null);
    }

    static void send(HttpExchange ex, int http, byte[] body, String type, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(http, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** A reply sent as is, not wrapped in the envelope (files, audio, exports). */
    static final class Raw {
        final byte[] body; final String type; final Map<String, String> headers = new HashMap<>();
        Raw(byte[] body, String type) { this.body = body; this.type = type; }
        Raw header(String k, String v) { headers.put(k, v); return this; }
        void send(HttpExchange ex) throws IOException { StubServer.send(ex, 200, body, type, headers); }
    }

    /** A JSON reply in another envelope (the analytics SDK's {code,msg,data}). */
    static final class Plain {
        final JsonElement json;
        Plain(JsonElement json) { this.json = json; }
    }

    /** A refusal: HTTP status, status_code and message. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int http, code;
        Fail(int code, String msg) { this(200, code, msg); }
        Fail(int http, int code, String msg) { super(msg); this.http = http; this.code = code; }
    }

    static JsonArray arr(Iterable<?> items) { return GSON.toJsonTree(items).getAsJsonArray(); }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }
}
