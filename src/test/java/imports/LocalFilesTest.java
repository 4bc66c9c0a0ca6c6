/*
 * Covers the local files screen with one imported recording: renaming through the popup changes
 * the stored fileName, and deleting removes both the database row and its file. oneLocalRecording,
 * also used by LocalFileExportTest, logs in, shares a WAV with MainActivity, waits for the
 * database to hold one record, then opens LocalFileActivity and waits until its adapter lists it.
 */
package imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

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

import app.account2.UserManager;
import start.AppStart;
import stand.MediaDurations;

/** Local files (me tab): an imported recording is listed, renamed, deleted with its file (export: LocalFileExportTest). */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    @After
    public void tearDown() {
        MediaDurations.uninstall();
    }

    /** Imports one shared WAV file as a record and opens the local files screen listing it. */
    static LocalFileActivity oneLocalRecording() throws Exception {
        String userId = Jobs.login();
        MediaDurations.install();
        // Two seconds of 16 kHz 16-bit mono gives 16000 × 2 × 2 = 64000 data bytes plus a 44-byte
        // header, 64044 bytes in all.
        File shared = Jobs.wav(Jobs.storage("Download/standup.wav"), 2);
        MainActivity main = AppStart.main().get();
        // The share reaches the already running MainActivity through onNewIntent, as a share from
        // another app would.
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        TbRecordInfoDao dao = new TbRecordInfoDao(main);
        // Import finishes in the background, so waitFor polls up to 400 rounds before failing.
        Jobs.waitFor("the imported record", () -> dao.queryRecordAll(userId).size() == 1);

        LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        // Adapter and records are checked for null before the size, since the list loads after
        // setup.
        Jobs.waitFor("the local list", () -> local.getAdapter() != null && local.getAdapter().records != null && local.getAdapter().records.size() == 1);
        return local;
    }

    @Test
    public void aLocalRecordingIsListedAndRenamed() throws Exception {
        LocalFileActivity local = oneLocalRecording();
        TbRecordInfoDao dao = new TbRecordInfoDao(local);
        String userId = UserManager.Companion.getInstance().getUserId();

        // Select-all ticks the single row, which the rename and delete actions below then work on.
        local.findViewById(R.id.btn_select_all).performClick();
        local.findViewById(R.id.layout_rename).performClick();
        View rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) rename.findViewById(R.id.et_dialog_content)).setText("daily standup");
        rename.findViewById(R.id.tv_detail_confirm).performClick();
        // The new name is checked in the database rather than on screen; only the first record is
        // read because exactly one exists.
        Jobs.waitFor("the new name", () -> "daily standup".equals(dao.queryRecordAll(userId).get(0).fileName));

        assertEquals(1, local.getAdapter().records.size());
    }

    @Test
    public void aSelectedRecordingIsDeletedWithItsFile() throws Exception {
        LocalFileActivity local = oneLocalRecording();
        TbRecordInfoDao dao = new TbRecordInfoDao(local);
        String userId = UserManager.Companion.getInstance().getUserId();
        // The path is read and the file checked before deleting, so its absence afterwards shows
        // the delete removed it.
        String path = dao.queryRecordAll(userId).get(0).filePath;
        assertTrue(new File(path).exists());

        local.findViewById(R.id.btn_select_all).performClick();
        local.findViewById(R.id.layout_delete).performClick();

        Jobs.waitFor("the record and its file gone", () -> dao.queryRecordAll(userId).isEmpty() && !new File(path).exists());
        assertEquals(0, local.getAdapter().records.size());
    }
}
