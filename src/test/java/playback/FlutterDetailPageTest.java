/*
 * Each test starts from a signed-in user with an uploaded recording named Standup. It opens
 * FlutterRootThrioActivity from the intent of the home-list row, listens on PLAY with DartPage,
 * and announces the detail route. Tests then call methods on COMMON, PLAY and CACHE and read the
 * state back from the answers, the database, the play service, or the platform's playStatusChange
 * and notifyCurrentDuration calls, through status() and position(). The cases are playback and
 * speed, marks and the cached transcript, rename and delete, and the noise-reduction switch.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

import android.content.Intent;

import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.flutter.FlutterRootThrioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.flutter.channel.MethodCall;
import stand.MediaPlayback;

/**
 * The Flutter detail page ("/idiyun/audioDetail") of an uploaded recording, opened from the home
 * list. With no Dart here, DartPage sends the page's channel calls and reads the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterDetailPageTest {
    /**
     * Names of the channels the page's calls travel on; they are package-private so
     * DownloadShareTest can use them too.
     */
    static final String COMMON = "_method_CommonMethodChannel";
    static final String PLAY = "_method_AudioPlayMethodChannel";
    static final String CACHE = "_method_NativeCacheMethodChannel";

    private PlaybackFixture user;
    private TbRecordInfo record;
    /**
     * The controller is kept so tearDown can take the page through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<FlutterRootThrioActivity> pageController;
    private FlutterRootThrioActivity page;
    private DartPage dart;

    @Before
    public void openDetailPage() throws Exception {
        MediaPlayback.install();
        user = PlaybackFixture.signedIn("detail@example.com");
        record = user.uploadedRecording("Standup", 10);
        Intent intent = PlaybackFixture.openFromList(PlaybackFixture.startApp(), "Standup");
        assertEquals(FlutterRootThrioActivity.class.getName(), intent.getComponent().getClassName());
        pageController = Robolectric.buildActivity(FlutterRootThrioActivity.class, intent).setup();
        page = pageController.get();
        dart = new DartPage(page.getFlutterEngine().getDartExecutor().getBinaryMessenger()).listen(PLAY);
        assertEquals(true, dart.call(COMMON, "notifyRouteUrl", map("route", "/idiyun/audioDetail")).result());
    }

    @After
    public void tearDown() {
        // The user leaves the page: it leaves the event bus, so the next test's channel calls reach only its own page.
        pageController.pause().stop().destroy();
        MediaPlayback.uninstall();
    }

    @Test
    public void playsPausesSeeksAndRemembersTheSpeed() {
        DartPage.Answer info = dart.call(COMMON, "getAudioRecordInfo", map("fileId", record.fileId));
        waitFor(info::answered);
        Map<?, ?> first = (Map<?, ?>) info.result();
        // Before any change, the page reports the record's local path and a speed of 1.0, which
        // arrives as a Double.
        assertEquals(record.filePath, first.get("audioLocalUrl"));
        assertEquals(1.0, first.get("audioPlaySpeed"));

        dart.call(PLAY, "play", map("startTime", 0));
        // The test expects status 0 after play and 1 after pause; status() gives -1 until a
        // playStatusChange call has come.
        waitFor(() -> status() == 0);
        waitFor(() -> dart.lastArguments(PLAY, "notifyCurrentDuration") != null);

        dart.call(PLAY, "pause", null);
        waitFor(() -> status() == 1);

        dart.call(PLAY, "seekToTime", map("startTime", 6000));
        waitFor(() -> status() == 0);
        // The progress read right after the seek is only used to check that it carries this
        // record's fileId; position() is polled on its own until it reaches 6000.
        Map<?, ?> progress = (Map<?, ?>) dart.lastArguments(PLAY, "notifyCurrentDuration");
        waitFor(() -> position() >= 6000);
        assertEquals(record.fileId, progress.get("fileId"));

        // The speed is stored in the cache and applied to the player by separate calls;
        // getAudioRecordInfo below must report the cached 1.5.
        dart.call(CACHE, "setCacheValueForKey", map("key", "audioPlaySpeed", "value", 1.5));
        dart.call(PLAY, "setupSpeed", map("speed", 1.5));
        waitFor(() -> page.audioDetailView.playBinder.service.mediaPlayer.getPlaybackParams().getSpeed() == 1.5f);
        DartPage.Answer again = dart.call(COMMON, "getAudioRecordInfo", map("fileId", record.fileId));
        waitFor(again::answered);
        assertEquals(1.5, ((Map<?, ?>) again.result()).get("audioPlaySpeed"));
        // After the seek, the status went back to 0, and getAudioRecordInfo reports the same.
        assertEquals(0, ((Map<?, ?>) again.result()).get("audioPlayStatus"));
    }

    @Test
    public void keepsMarksAndTheCachedTranscript() {
        // A mark as JSON text; its appMarkTime of 77 is the value getMarkUpdateTimeForKey must
        // return below.
        String mark = "{\"fileId\":\"" + record.fileId + "\",\"timeStamp\":3000,\"appMarkTime\":77,\"content\":\"intro\"}";
        DartPage.Answer added = dart.call(COMMON, "addCacheMark", map("fileId", record.fileId, "mark", mark));
        assertEquals(true, added.result());
        String list = (String) dart.call(COMMON, "getMarkListByFileId", map("fileId", record.fileId)).result();
        assertTrue(list, list.contains("\"timeStamp\":3000"));
        assertEquals(77L, dart.call(COMMON, "getMarkUpdateTimeForKey", map("key", record.fileId)).result());

        String two = "[{\"fileId\":\"" + record.fileId + "\",\"timeStamp\":1000},{\"fileId\":\"" + record.fileId + "\",\"timeStamp\":2000}]";
        // coverCacheMarks replaces the marks: afterwards the 3000 mark is gone and only the marks
        // at 1000 and 2000 are left.
        assertEquals(true, dart.call(COMMON, "coverCacheMarks", map("fileId", record.fileId, "marks", two, "updateTime", 99L)).result());
        list = (String) dart.call(COMMON, "getMarkListByFileId", map("fileId", record.fileId)).result();
        assertFalse(list.contains("3000"));
        assertTrue(list.contains("1000") && list.contains("2000"));

        assertEquals(true, dart.call(COMMON, "setCacheRecordContent", map("fileId", record.fileId,
                "contentJson", "[{\"text\":\"hello\"}]", "contentText", "hello", "updateTime", 5L, "separation", 1, "spkNumber", 2)).result());
        Map<?, ?> cached = (Map<?, ?>) dart.call(COMMON, "getCacheRecordContent", map("fileId", record.fileId)).result();
        assertEquals("hello", cached.get("contentText"));
        assertEquals(2, cached.get("spkNumber"));
        // An unknown fileId gets an empty map, not null and not an error.
        assertTrue(((Map<?, ?>) dart.call(COMMON, "getCacheRecordContent", map("fileId", "404")).result()).isEmpty());
    }

    @Test
    public void renamesAndDeletesTheRecord() {
        TbRecordInfoDao dao = new TbRecordInfoDao(RuntimeEnvironment.getApplication());
        // The local recordLID goes as text under the key fileId; the record is then looked up by
        // its server fileId to check the new name.
        dart.call(COMMON, "modifyLocalFileName", map("fileId", String.valueOf(record.recordLID), "name", "Retro"));
        assertEquals("Retro", dao.queryRecordByFileId(record.fileId).fileName);

        Map<String, Object> data = map("fileId", record.fileId, "recordLID", record.recordLID);
        assertEquals(true, dart.call(COMMON, "deleteLocalAudioRecord", map("data", data)).result());
        // The delete answers true at once, but the row disappears later, hence the polling.
        waitFor(() -> dao.queryRecordByFileId(record.fileId) == null);
    }

    @Test
    public void noiseReductionContinuesFromTheSamePoint() {
        dart.call(PLAY, "play", map("startTime", 0));
        waitFor(() -> status() == 0);
        dart.call(PLAY, "seekToTime", map("startTime", 4000));
        waitFor(() -> position() >= 4000);
        dart.call(PLAY, "pause", null);
        waitFor(() -> status() == 1);
        // The position at the pause is the reference point for where noise-reduced playback
        // resumes.
        int pausedAt = position();

        dart.call(PLAY, "noiseSwitch", map("noiseStatus", true));
        assertEquals(Map.of("noiseStatus", true), dart.lastArguments(PLAY, "audioNoiseStatus"));
        // Together with the next check, playback must resume past pausedAt but within 3000 of it:
        // paused at 4100, a position from 4101 up to 7099 passes.
        waitFor(() -> status() == 0 && position() > pausedAt);
        assertTrue(position() < pausedAt + 3000);
        // The noise-reduced audio must be found as .wav files in the app's noise_cancel folder.
        java.io.File[] parts = new java.io.File(com.zenvivo.oversea.recorder.util.IdeaCloudUtils.getIdeaCloudPath(page, "noise_cancel")).listFiles((d, n) -> n.endsWith(".wav"));
        assertTrue(parts.length > 0);

        dart.call(PLAY, "noiseSwitch", map("noiseStatus", false));
        assertEquals(Map.of("noiseStatus", false), dart.lastArguments(PLAY, "audioNoiseStatus"));
        // Switching off reloads the plain recording on a worker thread; it plays again before the page is left.
        com.zenvivo.oversea.recorder.play.core.RecordPlayService service = page.audioDetailView.playBinder.service;
        waitFor(() -> service.playState == 1 && !service.isNoiseCancelRecord(service.getCurrentRecord()));
    }

    int status() {
        Object args = dart.lastArguments(PLAY, "playStatusChange");
        // Gives -1 until a playStatusChange call has come, and otherwise that call's status field
        // as an Integer.
        return args == null ? -1 : (Integer) ((Map<?, ?>) args).get("status");
    }

    int position() {
        Object args = dart.lastArguments(PLAY, "notifyCurrentDuration");
        return args == null ? -1 : (Integer) ((Map<?, ?>) args).get("currentDuration");
    }

    /**
     * Builds a map from alternating keys and values: map("a", 1, "b", 2) gives {a=1, b=2}. Keys
     * must be Strings, and an odd number of arguments throws ArrayIndexOutOfBoundsException.
     */
    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
