package imports;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity;
import com.zenvivo.oversea.recorder.ui.activity.ImportInstructionActivity;
import com.zenvivo.oversea.recorder.ui.activity.SettlementActivity;

import app.storage.KeyValueStore;
import stubserver.StubServer;

/** Shared fixture of the import tests: a logged-in user, audio files on storage, waiting. */
final class Jobs {
    private Jobs() {
    }

    /** Registers an account on the stand-in server and stores its session as the login screen does. */
    static String login() throws IOException {
        StubServer.start();
        StubServer.reset();
        String email = "importer@example.com";
        post("tripartite/send_code?email=" + email);
        post("tripartite/email_register?email=" + email + "&password=pw&verificationCode=" + StubServer.emailCode(email));
        String body = post("tripartite/email_login?email=" + email + "&password=pw");
        String token = body.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        String userId = String.valueOf(StubServer.userId(email));
        recordFolder();
        KeyValueStore.getInstance().encode("USER_ID", userId);
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN_KEY, token);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        return userId;
    }

    /**
     * The record folders' paths are fixed when the app first runs in this JVM, under that test's
     * storage, which Robolectric deletes after the test (in the background): wait for that, then
     * make the folder again, as it stands on a device.
     */
    private static void recordFolder() throws IOException {
        // The record database is opened once, with the first test's context: each test gets its own.
        try {
            java.lang.reflect.Field db = com.zenvivo.oversea.recorder.db.base.DatabaseHelper.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            com.zenvivo.oversea.recorder.db.base.DatabaseHelper old = (com.zenvivo.oversea.recorder.db.base.DatabaseHelper) db.get(null);
            if (old != null) {
                old.close();
                db.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        File wav = new File(audio.RecordStorage.getWavDir());
        File root = wav;
        while (root != null && !root.getName().startsWith("robolectric-")) root = root.getParentFile();
        File mine = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        try {
            for (int i = 0; i < 200 && root != null && !mine.getPath().startsWith(root.getPath()) && root.exists(); i++) Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        wav.mkdirs();
    }

    static String post(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "sys-voiceclub-web/" + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Writes a mono 16 kHz PCM16 WAV file of the given length (a tone, so its md5 differs by length). */
    static File wav(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        int rate = 16000, data = rate * 2 * seconds;
        byte[] b = new byte[44 + data];
        put(b, 0, "RIFF"); le(b, 4, 36 + data); put(b, 8, "WAVEfmt "); le(b, 16, 16);
        b[20] = 1; b[22] = 1; le(b, 24, rate); le(b, 28, rate * 2); b[32] = 2; b[34] = 16;
        put(b, 36, "data"); le(b, 40, data);
        for (int i = 0; i < rate * seconds; i++) {
            short v = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate));
            b[44 + 2 * i] = (byte) v; b[45 + 2 * i] = (byte) (v >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b);
        }
        return file;
    }

    static File storage(String relative) {
        return new File(Environment.getExternalStorageDirectory(), relative);
    }

    private static void put(byte[] b, int at, String s) {
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, b, at, s.length());
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    /** Lets time pass on the main looper until the condition holds (background threads get up to 20 s). */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The configuration page once its upload and languages are in: on to settlement, which submits the order. */
    static void submitOrder(ConfigurationActivity config) throws InterruptedException {
        waitFor("the upload", () -> "100%".contentEquals(((TextView) config.findViewById(R.id.percent_view)).getText()));
        waitFor("the languages", () -> config.languageRadioGroup.getChildCount() > 0);
        config.findViewById(R.id.tv_settlement).performClick();

        SettlementActivity settle = next(config, SettlementActivity.class);
        TextView submit = settle.findViewById(R.id.tv_submit);
        waitFor("the checkout", () -> settle.getString(R.string.confirm).contentEquals(submit.getText()));
        submit.performClick();
        waitFor("the order", () -> settle.isFinishing());
    }

    /** The activity `from` started last, built and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + i);
        }
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** From the record list's import button, the import page's entry that reads `label` is tapped: the page it opens. */
    static <T extends Activity> T importFrom(Activity main, int label, Class<T> type) {
        main.findViewById(R.id.btn_gallery).performClick();
        Activity guide = next(main, ImportInstructionActivity.class);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        guide.getWindow().getDecorView().findViewsWithText(found, guide.getString(label), android.view.View.FIND_VIEWS_WITH_TEXT);
        if (found.size() != 1) throw new AssertionError("the import page shows " + texts(guide.getWindow().getDecorView()));
        start.AppStart.tap(found.get(0));
        return next(guide, type);
    }

    /** Every text shown in a view tree, in order. */
    static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** The texts of the dialog shown last ("" if none is showing). */
    static String dialogTexts() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }
}
