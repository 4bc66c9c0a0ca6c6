package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.zenvivo.android.b2c.privacy.provider.PrivacyResolver;
import com.zenvivo.android.b2c.privacy.provider.impl.ErrorImpl;
import com.zenvivo.oversea.recorder.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sdkcore.AppUtils;
import start.AppStart;
import stubserver.StubServer;

/**
 * The privacy layer: until the user agrees, the app's package reads through PrivacyProxy land in
 * ErrorImpl and give nothing; after agreeing they answer by the level initPrivacyConfig registered.
 * instrumentedPackages names no class: it only gives this class a sandbox of its own, so it starts
 * as a freshly installed app (the layer is registered once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "analytics.privacyfresh")
public class PrivacyConsentTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void packageInfoAnswersOnlyAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertTrue(PrivacyResolver.getService() instanceof ErrorImpl);
        assertEquals("", AppUtils.INSTANCE.getVersionName(app));

        AppStart.main();
        assertFalse(PrivacyResolver.getService() instanceof ErrorImpl);
        assertEquals("1.0.0", AppUtils.INSTANCE.getVersionName(app));
    }
}
