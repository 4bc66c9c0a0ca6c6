package imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.ImportInstructionActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.avimport.AVImportActivity;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FileListFragment;
import start.AppStart;
import stand.MediaDurations;

@RunWith(RobolectricTestRunner.class)
public class AvImportTest {
    @After
    public void tearDown() {
        MediaDurations.uninstall();
    }

    @Test
    public void audioFilesOnStorageAreImportedAsRecords() throws Exception {
        String userId = Jobs.login();
        MediaDurations.install();
        Jobs.wav(Jobs.storage("Music/interview.wav"), 2);
        Jobs.wav(Jobs.storage("Download/lecture.wav"), 3);

        MainActivity main = AppStart.main().get();
        main.findViewById(R.id.btn_gallery).performClick();
        ImportInstructionActivity guide = Jobs.next(main, ImportInstructionActivity.class);
        guide.findViewById(R.id.audio_video_import).performClick();
        AVImportActivity av = Jobs.next(guide, AVImportActivity.class);

        Jobs.waitFor("the folder tabs", () -> av.binding.tabLayout.getTabCount() >= 2);
        Jobs.waitFor("the audio page", () -> audioPage(av) != null);
        FileListFragment page = audioPage(av);
        RecyclerView list = ((SwipeRefreshRecycleView) page.requireView().findViewById(R.id.recycleView)).getRecyclerView();
        Jobs.waitFor("the audio files", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_item).performClick();
        }
        System.out.println("DBG btn=" + ((android.widget.TextView) page.requireView().findViewById(R.id.btn_import_file)).getText());
        page.requireView().findViewById(R.id.btn_import_file).performClick();

        TbRecordInfoDao dao = new TbRecordInfoDao(main);
        Jobs.waitFor("two imported records", () -> dao.queryRecordAll(userId).size() == 2);
        List<Long> lengths = new ArrayList<>();
        for (TbRecordInfo r : dao.queryRecordAll(userId)) {
            lengths.add(r.timeLen);
            assertTrue(r.filePath, r.filePath.contains("HxRecord"));
            assertEquals("wav", r.format);
        }
        assertTrue(lengths.toString(), lengths.contains(2L) && lengths.contains(3L));
    }

    private static FileListFragment audioPage(AVImportActivity av) {
        for (Fragment f : av.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileListFragment && f.getView() != null
                    && f.requireArguments().getInt("bundle_key_param_folder_type") == 1) {
                return (FileListFragment) f;
            }
        }
        return null;
    }
}
