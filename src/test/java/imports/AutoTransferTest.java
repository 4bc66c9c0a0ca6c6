/*
 * Signs in and installs stands for the microphone and media durations. It then records a few
 * seconds from the main screen, saves the recording under a name and answers the dialog that
 * follows with okBtn. The order is then submitted in ConfigurationActivity. The checks read the
 * stub server's records for the user and a newly built order list. tearDown closes the recorder
 * sheet and uninstalls both stands, so they do not outlast the test.
 */
package imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.recorder.RecorderStartActivity;
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.MyOrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.AppStart;
import stand.MediaDurations;
import stand.Microphone;
import stubserver.StubServer;

/** Auto-transcribe off: the dialog after a saved recording asks, and "transcribe" orders it. */
@RunWith(RobolectricTestRunner.class)
public class AutoTransferTest {
    /**
     * Kept in a field so tearDown can finish it even when the test fails partway.
     */
    private RecorderStartActivity sheet;

    @After
    public void tearDown() {
        if (sheet != null && !sheet.isDestroyed()) sheet.finish();
        Microphone.uninstall();
        MediaDurations.uninstall();
    }

    @Test
    public void transcribeChosenAfterARecordingOrdersIt() throws Exception {
        String userId = Jobs.login();
        Microphone microphone = Microphone.install();
        MediaDurations.install();
        // The recorder names a recording after the place when it may read the location.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE);

        MainActivity main = AppStart.main().get();
        main.findViewById(R.id.record_button).performClick();
        // The record button opens a chooser, and btn_record opens the recorder sheet.
        main.findViewById(R.id.btn_record).performClick();
        sheet = Jobs.next(main, RecorderStartActivity.class);
        // recordingBinder is null until the recording service is bound, so both conditions are
        // checked.
        Jobs.waitFor("the recording", () -> sheet.recordingBinder != null && sheet.recordingBinder.isRecording());
        microphone.say(Microphone.tone(3000, 8000));
        // Waits up to 10 seconds for the stand to report that the sound was taken.
        assertTrue(microphone.awaitHeard(10_000));
        Jobs.waitFor("three seconds", () -> sheet.elapsedSeconds >= 3);
        ((EditText) sheet.findViewById(R.id.et_content)).setText("site visit");
        sheet.findViewById(R.id.layout_save).performClick();

        Jobs.waitFor("the transcribe question", () -> choice() != null);
        choice().findViewById(R.id.okBtn).performClick();
        ConfigurationActivity config = Jobs.next(sheet, ConfigurationActivity.class);
        Jobs.submitOrder(config);

        List<JsonObject> records = StubServer.records(Long.parseLong(userId));
        // Exactly one record on the server, named from et_content, with fileStatus 1.
        assertEquals(1, records.size());
        assertEquals("site visit", records.get(0).get("fileName").getAsString());
        assertEquals(1, records.get(0).get("fileStatus").getAsInt());
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        // The order list fills some time after setup, so this waits for its one order.
        Jobs.waitFor("the order list", () -> orders.orders.size() == 1);
        assertTrue(Jobs.texts(orders.findViewById(R.id.rv_order_list)).contains("site visit"));
    }

    /** The auto-transfer dialog, while it shows. */
    private static Dialog choice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The dialog is recognised by having an okBtn view.
            if (d.isShowing() && d.findViewById(R.id.okBtn) != null) return d;
        }
        return null;
    }
}
