package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import app.renratia.CbasProcessorManager;
import app.tracking.InteractionType;
import start.AppStart;
import stubserver.StubServer;

/**
 * The app start event: nothing is tracked while the privacy popup waits for an answer; after the
 * user agrees, the start event is recorded and, once the user leaves the app, uploaded to the
 * server, which reads it back intact (decoded, decrypted, decompressed). instrumentedPackages names
 * no class: it only gives this class a sandbox of its own, so it starts as a freshly installed app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "analytics.startfresh")
public class AppStartEventTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void startEventReachesTheServerOnlyAfterConsent() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, CbasProcessorManager.INSTANCE.getProcessMap().size());
        assertTrue(StubServer.analyticsEvents().isEmpty());

        ActivityController<MainActivity> main = AppStart.main();
        assertEquals(1, CbasProcessorManager.INSTANCE.getProcessMap().size());

        // The user leaves the app: its process is no longer in the foreground.
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        main.pause().stop();

        JsonObject start = null;
        for (int i = 0; i < 450 && start == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            List<JsonObject> events = StubServer.analyticsEvents();
            for (JsonObject e : events) {
                if (e.get("oid").getAsString().endsWith("VC_vc_appstart")) {
                    start = e;
                }
            }
        }
        assertTrue("the start event never reached the server", start != null);
        assertEquals(InteractionType.START.getCode(), start.get("action").getAsInt());
        assertEquals("android", start.get("platform").getAsString());
        // The version comes from the package info the privacy layer hands out after consent.
        assertEquals("1.0.0", start.get("app_version").getAsString());
    }
}
