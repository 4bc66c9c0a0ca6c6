/*
 * Both tests put WAV files on shared storage, sign in and open the audio-and-video import from the
 * main screen. One test imports every audio file from the folder page. The other finds one file by
 * name in LocalAvSearchActivity and hands it back. The records are then read through
 * TbRecordInfoDao and checked for length, format and copied file. MediaDurations is installed in
 * avImport() and uninstalled in tearDown.
 */
package imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.avimport.AVImportActivity;
import com.zenvivo.oversea.recorder.ui.activity.avimport.LocalAvSearchActivity;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FileListFragment;
import app.storage.KeyValueStore;
import start.AppStart;
import stand.MediaDurations;

@RunWith(RobolectricTestRunner.class)
public class AvImportTest {
    @After
    public void tearDown() {
        MediaDurations.uninstall();
    }

    /**
     * Set by avImport() so the tests can query this user's records.
     */
    private String userId;
    private MainActivity main;

    /** Three audio files on storage, two of one name in two folders; import → AV import, its folder tabs shown. */
    private AVImportActivity avImport() throws Exception {
        userId = Jobs.login();
        MediaDurations.install();
        // The last argument to wav shows up as timeLen 2, 3 and 9 below. The two interview.wav
        // files share a name but sit in different folders.
        Jobs.wav(Jobs.storage("Music/interview.wav"), 2);
        Jobs.wav(Jobs.storage("Download/lecture.wav"), 3);
        Jobs.wav(Jobs.storage("Download/interview.wav"), 9);

        main = AppStart.main().get();
        AVImportActivity av = Jobs.importFrom(main, R.string.label_import_audio_and_video, AVImportActivity.class);

        // At least two folder tabs have to show before the pages are used.
        Jobs.waitFor("the folder tabs", () -> av.binding.tabLayout.getTabCount() >= 2);
        return av;
    }

    @Test
    public void audioFilesOnStorageAreImportedAsRecords() throws Exception {
        AVImportActivity av = avImport();
        Jobs.waitFor("the audio page", () -> audioPage(av) != null);
        FileListFragment page = audioPage(av);
        RecyclerView list = ((SwipeRefreshRecycleView) page.requireView().findViewById(R.id.recycleView)).getRecyclerView();
        // All three storage files are listed, including both files named interview.wav.
        Jobs.waitFor("the audio files", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Measured and laid out at 1080×1920 before each click, so the holder at position i
            // exists even if the previous click changed the rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_item).performClick();
        }
        page.requireView().findViewById(R.id.btn_import_file).performClick();

        TbRecordInfoDao dao = new TbRecordInfoDao(main);
        // Import runs in the background, so this waits until three rows exist for this user.
        Jobs.waitFor("three imported records", () -> dao.queryRecordAll(userId).size() == 3);
        List<Long> lengths = new ArrayList<>();
        java.util.Set<String> files = new java.util.HashSet<>();
        for (TbRecordInfo r : dao.queryRecordAll(userId)) {
            lengths.add(r.timeLen);
            files.add(r.filePath);
            // Imported files are copies under an HxRecord path, not the original Music or Download
            // paths.
            assertTrue(r.filePath, r.filePath.contains("HxRecord"));
            assertEquals("wav", r.format);
            // each record keeps its own audio: the file holds as many seconds as the record says
            assertEquals(r.filePath, 44 + 32000 * r.timeLen, new java.io.File(r.filePath).length());
        }
        assertTrue(lengths.toString(), lengths.contains(2L) && lengths.contains(3L) && lengths.contains(9L));
        // Three different paths, so the two files with the same name did not overwrite each
        // other's copy.
        assertEquals("the two interview.wav files are kept apart", 3, files.size());
    }

    /** The search by name lists the storage files whose names match; the one chosen is imported and handed back. */
    @Test
    public void aFileFoundByNameIsImported() throws Exception {
        AVImportActivity av = avImport();
        // The page must have its view, its list and all three items before the search is opened.
        Jobs.waitFor("the audio page", () -> audioPage(av) != null && audioPage(av).getView().findViewById(R.id.recycleView) != null
                && ((SwipeRefreshRecycleView) audioPage(av).getView().findViewById(R.id.recycleView)).getRecyclerView().getAdapter() != null
                && ((SwipeRefreshRecycleView) audioPage(av).getView().findViewById(R.id.recycleView)).getRecyclerView().getAdapter().getItemCount() == 3);

        av.binding.iconRight.performClick();
        // The search is started for a result, so its intent is taken from the result queue.
        Intent open = shadowOf(av).getNextStartedActivityForResult().intent;
        LocalAvSearchActivity search = Robolectric.buildActivity(LocalAvSearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.etSearchInput)).setText("lect");
        RecyclerView list = ((SwipeRefreshRecycleView) search.findViewById(R.id.recycleView)).getRecyclerView();
        Jobs.waitFor("the matching file", () -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item).performClick();
        search.findViewById(R.id.btn_import_file).performClick();

        // The search finishes once its import is done.
        Jobs.waitFor("the search to hand back its import", search::isFinishing);
        TbRecordInfo record = (TbRecordInfo) shadowOf(search).getResultIntent().getSerializableExtra("tbRecordInfo");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The name is returned without its extension, with the 3-second length of lecture.wav.
        assertEquals("lecture", record.fileName);
        assertEquals(3L, record.timeLen);
        assertTrue(record.filePath, record.filePath.contains("HxRecord") && new java.io.File(record.filePath).exists());
        List<TbRecordInfo> stored = new TbRecordInfoDao(main).queryRecordAll(userId);
        // Only the chosen file was imported.
        assertEquals(1, stored.size());
        assertEquals(record.filePath, stored.get(0).filePath);

        // Back on the AV import page, with auto transfer on, the record goes on to the order's configuration.
        KeyValueStore.getInstance().encode("auto_transfer_setting", true);
        // The flag is set before the result is delivered, so the import page sees auto transfer on
        // when it handles the result.
        shadowOf(av).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Intent configure = shadowOf(av).getNextStartedActivity();
        assertEquals(ConfigurationActivity.class.getName(), configure.getComponent().getClassName());
        // The same imported record is passed on to the configuration screen.
        assertEquals(record.filePath, ((TbRecordInfo) configure.getSerializableExtra("tbRecordInfo")).filePath);
    }

    private static FileListFragment audioPage(AVImportActivity av) {
        for (Fragment f : av.getSupportFragmentManager().getFragments()) {
            // The audio page is the FileListFragment that has a view and whose folder-type
            // argument is 1.
            if (f instanceof FileListFragment && f.getView() != null
                    && f.requireArguments().getInt("bundle_key_param_folder_type") == 1) {
                return (FileListFragment) f;
            }
        }
        return null;
    }
}
