/*
 * Checks the settings page reached from the "me" tab, with the user signed in: before each test
 * Ui.signedIn stores gil's USER_ID and token in KeyValueStore. settings() opens MineSetActivity,
 * and each test works from there. Switch state is checked both in KeyValueStore and on a second
 * instance of the page. The web rows are checked against the URLs PrivacyPolicyManager hands out.
 * The About page's logo leads to the debug page, whose log switch and environment button are
 * checked next.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Switch;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.modules.debug.DebugActivity;
import com.zenvivo.oversea.recorder.ui.activity.AboutActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.MineSetActivity;
import com.zenvivo.oversea.recorder.ui.activity.WebViewActivity;
import com.zenvivo.oversea.recorder.util.ServerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.dialog2.PrivacyPolicyManager;
import app.storage.KeyValueStore;
import start.AppStart;
import stubserver.StubServer;

/**
 * Settings from the "me" tab: switches persist; the privacy and agreement rows open their own pages;
 * About shows the version; five taps open the debug page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        Ui.signedIn("gil@example.com", "secret123");
    }

    private MineSetActivity settings() throws Exception {
        MainActivity main = Ui.meTab().get();
        Ui.tap(main, R.id.view_set);
        return Ui.next(main, MineSetActivity.class).get();
    }

    @Test
    public void switchesPersist() throws Exception {
        MineSetActivity page = settings();
        // Each tap flips one switch; Ui.tap waits a second first, so the second tap is not
        // swallowed by the click debouncer.
        Ui.tap(page, R.id.acitivty_my_push);
        Ui.tap(page, R.id.acitivty_my_transfer_clipboard);
        page.finish();
        // A fresh instance built without any intent can only show the switches on if it reads them
        // back from storage.
        MineSetActivity again = Robolectric.buildActivity(MineSetActivity.class).setup().get();
        assertTrue(KeyValueStore.getInstance().decodeBool("jg_message_push", false));
        // the second switch is the auto-transcribe one, labelled as the import dialog's check box
        assertTrue(KeyValueStore.getInstance().decodeBool("auto_transfer_setting", false));
        // The label is the view just before the switch in its parent row, found at the switch's
        // index minus one.
        android.view.View transfer = page.findViewById(R.id.acitivty_my_transfer_clipboard);
        android.view.ViewGroup row = (android.view.ViewGroup) transfer.getParent();
        assertEquals(page.getString(R.string.label_always_transcribe), ((TextView) row.getChildAt(row.indexOfChild(transfer) - 1)).getText().toString());
        assertTrue(((com.zenvivo.oversea.recorder.ui.widget.SlideButton) again.findViewById(R.id.acitivty_my_push)).isChecked());
        assertTrue(((com.zenvivo.oversea.recorder.ui.widget.SlideButton) again.findViewById(R.id.acitivty_my_transfer_clipboard)).isChecked());
    }

    @Test
    public void privacyAndAgreementRowsOpenTheirOwnPages() throws Exception {
        MineSetActivity page = settings();
        AppStart.tap(page.findViewById(R.id.layout_privacy));
        WebViewActivity privacy = Ui.next(page, WebViewActivity.class).get();
        assertEquals(PrivacyPolicyManager.getInstance().getPrivacyUrl(), shadowOf(privacy.webView).getLastLoadedUrl());
        // Ui.next drains the page's started intents up to the first WebViewActivity, so the lookup
        // after the second tap sees the agreement page's intent.
        privacy.finish();
        AppStart.tap(page.findViewById(R.id.layout_agreement));
        WebViewActivity agreement = Ui.next(page, WebViewActivity.class).get();
        assertEquals(PrivacyPolicyManager.getInstance().getAgreementUrl(), shadowOf(agreement.webView).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersionAndFiveTapsOpenTheDebugPage() throws Exception {
        MineSetActivity page = settings();
        Ui.tap(page, R.id.layout_about);
        AboutActivity about = Ui.next(page, AboutActivity.class).get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        // The logo is clicked directly, without Ui.tap's one-second pause, so the five clicks land
        // in quick succession.
        for (int i = 0; i < 5; i++) about.findViewById(R.id.iv_logo).performClick();
        DebugActivity debug = Ui.next(about, DebugActivity.class).get();

        Switch log = debug.findViewById(R.id.logSwitch);
        log.setChecked(true);
        assertTrue(KeyValueStore.getInstance().decodeBool("LOG_STATUS", false));
        // The log is cleared after the switch is set, so only output written after it counts
        // toward the check below.
        ShadowLog.clear();
        com.zenvivo.oversea.recorder.util.Log.i("after the switch");
        assertFalse(ShadowLog.getLogsForTag(com.zenvivo.oversea.recorder.util.Log.TAG).isEmpty());

        boolean wasDebug = ServerManager.getInstance().isDebug();
        Ui.tap(debug, R.id.btnChangeEnvironment);
        // Compared with the value read before the tap, so the check holds whichever environment
        // the page starts in.
        assertEquals(!wasDebug, ServerManager.getInstance().isDebug());
        assertTrue("the server list still points at this machine", ServerManager.getInstance().getAddress(0).startsWith(StubServer.baseUrl()));
    }
}
