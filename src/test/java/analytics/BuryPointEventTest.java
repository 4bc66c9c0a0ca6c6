package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import app.analytics.BuryPointTracker;
import app.tracking.InteractionType;
import start.AppStart;
import stubserver.StubServer;

/**
 * Bury points: the app's BuryPointTracker events go to the analytics SDK and are uploaded when
 * MainActivity flushes them on its way out. instrumentedPackages names no class: it only gives
 * this class a sandbox of its own, so it starts as a freshly installed app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "analytics.buryfresh")
public class BuryPointEventTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void buryPointReachesTheServerWhenMainActivityFlushes() throws Exception {
        ActivityController<MainActivity> main = AppStart.main();
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "record_list");
        BuryPointTracker.instance.trackEventWithParams("idy_audio.checkbox.click", "cb_1", params);
        Thread.sleep(2000);
        main.pause().stop().destroy();

        JsonObject bury = null;
        for (int i = 0; i < 450 && bury == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (JsonObject e : StubServer.analyticsEvents()) {
                if (e.get("oid").getAsString().endsWith("idy_audio.checkbox.click")) {
                    bury = e;
                }
            }
        }
        assertTrue("the bury point never reached the server", bury != null);
        assertEquals(InteractionType.CLICK.getCode(), bury.get("action").getAsInt());
        JsonObject logmap = bury.getAsJsonObject("logmap");
        assertEquals("record_list", logmap.get("source").getAsString());
        assertEquals("cb_1", logmap.get("targid").getAsString());
    }
}
