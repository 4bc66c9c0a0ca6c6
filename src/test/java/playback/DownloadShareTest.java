/*
 * Robolectric tests built on PlaybackFixture. setUp signs a user in, uploads a recording named
 * Interview, then deletes its local file and blanks filePath, so that only the server copy is
 * left. Most tests mark the recording transcribed on StubServer and in the local database, start
 * the app, and take the intent the home-list row produces. That intent builds AudioDetailActivity
 * or FlutterRootThrioActivity. Results are checked against StubServer.audio and the local
 * database, polling with AppStart.waitFor, and MediaPlayback is installed around each test.
 */
package playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.zenvivo.oversea.recorder.flutter.FlutterRootThrioActivity;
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
import java.util.HashMap;
import java.util.Map;

import app.state.DownloadState;
import stand.MediaPlayback;
import stubserver.StubServer;

/**
 * A recording kept only on the server (its local copy is gone), opened from the home list: the
 * transcript page downloads its audio from the menu and copies its share link; the Flutter detail
 * page downloads it over its channel and then plays the local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadShareTest {
    private PlaybackFixture user;
    private TbRecordInfo record;
    private Intent intent;
    private AudioDetailActivity page;

    @Before
    public void keepTheRecordOnTheServerOnly() throws Exception {
        MediaPlayback.install();
        user = PlaybackFixture.signedIn("cloud@example.com");
        record = user.uploadedRecording("Interview", 8);
        // The file is deleted and filePath is cleared only in memory; the database keeps the old
        // path until a later updateRecord writes this object.
        new File(record.filePath).delete();
        record.filePath = "";
    }

    /** Opens the transcript page of the transcribed recording from the home list. */
    private void openTranscript() throws Exception {
        tapTranscribedRow();
        page = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        // recordBean is filled in after setup, so the page is only used once it is non-null.
        waitFor(() -> page.recordBean != null);
    }

    /** Taps the home row of the recording once it is transcribed; the tap asks for the transcript page. */
    private void tapTranscribedRow() throws Exception {
        StubServer.finishTranscription(Long.parseLong(record.fileId), "Thanks for coming in today.");
        // fileStatus 2 is stored with the record. updateRecord also writes the empty filePath set
        // in setUp.
        record.fileStatus = 2;
        new TbRecordInfoDao(RuntimeEnvironment.getApplication()).updateRecord(record);
        // openFromList gives back the intent the tap on the "Interview" row starts; the tests
        // build the page from it themselves.
        intent = PlaybackFixture.openFromList(PlaybackFixture.startApp(), "Interview");
    }

    @After
    public void tearDown() {
        MediaPlayback.uninstall();
    }

    @Test
    public void downloadsTheAudioAndOffersToShareIt() throws Exception {
        openTranscript();
        // Before the download, the page knows the record has no local copy.
        assertFalse(page.recordBean.isHaveDownload());
        page.findViewById(R.id.ivMore).performClick();
        // The menu's download item opens a dialog whose confirm button is clicked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // not on Wi-Fi: confirm the cost

        TbRecordInfoDao dao = new TbRecordInfoDao(RuntimeEnvironment.getApplication());
        // Done once the database row for this fileId has a non-empty filePath again, that is once
        // a file has been saved.
        waitFor(() -> !dao.queryRecordByFileId(record.fileId).filePath.isEmpty());
        File saved = new File(dao.queryRecordByFileId(record.fileId).filePath);
        assertArrayEquals(StubServer.audio(Long.parseLong(record.fileId)), Files.readAllBytes(saved.toPath()));
        // After saving, a share popup shows the saved path; the cast checks that the latest popup
        // is the ShareDialog.
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals(saved.getPath(), ((app.ui.popup.ShareDialog) sheet).getFilePath());

        // A fresh page built from the same intent must see the record as downloaded, so the state
        // is read from storage and not from the first page.
        AudioDetailActivity again = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        waitFor(() -> again.recordBean != null && again.recordBean.isHaveDownload());
    }

    /** The recording was deleted for good on another phone, so the page gets no details; exporting its audio still states the cost. */
    @Test
    public void exportingTheAudioStatesItsSizeWhenTheDetailsFailedToLoad() throws Exception {
        tapTranscribedRow();
        // The record is deleted, then removed from the recycle bin, so the server no longer has it
        // when the page asks for its details.
        user.post("api/v1/audio/record/delete_record", "fileId", record.fileId);
        user.post("api/v2/recycle_bin/delete/audio", "fileIds", record.fileId);
        page = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        // Waiting for the info request only shows that the page asked; the failed answer itself is
        // not checked.
        waitFor(() -> StubServer.lastRequest("sys-voiceclub-web/api/v1/audio/info") != null);

        page.findViewById(R.id.ivShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_layout3).performClick();
        // The expected tip is prefix + size text + suffix, with the size taken from the local
        // record, so it holds without the server's details.
        String cost = page.getString(R.string.export_audio_data_tip_prefix) + record.getFileSizeStr()
                + page.getString(R.string.export_audio_data_tip_suffix);
        assertTrue(PlaybackFixture.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cost));
    }

    @Test
    public void copiesAShareLinkAnotherUserCanOpen() throws Exception {
        openTranscript();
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

    /** The Flutter detail page downloads the audio, polls until it is done, then plays the local copy. */
    @Test
    public void theFlutterPageDownloadsThenPlaysTheLocalCopy() throws Exception {
        // Writes the cleared filePath to the database. This test skips tapTranscribedRow and
        // builds the Flutter page from the row's intent.
        new TbRecordInfoDao(RuntimeEnvironment.getApplication()).updateRecord(record);
        intent = PlaybackFixture.openFromList(PlaybackFixture.startApp(), "Interview");
        FlutterRootThrioActivity flutter = Robolectric.buildActivity(FlutterRootThrioActivity.class, intent).setup().get();
        // PLAY is listened to before any call, so the platform's playback notifications are
        // recorded from the start.
        DartPage dart = new DartPage(flutter.getFlutterEngine().getDartExecutor().getBinaryMessenger()).listen(FlutterDetailPageTest.PLAY);
        // Announces the detail route before the other calls on COMMON are made.
        dart.call(FlutterDetailPageTest.COMMON, "notifyRouteUrl", FlutterDetailPageTest.map("route", "/idiyun/audioDetail"));

        HashMap<String, Object> data = new HashMap<>(record.conversionToFlutterMap());
        data.put("audioRemoteUrl", data.remove("audioPath")); // the Dart record's name for it (TbRecordInfo.readFromMap)
        assertEquals(true, dart.call(FlutterDetailPageTest.COMMON, "downloadAudioFile", FlutterDetailPageTest.map("data", data)).result());
        // The answer to this poll may arrive after call() returns, hence the waitFor on answered.
        DartPage.Answer poll = dart.call(FlutterDetailPageTest.COMMON, "getAudioRecordDownloadInfo", FlutterDetailPageTest.map("fileId", record.fileId));
        waitFor(poll::answered);
        // status is compared with the ordinal of DownloadState.finish, so the enum's order is part
        // of what goes over the channel.
        assertEquals(DownloadState.finish.ordinal(), ((Map<?, ?>) poll.result()).get("status"));

        DartPage.Answer info = dart.call(FlutterDetailPageTest.COMMON, "getAudioRecordInfo", FlutterDetailPageTest.map("fileId", record.fileId));
        waitFor(info::answered);
        // audioLocalUrl now names the downloaded file, whose bytes must match the server's audio.
        File local = new File((String) ((Map<?, ?>) info.result()).get("audioLocalUrl"));
        assertArrayEquals(StubServer.audio(Long.parseLong(record.fileId)), Files.readAllBytes(local.toPath()));
        dart.call(FlutterDetailPageTest.PLAY, "play", FlutterDetailPageTest.map("startTime", 0));
        // A first notifyCurrentDuration call on PLAY shows that playback of the local copy has
        // begun.
        waitFor(() -> dart.lastArguments(FlutterDetailPageTest.PLAY, "notifyCurrentDuration") != null);
    }
}
