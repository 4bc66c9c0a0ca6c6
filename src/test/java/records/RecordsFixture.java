package records;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import app.storage.KeyValueStore;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Test setup for the records jobs: the stand-in server on the address the app's resources name,
 * a registered user signed in the way the login screen leaves it (token and user id in the
 * key-value store, privacy policy agreed), and recordings another device put on the server.
 */
public final class RecordsFixture {
    private static final OkHttpClient HTTP = new OkHttpClient();

    public final String token;
    public final String userId;

    private RecordsFixture(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The stand-in server (ShadowServerUrls points the app at it), emptied. */
    public static String server() {
        String base = StubServer.start();
        StubServer.reset();
        return base;
    }

    /** The record-list tab of the app started from its launcher (the signed-in user's first screen). */
    public static home.HomeFragment home() throws Exception {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) d.dismiss(); // a fresh start shows none
        home.HomeFragment home = (home.HomeFragment) start.AppStart.main().get().getSupportFragmentManager().getFragments().get(0);
        waitFor(home::isResumed);
        return home;
    }

    /** The screen the given one just started, built from its intent and resumed. */
    public static <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> screen) {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) throw new AssertionError("not started: " + screen + " but " + next);
        return org.robolectric.Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lets a second of app time pass (taps are debounced app-wide for a moment). */
    public static void pause() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** The phone's copy of a cloud recording, as the home list stores it after a sync. */
    public com.zenvivo.oversea.recorder.entity.TbRecordInfo synced(long fileId, String name) throws Exception {
        com.zenvivo.oversea.recorder.entity.TbRecordInfo r = new com.zenvivo.oversea.recorder.entity.TbRecordInfo();
        r.fileId = String.valueOf(fileId);
        r.fileName = name;
        r.userInfoID = userId;
        r.isLoad2Net = true;
        r.isWavLoad2Net = true;
        r.timeLen = 10;
        r.createTime = System.currentTimeMillis();
        new com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao(org.robolectric.RuntimeEnvironment.getApplication()).create(r);
        return r;
    }

    /** The server's copy of one of the user's records. */
    public JsonObject serverRecord(String fileId) {
        for (JsonObject o : StubServer.records(Long.parseLong(userId))) if (o.get("fileId").getAsString().equals(fileId)) return o;
        return null;
    }

    /**
     * Runs the main looper until the condition holds: the app's server calls answer on an I/O
     * thread and come back through the main looper. Fails after 10 s.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Registers and logs in a user through the server's account endpoints, then signs the app in. */
    public static RecordsFixture signedIn(String email) throws IOException {
        server();
        freshTaps();
        return signedInAgain(email);
    }

    /**
     * Taps are debounced by one app-wide flag that a posted runnable turns back on; a test's looper
     * ends with that runnable pending, so each test starts with taps allowed, as a fresh process does.
     */
    static void freshTaps() {
        try {
            java.lang.reflect.Field f = com.zenvivo.oversea.recorder.util.Debouncer.class.getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user on the same server (the server keeps its state), signed in on this phone. */
    public static RecordsFixture signedInAgain(String email) throws IOException {
        form("tripartite/send_code", null, "email", email);
        String code = StubServer.emailCode(email);
        String pw = "0123456789abcdef0123456789abcdef";
        form("tripartite/email_register", null, "email", email, "password", pw, "verificationCode", code);
        JsonObject login = form("tripartite/email_login", null, "email", email, "password", pw).getAsJsonObject("data");
        RecordsFixture f = new RecordsFixture(login.get("token").getAsString(), login.get("userId").getAsString());
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN, f.token);
        KeyValueStore.getInstance().encode("USER_ID", f.userId);
        KeyValueStore.getInstance().encode("USER_NAME", "Tester");
        KeyValueStore.getInstance().encode("AGREE_POLICY", true);
        KeyValueStore.getInstance().encode("SHOW_AGREE_POLICY", true);
        return f;
    }

    /** A recording saved on the server by another device of this user; returns its fileId. */
    public long cloudRecord(String name, long timeLen, long fileSize) throws IOException {
        JsonObject rec = new JsonObject();
        rec.addProperty("vhFileId", name);
        rec.addProperty("fileType", 1);
        rec.addProperty("fileName", name);
        rec.addProperty("fileSize", fileSize);
        rec.addProperty("format", "wav");
        rec.addProperty("source", 1);
        rec.addProperty("timeLen", timeLen);
        JsonArray list = new JsonArray();
        list.add(rec);
        JsonObject body = new JsonObject();
        body.add("records", list);
        JsonObject out = call(new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/api/v3/record/save_records")
                .header("token", token)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build());
        return out.getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject().get("fileId").getAsLong();
    }

    /** A form POST to the server as another client would send it; fails unless status_code is 1. */
    public JsonObject post(String path, String... kv) throws IOException {
        return form(path, token, kv);
    }

    /** A GET to the server with this user's token; fails unless status_code is 1. */
    public JsonObject get(String path) throws IOException {
        return call(new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/" + path).header("token", token).get().build());
    }

    private static JsonObject form(String path, String token, String... kv) throws IOException {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        Request.Builder r = new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/" + path).post(b.build());
        if (token != null) r.header("token", token);
        return call(r.build());
    }

    private static JsonObject call(Request request) throws IOException {
        try (Response resp = HTTP.newCall(request).execute()) {
            JsonObject o = JsonParser.parseString(resp.body().string()).getAsJsonObject();
            if (o.get("status_code").getAsInt() != 1) throw new IOException(request.url() + ": " + o);
            return o;
        }
    }
}
