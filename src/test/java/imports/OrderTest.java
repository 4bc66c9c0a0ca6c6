/*
 * Runs a picked-file import end to end with auto transcription switched on. The AV import page
 * launches an ACTION_GET_CONTENT picker, and the returned file URI leads to ConfigurationActivity.
 * Jobs.submitOrder then waits for the upload and the languages and submits from settlement. The
 * test reads StubServer's records for the user to check name, length, status and uploaded size,
 * marks the transcription finished, and opens the order list to see the order shown as deducted.
 */
package imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.MyOrderListActivity;
import com.zenvivo.oversea.recorder.ui.activity.avimport.AVImportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.storage.KeyValueStore;
import start.AppStart;
import stand.MediaDurations;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @After
    public void tearDown() {
        MediaDurations.uninstall();
    }

    /** Picker import with auto-transcribe on: upload in chunks, settle, order stored and listed. */
    @Test
    public void pickedFileIsUploadedAndOrderedForTranscription() throws Exception {
        String userId = Jobs.login();
        MediaDurations.install();
        // Stored before MainActivity starts, so the setting is already in place when the import
        // runs.
        KeyValueStore.getInstance().encode("auto_transfer_setting", true);
        // Forty seconds gives 16000 × 2 × 40 = 1,280,000 data bytes plus 44 header bytes, a total
        // the uploaded length must match below.
        File picked = Jobs.wav(Jobs.storage("Download/board meeting.wav"), 40);

        MainActivity main = AppStart.main().get();
        AVImportActivity av = Jobs.importFrom(main, R.string.label_import_audio_and_video, AVImportActivity.class);
        av.binding.iconExtra.performClick();
        Intent picker = shadowOf(av).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker result is fed straight back to the activity as if a file had been chosen.
        shadowOf(av).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The configuration page starts after the file is processed, so peek polls without
        // consuming the intent that Jobs.next then takes.
        Jobs.waitFor("the configuration page", () -> {
            Intent i = shadowOf(av).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(ConfigurationActivity.class.getName());
        });
        ConfigurationActivity config = Jobs.next(av, ConfigurationActivity.class);
        Jobs.submitOrder(config);

        List<JsonObject> records = StubServer.records(Long.parseLong(userId));
        assertEquals(1, records.size());
        JsonObject rec = records.get(0);
        // The stored name drops the .wav extension of the picked file.
        assertEquals("board meeting", rec.get("fileName").getAsString());
        assertEquals(40, rec.get("timeLen").getAsLong());
        assertEquals(1, rec.get("fileStatus").getAsInt());
        assertEquals(picked.length(), StubServer.audio(rec.get("fileId").getAsLong()).length);
        StubServer.finishTranscription(rec.get("fileId").getAsLong(), "Hello board.");

        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        Jobs.waitFor("the order list", () -> orders.orders.size() == 1);
        assertEquals(40, orders.orders.get(0).getTotalDuration());
        // texts ends each TextView's text with '|', so wrapping a string in bars matches a whole
        // view's text only.
        String shown = Jobs.texts(orders.findViewById(R.id.rv_order_list));
        assertTrue(shown, shown.contains("board meeting"));
        // the finished order reads as deducted, from the Android app
        assertTrue(shown, shown.contains("|" + orders.getString(R.string.ready_lib_deduction_is_done) + "|") && shown.contains("|Android|"));
        assertFalse(shown, shown.contains(orders.getString(R.string.deleted_account)));
    }
}
