package imports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.ui.activity.LocalFileActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.RecordListAdapter;
import audio.RecordStorage;
import com.zenvivo.oversea.recorder.flutter.FlutterRootThrioActivity;

import start.AppStart;
import stand.MediaDurations;

/** Local files (me tab): an imported recording is listed, renamed, deleted with its file, exported. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    private String userId;
    private TbRecordInfoDao dao;

    @After
    public void tearDown() {
        MediaDurations.uninstall();
    }

    /** Imports one shared WAV file as a record and opens the local files screen listing it. */
    private LocalFileActivity oneLocalRecording() throws Exception {
        userId = Jobs.login();
        MediaDurations.install();
        File shared = Jobs.wav(Jobs.storage("Download/standup.wav"), 2);
        MainActivity main = AppStart.main().get();
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        dao = new TbRecordInfoDao(main);
        Jobs.waitFor("the imported record", () -> dao.queryRecordAll(userId).size() == 1);

        LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        Jobs.waitFor("the local list", () -> local.getAdapter() != null && local.getAdapter().records != null && local.getAdapter().records.size() == 1);
        return local;
    }

    @Test
    public void aLocalRecordingIsListedAndRenamed() throws Exception {
        LocalFileActivity local = oneLocalRecording();

        local.findViewById(R.id.btn_select_all).performClick();
        local.findViewById(R.id.layout_rename).performClick();
        View rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) rename.findViewById(R.id.et_dialog_content)).setText("daily standup");
        rename.findViewById(R.id.tv_detail_confirm).performClick();
        Jobs.waitFor("the new name", () -> "daily standup".equals(dao.queryRecordAll(userId).get(0).fileName));

        assertEquals(1, local.getAdapter().records.size());
    }

    @Test
    public void aSelectedRecordingIsDeletedWithItsFile() throws Exception {
        LocalFileActivity local = oneLocalRecording();
        String path = dao.queryRecordAll(userId).get(0).filePath;
        assertTrue(new File(path).exists());

        local.findViewById(R.id.btn_select_all).performClick();
        local.findViewById(R.id.layout_delete).performClick();

        Jobs.waitFor("the record and its file gone", () -> dao.queryRecordAll(userId).isEmpty() && !new File(path).exists());
        assertEquals(0, local.getAdapter().records.size());
    }

    /** A tap opens the record's detail page; selected, it goes through the share dialog to an app as its file. */
    @Test
    public void aRecordingOpensOnATapAndIsExportedToAnApp() throws Exception {
        LocalFileActivity local = oneLocalRecording();
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.SendActivity");
        shadowOf(local.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("audio/*");
        shadowOf(local.getPackageManager()).addIntentFilterForActivity(mail, filter);
        RecyclerView rows = local.recordList.slideRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlutterRootThrioActivity.class.getName(), detail.getComponent().getClassName());
        Map<?, ?> route = (Map<?, ?>) detail.getSerializableExtra("NAVIGATION_ROUTE_SETTINGS");
        assertEquals("/idiyun/audioDetail", route.get("url"));
        String path = dao.queryRecordAll(userId).get(0).filePath;

        ((RecordListAdapter.RecordItemHolder) rows.findViewHolderForAdapterPosition(0)).checkIcon.performClick();
        local.findViewById(R.id.layout_export).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView apps = sheet.findViewById(R.id.rv_activity_infos);
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 400);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.getChildAt(0).performClick();

        Jobs.waitFor("the share intent", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("the record's name", "standup.wav", stream.getLastPathSegment());
        assertTrue(stream.getPath(), new File(RecordStorage.getTmpDir(), "standup.wav").exists());
        try (InputStream in = local.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }
}
