/*
 * Builds the state each playback test starts from, through HTTP calls to StubServer,
 * KeyValueStore, the record DAO and Robolectric. signedIn must come first: it starts and resets
 * StubServer, registers and logs in an account, and stores the session in KeyValueStore.
 * uploadedRecording needs the token that signedIn returned. startApp and openFromList come next;
 * openFromList returns the Intent that tapping a row started, which the tests build their activity
 * from. Every server call ends in call, which throws IOException for any reply whose status_code
 * is not 1.
 */
package playback;

import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import app.storage.KeyValueStore;
import audio.RecordStorage;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import start.AppStart;
import stubserver.StubServer;

/**
 * Test setup for the playback jobs: the stand-in server emptied, a user signed in as the login
 * screen leaves it, recordings this phone made and uploaded (a WAV tone in the app's wav folder,
 * the same audio on the server, the phone's database row), and the app started from its launcher.
 */
final class PlaybackFixture {
    /**
     * One client shared by every request of every fixture.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * Sent as the "token" header on calls that act for this account; userId also goes into each
     * database row this fixture creates.
     */
    final String token;
    final String userId;

    private PlaybackFixture(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    static PlaybackFixture signedIn(String email) throws IOException {
        StubServer.start();
        // Reset comes after start, so accounts and records left by earlier tests are gone before
        // this account is made.
        StubServer.reset();
        PlaybackFixture f = signedUp(email);
        // Writing the token and ids into KeyValueStore is what makes the app treat this account as
        // signed in.
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN, f.token);
        KeyValueStore.getInstance().encode("USER_ID", f.userId);
        KeyValueStore.getInstance().encode("USER_NAME", "Tester");
        KeyValueStore.getInstance().encode("AGREE_POLICY", true);
        KeyValueStore.getInstance().encode("SHOW_AGREE_POLICY", true);
        return f;
    }

    /** Another account on the server (the app stays signed in as before). */
    static PlaybackFixture signedUp(String email) throws IOException {
        // Follows the email sign-up flow: request a code, register with the code StubServer issued
        // for this email, then log in with the same password. The "data" object of the login reply
        // carries token and userId.
        form("tripartite/send_code", null, "email", email);
        String pw = "0123456789abcdef0123456789abcdef";
        form("tripartite/email_register", null, "email", email, "password", pw, "verificationCode", StubServer.emailCode(email));
        JsonObject login = form("tripartite/email_login", null, "email", email, "password", pw).getAsJsonObject("data");
        return new PlaybackFixture(login.get("token").getAsString(), login.get("userId").getAsString());
    }

    /** 16 kHz mono 16-bit WAV of a 440 Hz tone. */
    static byte[] wav(int seconds) {
        // Example for 20 seconds: 320000 samples at 2 bytes each is 640000 data bytes, so the
        // buffer is 640044 with the 44-byte header.
        int samples = 16000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is the file length minus 8. The fmt chunk is 16 bytes long: format 1, 1
        // channel, 16000 Hz, 32000 bytes per second (16000 × 2), block align 2 and 16 bits per
        // sample.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Sample i falls at time i/16000 s; an amplitude of 8000 stays well inside the short
            // range of ±32767, so the cast never wraps.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)));
        }
        return b.array();
    }

    /** A recording made here and uploaded: the WAV on the phone and the server; returns the row. */
    TbRecordInfo uploadedRecording(String name, int seconds) throws IOException {
        byte[] audio = wav(seconds);
        // nanoTime keeps the chunk identifier distinct across uploads in one run; the whole file
        // goes up as chunk 1 of 1.
        String id = "id" + System.nanoTime();
        RequestBody chunk = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("identifier", id).addFormDataPart("chunkNumber", "1")
                .addFormDataPart("file", name + ".wav", RequestBody.create(audio, MediaType.get("audio/wav"))).build();
        // Upload the single chunk with the token, then merge it; the merge reply's fileId links
        // the server record to the local row.
        call(new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/api/v1/file/chunk/upload")
                .header("token", token).post(chunk).build());
        JsonObject merged = form("api/v1/file/chunk/merge", token, "identifier", id, "chunkTotalNumber", "1",
                "filename", name, "timeLen", String.valueOf(seconds), "format", "wav").getAsJsonObject("data");
        // The local copy is named by the current time in the app's wav folder; mkdirs creates that
        // folder when it is missing.
        File file = new File(RecordStorage.getWavDir(), System.currentTimeMillis() + ".wav");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), audio);
        // The row describes the same bytes as the server copy: same fileId, length, 16 kHz sample
        // rate and duration in seconds, flagged as uploaded.
        TbRecordInfo r = new TbRecordInfo();
        r.fileId = merged.get("fileId").getAsString();
        r.fileName = name;
        r.userInfoID = userId;
        r.filePath = file.getPath();
        r.format = "wav";
        r.fileSize = audio.length;
        r.sampleRate = 16000;
        r.isLoad2Net = true;
        r.isWavLoad2Net = true;
        r.uploadState = 3;
        r.timeLen = seconds;
        r.createTime = System.currentTimeMillis();
        r.updateTime = r.createTime;
        TbRecordInfoDao dao = new TbRecordInfoDao(RuntimeEnvironment.getApplication());
        // Looks up the fileId first so that only one row carries it after create.
        TbRecordInfo stale = dao.queryRecordByFileId(r.fileId);
        if (stale != null) {
            dao.delete(stale); // the database outlives a test; the server's ids start again
        }
        dao.create(r);
        return r;
    }

    /** Starts the app from its launcher and taps the row of the named recording in the home list. */
    static Intent openFromList(ActivityController<MainActivity> main, String name) {
        // Each poll measures the list and lays it out at a fixed 1080×1920 px, so rows for newly
        // loaded data exist as children; rowOf only looks at attached children.
        RecyclerView list = main.get().findViewById(R.id.rv);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return rowOf(list, name) != null;
        });
        // Clicks are debounced app-wide, so two seconds of app time pass before the row is tapped.
        settle();
        rowOf(list, name).performClick();
        // Runs the click's queued main-thread work, then returns the recorded Intent, which is
        // null if the tap started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Returns the first attached row that holds a TextView reading exactly name, or null.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Exact, whole-text match through contentEquals, searched depth-first through every descendant
     * of v.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the app; the user granted storage access on an earlier run. */
    static ActivityController<MainActivity> startApp() throws InterruptedException {
        // Screen size and the storage grant are set before AppStart.main, so the first activity is
        // created under both.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                com.zenvivo.oversea.recorder.util.permission.Permission.getStoragePermission());
        return AppStart.main();
    }

    /** Lets two seconds of app time pass (taps are debounced app-wide for a moment). */
    static void settle() {
        // Moves the main looper's clock ahead two seconds and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    JsonObject get(String path) throws IOException {
        return call(new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/" + path).header("token", token).get().build());
    }

    JsonObject post(String path, String... kv) throws IOException {
        return form(path, token, kv);
    }

    /**
     * kv holds keys at even indexes and their values right after, so ("email", e) adds one field;
     * an odd count throws ArrayIndexOutOfBoundsException. A null token sends no header, as the
     * sign-up calls need.
     */
    private static JsonObject form(String path, String token, String... kv) throws IOException {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        Request.Builder r = new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/" + path).post(b.build());
        if (token != null) {
            r.header("token", token);
        }
        return call(r.build());
    }

    /**
     * The response is closed by try-with-resources. Its body must be a JSON object, and any
     * status_code other than 1 becomes an IOException carrying the URL and the full reply.
     */
    private static JsonObject call(Request request) throws IOException {
        try (Response resp = HTTP.newCall(request).execute()) {
            JsonObject o = JsonParser.parseString(resp.body().string()).getAsJsonObject();
            if (o.get("status_code").getAsInt() != 1) {
                throw new IOException(request.url() + ": " + o);
            }
            return o;
        }
    }
}
