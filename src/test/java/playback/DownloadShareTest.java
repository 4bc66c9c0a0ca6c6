package playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.AudioDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stand.MediaPlayback;
import stubserver.StubServer;

/**
 * The transcript page of a recording kept only on the server (its local copy is gone), opened
 * from the home list: downloading its audio from the menu, and copying its share link.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadShareTest {
    private PlaybackFixture user;
    private TbRecordInfo record;
    private Intent intent;
    private AudioDetailActivity page;

    @Before
    public void openCloudRecord() throws Exception {
        MediaPlayback.install();
        user = PlaybackFixture.signedIn("cloud@example.com");
        record = user.uploadedRecording("Interview", 8);
        StubServer.finishTranscription(Long.parseLong(record.fileId), "Thanks for coming in today.");
        new File(record.filePath).delete();
        record.filePath = "";
        record.fileStatus = 2;
        new TbRecordInfoDao(RuntimeEnvironment.getApplication()).updateRecord(record);
        intent = PlaybackFixture.openFromList(PlaybackFixture.startApp(), "Interview");
        page = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        waitFor(() -> page.recordBean != null);
    }

    @After
    public void tearDown() {
        MediaPlayback.uninstall();
    }

    @Test
    public void downloadsTheAudioAndOffersToShareIt() throws Exception {
        assertTrue(!page.recordBean.isHaveDownload());
        page.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // not on Wi-Fi: confirm the cost

        TbRecordInfoDao dao = new TbRecordInfoDao(RuntimeEnvironment.getApplication());
        waitFor(() -> !dao.queryRecordByFileId(record.fileId).filePath.isEmpty());
        File saved = new File(dao.queryRecordByFileId(record.fileId).filePath);
        assertArrayEquals(StubServer.audio(Long.parseLong(record.fileId)), Files.readAllBytes(saved.toPath()));
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> sheet != null && sheet.isShowing());
        assertEquals(saved.getPath(), ((app.ui.popup.ShareDialog) sheet).getFilePath());

        AudioDetailActivity again = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        waitFor(() -> again.recordBean != null && again.recordBean.isHaveDownload());
    }

    @Test
    public void copiesAShareLinkAnotherUserCanOpen() throws Exception {
        page.findViewById(R.id.ivShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_layout1).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.getPrimaryClip() != null);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.startsWith("cloud shared \"Interview\"")); // the user's name, as the server gave it at sign-in

        JsonObject shared = PlaybackFixture.signedUp("friend@example.com")
                .post("api/v2/share/get_share_msg_detail_by_share_content", "shareContent", text).getAsJsonObject("data");
        assertEquals(record.fileId, shared.getAsJsonArray("audios").get(0).getAsJsonObject().get("fileId").getAsString());
    }
}
