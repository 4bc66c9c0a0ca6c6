/*
 * Starts the app as a user does, agreeing to the privacy popup, and checks stored consent, the
 * hand-off to MainActivity and its first fragment.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog2.PrivacyPolicyManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherAsksConsentThenOpensTheRecordList() throws Exception {
        Intent next = AppStart.throughSplash();
        assertTrue(PrivacyPolicyManager.getInstance().isPolicyAgreed());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // main() runs the splash page again; the popup is answered only if a new one shows.
        MainActivity main = AppStart.main().get();
        home.HomeFragment records = (home.HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(records.isAdded());
    }
}
