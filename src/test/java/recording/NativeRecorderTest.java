/*
 * Runs the native recorder screen end to end. openSheet taps the home record button and then the
 * recorder button, builds RecorderStartActivity from the intent those taps start, and waits until
 * its service binder reports recording. The tests then drive the screen through its views, the
 * back key, the phone's call state and the save button while the fixture's microphone supplies
 * timed tones. They check the WAV size, the local record, the recording service flag and the stub
 * server's totals. Each test gets a new RecordingFixture, whose close destroys the activities it
 * opened.
 */
package recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.recorder.RecorderStartActivity;
import com.zenvivo.oversea.recorder.service.RecordingService;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import stand.Microphone;
import start.AppStart;
import stubserver.StubServer;

/** The native recorder sheet, opened from the home page's record button. */
@RunWith(RobolectricTestRunner.class)
public class NativeRecorderTest {
    private RecordingFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new RecordingFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Two clicks are needed: record_button, then btn_record, and the intent check confirms that
     * the second one started the recorder screen. The final wait covers the binder arriving after
     * setup returns, so callers can use recordingBinder straight away.
     */
    private ActivityController<RecorderStartActivity> openSheet() throws Exception {
        MainActivity main = fixture.opened(AppStart.main()).get();
        main.findViewById(R.id.record_button).performClick();
        main.findViewById(R.id.btn_record).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RecorderStartActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<RecorderStartActivity> sheet =
                fixture.opened(Robolectric.buildActivity(RecorderStartActivity.class, next).setup());
        AppStart.waitFor(() -> sheet.get().recordingBinder != null && sheet.get().recordingBinder.isRecording());
        return sheet;
    }

    @Test
    public void recordPauseResumeAndSaveInAFolder() throws Exception {
        int folder = fixture.folder("Meetings");
        ActivityController<RecorderStartActivity> sheet = openSheet();
        RecorderStartActivity page = sheet.get();

        fixture.microphone.say(Microphone.tone(1000, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));
        // Waits for the sheet's own clock to count the first second heard before pausing.
        AppStart.waitFor(() -> page.elapsedSeconds >= 1);
        // The same button toggles: this click pauses, and the second click below resumes.
        page.findViewById(R.id.ib_pause_or_resume).performClick();
        assertTrue(page.recordingBinder.isPaused());
        fixture.microphone.say(Microphone.tone(500, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));
        page.findViewById(R.id.ib_pause_or_resume).performClick();
        fixture.microphone.say(Microphone.tone(1000, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));

        page.findViewById(R.id.tv_menu_name).performClick();
        // The folder picker fills its list asynchronously; more than one item means the server
        // folder made above has arrived next to at least one other entry.
        AppStart.waitFor(() -> page.menuPicker.isShowing()
                && ((androidx.recyclerview.widget.RecyclerView) page.menuPicker.getContentView()
                .findViewById(R.id.rv_listen)).getAdapter().getItemCount() > 1);
        androidx.recyclerview.widget.RecyclerView folders =
                page.menuPicker.getContentView().findViewById(R.id.rv_listen);
        // Measuring and laying out by hand gives the rows their views, so findViewByPosition can
        // return them; without a layout every lookup would return null.
        folders.measure(0, 0);
        folders.layout(0, 0, 1000, 2000);
        // Scans all rows for one whose text contains Meetings; if several match, the last one
        // wins, and -1 fails the assertion.
        int at = -1;
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            android.view.View row = folders.getLayoutManager().findViewByPosition(i);
            if (row != null && row.toString() != null && RecordingFixture.textOf(row).contains("Meetings")) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        folders.getLayoutManager().findViewByPosition(at).performClick();
        // Clicking the row selects that folder as currentListen, carrying the server's menuId.
        assertEquals(folder, page.currentListen.getMenuId());

        ((EditText) page.findViewById(R.id.et_content)).setText("Team meeting");
        // The WAV path is read before saving so the saved record can be compared with it.
        String wav = page.wavFilePath;
        page.findViewById(R.id.layout_save).performClick();
        AppStart.waitFor(() -> !fixture.records().isEmpty());

        List<TbRecordInfo> records = fixture.records();
        TbRecordInfo saved = records.get(0);
        assertEquals("Team meeting", saved.fileName);
        assertEquals(folder, saved.menuId);
        assertEquals(wav, saved.filePath);
        // 2 s of audio were kept, the half second said while paused was not.
        assertEquals(44 + 64000, new File(wav).length());
        // A timeLen of 2 matches the two seconds kept; the stub server's total of recorded seconds
        // for this user is expected to be 2 as well.
        assertEquals(2, saved.timeLen);
        assertFalse(RecordingService.isRunning);
        assertEquals(2, StubServer.recordSeconds(Long.parseLong(fixture.userId)));
    }

    @Test
    public void backThenDeleteKeepsNothing() throws Exception {
        ActivityController<RecorderStartActivity> sheet = openSheet();
        RecorderStartActivity page = sheet.get();
        fixture.microphone.say(Microphone.tone(1000, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));
        // The PCM path is kept so its deletion can be checked after the screen is gone.
        String pcm = page.pcmFilePath;

        // Back pauses the recording rather than leaving, and shows a dialog whose btn_delete
        // discards the take.
        page.onBackPressed();
        assertTrue(page.recordingBinder.isPaused());
        android.app.Dialog stop = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.btn_delete).performClick();
        // Destroying the sheet runs its teardown before the files, service and records are
        // checked; fixture.close later skips this already destroyed activity.
        sheet.pause().stop().destroy();

        assertFalse(new File(pcm).exists());
        assertFalse(new File(page.wavFilePath).exists());
        assertFalse(RecordingService.isRunning);
        assertTrue(fixture.records().isEmpty());
    }

    @Test
    public void aCallPausesTheSheetAndItsEndResumes() throws Exception {
        RecorderStartActivity page = openSheet().get();
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager)
                fixture.app.getSystemService(android.content.Context.TELEPHONY_SERVICE);

        // A ringing call pauses recording at once and a return to idle resumes it, with no looper
        // idling in between.
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(page.recordingBinder.isPaused());
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE, null);
        assertFalse(page.recordingBinder.isPaused());
    }

    @Test
    public void lessThanOneSecondIsNotSaved() throws Exception {
        RecorderStartActivity page = openSheet().get();

        // Saving straight after start, before a second has been counted, is refused: the save
        // button stays clickable and the service keeps running.
        page.findViewById(R.id.layout_save).performClick();

        assertTrue(page.saveButton.isClickable());
        assertTrue(RecordingService.isRunning);
    }
}
