/*
 * Prepares each recording test and tears it down. The constructor refuses to run while a recording
 * is still going, empties the record and mark tables and the PCM, backup and WAV folders, installs
 * duration reading, starts and empties the stub server, grants permissions, and registers and
 * signs in a new user through the server's email endpoints. opened remembers the activities a test
 * builds, so close can destroy them newest first before uninstalling the microphone and durations.
 * Helpers post forms to the server, create server folders, read the user's records and marks from
 * the local database, and collect a view's text.
 */
package recording;

import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

import android.Manifest;
import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

import app.storage.KeyValueStore;
import audio.RecordStorage;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.service.RecordingService;
import org.robolectric.android.controller.ActivityController;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stand.MediaDurations;
import stand.Microphone;
import stubserver.StubServer;

/**
 * Test setup for the recording jobs: the stand-in server emptied, a user registered there and signed
 * in on the phone as the login screen leaves it, the recording permissions granted, a microphone fed
 * by the test, WAV durations readable, (bindService creates the declared recording service, robolectric.bindRealServices).
 */
final class RecordingFixture {
    /**
     * One client shared by all fixtures; requests made with it run synchronously on the test
     * thread.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Installed at construction and uninstalled by close.
     */
    final Microphone microphone = Microphone.install();
    /**
     * Null until login returns; while it is null, form sends no token header, so the registration
     * calls go without one.
     */
    String token;
    String userId;

    private final List<ActivityController<?>> opened = new ArrayList<>();

    RecordingFixture() throws Exception {
        // A service left running would mix its capture into this test, so construction fails fast.
        if (RecordingService.isRunning) {
            throw new AssertionError("a recording of an earlier test still runs");
        }
        // The database helper and RecordStorage's folders are kept in statics across the tests of
        // one run: each test starts with no records and no recording files.
        DatabaseHelper.getInstance(app).getDao(TbRecordInfo.class).deleteBuilder().delete();
        DatabaseHelper.getInstance(app).getDao(AudioMark.class).deleteBuilder().delete();
        deleteTree(new File(RecordStorage.getPcmDir()));
        deleteTree(new File(RecordStorage.getPcmBackupDir()));
        deleteTree(new File(RecordStorage.getWavDir()));
        MediaDurations.install();
        StubServer.start();
        // start and then reset: the server may still be running from an earlier test, and reset
        // clears what it kept.
        StubServer.reset();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        String email = "rec@example.com";
        // Registration needs the verification code made by send_code, which the server exposes
        // through emailCode.
        form("tripartite/send_code", "email", email);
        String code = StubServer.emailCode(email);
        String pw = "0123456789abcdef0123456789abcdef";
        form("tripartite/email_register", "email", email, "password", pw, "verificationCode", code);
        JsonObject login = form("tripartite/email_login", "email", email, "password", pw).getAsJsonObject("data");
        token = login.get("token").getAsString();
        userId = login.get("userId").getAsString();
        // The token and user id are stored where the signed-in app reads them, so screens opened
        // later act for this user.
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN, token);
        KeyValueStore.getInstance().encode("USER_ID", userId);
        KeyValueStore.getInstance().encode("USER_NAME", "Tester");
    }

    /** Keeps an activity the test opened, to be destroyed (ending its recording) when the test ends. */
    <T extends android.app.Activity> ActivityController<T> opened(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Destroys activities in reverse order of opening, so a screen opened from another goes first;
     * activities a test already destroyed are skipped.
     */
    void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Microphone.uninstall();
        MediaDurations.uninstall();
    }

    /** A folder made on the server (as from another device); returns its menuId. */
    int folder(String name) throws IOException {
        // The folder is created with this user's token, so it belongs to the signed-in user.
        return form("api/v2/menu/create", "menuName", name).getAsJsonObject("data").get("menuId").getAsInt();
    }

    List<TbRecordInfo> records() {
        // Returns only this user's records, read fresh from the database on each call.
        return new TbRecordInfoDao(app).queryRecordAll(userId);
    }

    List<AudioMark> marks(String fileId) {
        return new AudioMarkDao(app).queryForMarkFileId(fileId);
    }

    /**
     * Depth first, because a directory must be emptied before it can be deleted; for a missing
     * path listFiles returns null and the final delete just returns false.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Posts alternating key/value pairs as a form under sys-voiceclub-web, adding the token once
     * one exists; any status_code other than 1 becomes an IOException carrying the whole reply.
     */
    private JsonObject form(String path, String... kv) throws IOException {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        Request.Builder r = new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/" + path).post(b.build());
        if (token != null) {
            r.header("token", token);
        }
        try (Response resp = HTTP.newCall(r.build()).execute()) {
            JsonObject o = JsonParser.parseString(resp.body().string()).getAsJsonObject();
            if (o.get("status_code").getAsInt() != 1) {
                throw new IOException(path + ": " + o);
            }
            return o;
        }
    }

    /** All the text a view and its children show, in order. */
    static String textOf(android.view.View view) {
        // Depth first, with a view's own text before its children's and no separator, so contains
        // can match text that runs over neighbouring views.
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(textOf(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
