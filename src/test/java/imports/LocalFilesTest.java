package imports;

import static org.junit.Assert.assertEquals;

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

import start.AppStart;
import stand.MediaDurations;

/** Local files (me tab): an imported recording is listed and renamed. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    @After
    public void tearDown() {
        MediaDurations.uninstall();
    }

    @Test
    public void aLocalRecordingIsListedAndRenamed() throws Exception {
        String userId = Jobs.login();
        MediaDurations.install();
        File shared = Jobs.wav(Jobs.storage("Download/standup.wav"), 2);
        MainActivity main = AppStart.main().get();
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        TbRecordInfoDao dao = new TbRecordInfoDao(main);
        Jobs.waitFor("the imported record", () -> dao.queryRecordAll(userId).size() == 1);

        LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        Jobs.waitFor("the local list", () -> local.getAdapter() != null && local.getAdapter().records != null && local.getAdapter().records.size() == 1);

        local.findViewById(R.id.btn_select_all).performClick();
        local.findViewById(R.id.layout_rename).performClick();
        View rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) rename.findViewById(R.id.et_dialog_content)).setText("daily standup");
        rename.findViewById(R.id.tv_detail_confirm).performClick();
        Jobs.waitFor("the new name", () -> "daily standup".equals(dao.queryRecordAll(userId).get(0).fileName));

        assertEquals(1, local.getAdapter().records.size());
    }
}
