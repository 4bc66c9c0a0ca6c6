/*
 * Robolectric tests of how APIs created by RM talk to StubServer, and of how the app reacts to
 * session failures. Each test starts and resets StubServer. Some tests call the APIs directly and
 * block on the first emission. Others start MainActivity through AppStart and poll the main looper
 * for up to about five seconds (50 × 100 ms) until an activity start, a dialog or a written file
 * appears. The cases are the token and source sent with a signed-in call, a refused login, an
 * expired token, an unknown token, and the app config kept in the external cache.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.LogGateInfo;
import com.zenvivo.oversea.recorder.entity.LoginInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.account2.UserManager;
import app.storage.KeyValueStore;
import start.AppStart;
import stubserver.StubServer;

/** The wire rules the jobs rest on, through RM and its interceptors against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    @Before
    public void emptyServer() {
        // reset() after start() gives each test an empty server, so accounts and requests from
        // earlier tests do not leak in.
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void aSignedInCallCarriesTokenAndSourceAndReturnsTheData() {
        String token = SignIn.as("net@example.com", "secret1");
        // blockingFirst waits for the first emission, so the assertions below run on the parsed
        // NetData.
        NetData<LogGateInfo> gate = RM.getInstance().create(UserApi.class).logGate().blockingFirst();

        assertEquals(1, gate.status_code);
        assertEquals(0, gate.data.logEnabled);
        JsonObject sent = StubServer.lastRequest("sys-voiceclub-web/api/v3/user/log_gate");
        assertEquals(token, sent.get("token").getAsString());
        // source is sent twice: as a top-level field, and under params as a one-element array of
        // strings; the JSON text is compared literally.
        assertEquals("2", sent.get("source").getAsString());
        assertEquals("[\"2\"]", sent.getAsJsonObject("params").get("source").toString());
    }

    @Test
    public void aRefusalArrivesWithItsStatusAndNoData() {
        NetData<LoginInfo> login = RM.getInstance().create(LoginApi.class)
                .emailLogin("nobody@example.com", "0123456789abcdef").blockingFirst();
        assertEquals(2400003, login.status_code);
        assertNull(login.data);
    }

    @Test
    public void anExpiredTokenLogsTheUserOut() throws Exception {
        StubServer.expireToken(SignIn.as("expired@example.com", "secret1"));
        MainActivity main = AppStart.main().get();

        Intent next = null;
        // Up to 50 rounds of a 100 ms sleep and a main-looper idle, because the logout only
        // follows the server's answer to a call the app makes on its own.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The token is cleared to an empty string, not to null.
        assertEquals("", UserManager.Companion.getInstance().getToken());
    }

    @Test
    public void aCallWithoutSessionAsksToLogInAgain() throws Exception {
        // A token the server never issued: unlike the expired case, the app is expected to ask in
        // a dialog before going to login.
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN, "a-token-the-server-never-gave");
        MainActivity main = AppStart.main().get();

        AlertDialog relogin = null;
        for (int i = 0; i < 50 && relogin == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // Keeps the last showing AlertDialog among all dialogs shown so far; other dialog
            // types are skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()) {
                    relogin = (AlertDialog) d;
                }
            }
        }
        TextView message = relogin.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.need_re_login), message.getText().toString());
        // The positive button is clicked and the looper idled once, so the LoginActivity start is
        // recorded before it is read.
        relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAppConfigFromTheServerIsKeptForTheNextStart() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A missing or empty file has length 0, which keeps the loop below polling until the app
        // has written its config.
        java.io.File local = new java.io.File(app.getExternalCacheDir(), "local_setting.idea_cloud");
        AppStart.main();
        for (int i = 0; i < 50 && local.length() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        JsonObject served;
        // The expected values are read from the catalog resource StubServer serves, so the test
        // follows whatever that catalog holds.
        try (java.io.Reader in = new java.io.InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/catalog.json"), "UTF-8")) {
            served = com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("appConfig").getAsJsonObject("qq");
        }
        String kept = new String(java.nio.file.Files.readAllBytes(local.toPath()), "UTF-8");
        assertTrue(kept, kept.contains(served.get("qq_number").getAsString()));
        // Beyond the file's text, AppConfigUtils must hand back the same qq_number from what was
        // kept.
        assertEquals(served.get("qq_number").getAsString(),
                com.zenvivo.oversea.recorder.util.AppConfigUtils.getInstance().getAppConfig(app).getQQConfig().qq_number);
    }
}
