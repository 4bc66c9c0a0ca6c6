/*
 * Checks the local files screen with one imported recording. A tap on its row starts
 * FlutterRootThrioActivity with the audio detail route. After the row is ticked, export opens a
 * popup of apps that accept an audio send, and tapping the one app listed starts an ACTION_SEND to
 * it. That intent's stream URI names standup.wav, a copy sits in the temp folder, and the URI
 * serves the record file's bytes. Setup comes from LocalFilesTest.oneLocalRecording, so login,
 * import and listing all happen first.
 */
package imports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.flutter.FlutterRootThrioActivity;
import com.zenvivo.oversea.recorder.ui.activity.LocalFileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import app.adapter2.RecordListAdapter;
import audio.RecordStorage;
import stand.MediaDurations;

/**
 * Local files (me tab): a tap opens a recording, export sends it to an app. A class of its own: the
 * record folder is fixed by the JVM's first test, the FileProvider's roots by the current one, and
 * only within one test do they agree (as on a device).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileExportTest {
    @After
    public void tearDown() {
        // Undoes the MediaDurations.install made during setup, so the next test starts without it.
        MediaDurations.uninstall();
    }

    /** A tap opens the record's detail page; selected, it goes through the share dialog to an app as its file. */
    @Test
    public void aRecordingOpensOnATapAndIsExportedToAnApp() throws Exception {
        LocalFileActivity local = LocalFilesTest.oneLocalRecording();
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.SendActivity");
        shadowOf(local.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("audio/*");
        shadowOf(local.getPackageManager()).addIntentFilterForActivity(mail, filter);
        RecyclerView rows = local.recordList.slideRecyclerView;
        // A RecyclerView creates its row holders only on layout, so without this measure and
        // layout the lookup of position 0 returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Taking this started intent off the queue now keeps it from being mistaken for the share
        // intent later.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlutterRootThrioActivity.class.getName(), detail.getComponent().getClassName());
        Map<?, ?> route = (Map<?, ?>) detail.getSerializableExtra("NAVIGATION_ROUTE_SETTINGS");
        assertEquals("/idiyun/audioDetail", route.get("url"));
        // The record's file path is read now so its bytes can be compared with what the share URI
        // serves.
        String path = local.getAdapter().records.get(0).getRecordInfo().filePath;

        ((RecordListAdapter.RecordItemHolder) rows.findViewHolderForAdapterPosition(0)).checkIcon.performClick();
        local.findViewById(R.id.layout_export).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView apps = sheet.findViewById(R.id.rv_activity_infos);
        // Measure specs of 0 are UNSPECIFIED; the layout call is what gives getChildAt(0) a row to
        // click.
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 400);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.getChildAt(0).performClick();

        // The share starts after a delay, so peek polls without consuming the intent and the
        // following get takes it.
        Jobs.waitFor("the share intent", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("the record's name", "standup.wav", stream.getLastPathSegment());
        // The shared file is expected under RecordStorage's temp folder, named after the record.
        assertTrue(stream.getPath(), new File(RecordStorage.getTmpDir(), "standup.wav").exists());
        try (InputStream in = local.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }
}
