/*
 * Drives the Flutter record page from the Dart side: a DartPage bound to the page engine's binary
 * messenger calls the record channel's methods the way the page's Dart code would, and the tests
 * check what the native side does. setUp opens the home screen, routes to the voice record page,
 * builds that activity from the intent the home screen started, and announces the route on the
 * common channel. Every test calls startRecording first, and the fixture's microphone supplies the
 * audio. Results are checked in the saved WAV, the local records and marks, and the stub server's
 * copy, and tearDown closes the fixture so no recording outlives a test.
 */
package recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.flutter.FlutterRootThrioActivity;
import com.zenvivo.oversea.recorder.flutter.FlutterRouter;
import com.zenvivo.oversea.recorder.service.RecordingService;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import audio.RecordStorage;
import playback.DartPage;
import stand.Microphone;
import start.AppStart;
import stubserver.StubServer;

/** The Flutter record page: its Dart side drives the recording over the VoiceRecordPlugin channel. */
@RunWith(RobolectricTestRunner.class)
public class FlutterRecordPageTest {
    /**
     * Channel name used both to listen for native-to-Dart calls and to send the record methods.
     */
    private static final String RECORD = "_method_VoiceRecordMethodChannel";
    private RecordingFixture fixture;
    private DartPage dart;
    private FlutterRootThrioActivity page;

    @Before
    public void setUp() throws Exception {
        fixture = new RecordingFixture();
        MainActivity main = fixture.opened(AppStart.main()).get();
        // FlutterRouter.open starts the page from the main activity; Robolectric only records that
        // start, so the next line takes the intent and builds the activity by hand.
        FlutterRouter.open("/idiyun/voiceRecord", Collections.emptyMap());
        Intent next = shadowOf(main).getNextStartedActivity();
        page = fixture.opened(Robolectric.buildActivity(FlutterRootThrioActivity.class, next).setup()).get();
        // Listening on RECORD before any call is made lets lastArguments later report what native
        // sent to the page, such as recorderInterruptionBegan.
        dart = new DartPage(page.getFlutterEngine().getDartExecutor().getBinaryMessenger()).listen(RECORD);
        // The native side learns which route the page shows; the assertion below expects
        // voiceRecordView to exist once this call has been handled.
        dart.call("_method_CommonMethodChannel", "notifyRouteUrl", map("route", "/idiyun/voiceRecord"));
        assertNotNull(page.voiceRecordView);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Builds a method-call argument map from alternating key/value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Starts capture and waits until it really runs, meaning a backup PCM file exists, the
     * microphone reports served() >= 0 and the service flag is up. Only then is the one-second
     * tone said, so it lands in the recording, and awaitHeard confirms the microphone delivered
     * it.
     */
    private void startRecording() throws Exception {
        assertEquals(true, dart.call(RECORD, "startRecord", null).result());
        AppStart.waitFor(() -> {
            String[] pcm = new File(RecordStorage.getPcmBackupDir()).list();
            return pcm != null && pcm.length > 0 && fixture.microphone.served() >= 0 && RecordingService.isRunning;
        });
        fixture.microphone.say(Microphone.tone(1000, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));
    }

    @Test
    public void recordPauseMarkTitleAndSave() throws Exception {
        startRecording();
        dart.call(RECORD, "pauseRecord", null);
        fixture.microphone.say(Microphone.tone(500, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));
        dart.call(RECORD, "resumeRecord", null);
        fixture.microphone.say(Microphone.tone(1000, 20000));
        assertTrue(fixture.microphone.awaitHeard(5000));
        // While the last tone is being heard, the page is expected to read a volume of exactly
        // 1.0.
        DartPage.Answer volume = dart.call(RECORD, "getCurrentVolume", null);
        assertEquals(1.0, (Double) volume.result(), 0.0);
        // The mark at 1500 ms, the 2000 ms duration and the title are all pushed before
        // stopRecord, so saveRecord can store them with the file.
        dart.call(RECORD, "sendMarkInfoToNative", map("markTimestamp", 1500));
        dart.call(RECORD, "sendRecordDurationToNative", map("duration", 2000));
        dart.call(RECORD, "sendRecordTitleToNative", map("title", "Standup"));
        dart.call(RECORD, "stopRecord", null);
        // stopRecord is expected to end the service at once, with no waiting.
        assertFalse(RecordingService.isRunning);
        dart.call(RECORD, "saveRecord", map("recordName", "Standup", "recordDuration", 2000));
        // Saving finishes asynchronously; the wait ends when the first record has isLoad2Net set,
        // after which the server's copy is checked.
        AppStart.waitFor(() -> !fixture.records().isEmpty() && fixture.records().get(0).isLoad2Net);

        TbRecordInfo saved = fixture.records().get(0);
        assertEquals("Standup", saved.fileName);
        assertEquals(2, saved.timeLen);
        // A 44-byte WAV header plus 64000 bytes: two one-second tones at 32000 bytes a second. The
        // 500 ms tone said while paused is absent.
        assertEquals(44 + 64000, new File(saved.filePath).length());
        List<JsonObject> onServer = StubServer.records(Long.parseLong(fixture.userId));
        assertEquals(1, onServer.size());
        assertEquals(saved.fileId, onServer.get(0).get("fileId").getAsString());
        assertEquals("Standup", onServer.get(0).get("fileName").getAsString());
        List<AudioMark> marks = fixture.marks(saved.fileId);
        assertEquals(1, marks.size());
        assertEquals(1500, marks.get(0).getTimeStamp());
    }

    @Test
    public void lostAudioFocusPausesAndTellsThePage() throws Exception {
        startRecording();
        AudioManager audio = (AudioManager) fixture.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Calls the listener the app registered with its last focus request, as if the system took
        // focus away for a moment.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppStart.waitFor(() -> dart.lastArguments(RECORD, "recorderInterruptionBegan") != null);

        fixture.microphone.say(Microphone.tone(500, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));
        dart.call(RECORD, "stopRecord", null);
        File[] pcm = new File(RecordStorage.getPcmBackupDir()).listFiles();
        // Only the first second survives (32000 bytes), so the 500 ms tone said after the focus
        // loss was not written; this shows that the loss paused capture.
        assertEquals(32000, pcm[0].length());
    }

    @Test
    public void cancelKeepsNothingAndALaterStartRecordsAgain() throws Exception {
        startRecording();
        // Cancel is expected to stop the service synchronously, and the second startRecording
        // shows that a new capture can begin after it.
        dart.call(RECORD, "cancelRecord", null);
        assertFalse(RecordingService.isRunning);
        startRecording();
        dart.call(RECORD, "cancelRecord", null);

        assertFalse(RecordingService.isRunning);
        // Neither cancelled capture leaves a record for the user.
        assertTrue(fixture.records().isEmpty());
    }
}
