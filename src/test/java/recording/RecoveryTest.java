/*
 * Checks the home screen's offer to recover an unfinished recording. interruptedRecording drives a
 * RecordingService built directly by Robolectric: it records 1.5 s with a 700 ms mark under the
 * title Interview, then stops without writing the WAV. Each test then opens the main screen and
 * looks for the recovery dialog by its text. Accepting turns the backup into a WAV, plus a record
 * with its marks when the pcm_info file is still there; declining deletes the backup; an existing
 * WAV means no offer is shown.
 */
package recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.service.RecordingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import audio.RecordStorage;
import stand.Microphone;
import start.AppStart;

/**
 * Lost-recording recovery: a recording the app did not get to finish leaves its PCM backup (and the
 * pcm_info JSON with title and marks) without a WAV; the next start offers it on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    private RecordingFixture fixture;
    /**
     * Millisecond timestamp used as the base name of the PCM backup, the WAV and the pcm_info
     * file; the recovered record's createTime is expected to equal it.
     */
    private String name;

    @Before
    public void setUp() throws Exception {
        fixture = new RecordingFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** Records 1.5 s with a mark, then the capture ends without the WAV (the app was killed). */
    private void interruptedRecording() throws Exception {
        RecordingService.RecordingBinder binder = (RecordingService.RecordingBinder)
                Robolectric.buildService(RecordingService.class).create().get().onBind(null);
        name = String.valueOf(System.currentTimeMillis());
        // Capture goes to the backup folder, the one the declined test later checks for deletion.
        binder.setRecordPath(RecordStorage.getPcmBackupDir() + File.separator + name + ".pcm");
        binder.setWavPath(RecordStorage.getWavDir() + File.separator + name + ".wav");
        binder.startRecording2();
        binder.setFileName(name);
        // The file name is the timestamp while Interview goes through setRecordId; the recovered
        // record is expected to take Interview as its name.
        binder.setRecordId("Interview");
        fixture.microphone.say(Microphone.tone(1500, 8000));
        assertTrue(fixture.microphone.awaitHeard(5000));
        AudioMark mark = new AudioMark();
        mark.setTimeStamp(700);
        binder.setAudioMarks(Collections.singletonList(mark));
        // stopRecording(false) ends capture without producing the WAV.
        binder.stopRecording(false);
    }

    private File wav() {
        return new File(RecordStorage.getWavDir(), name + ".wav");
    }

    private Dialog offer() throws Exception {
        fixture.opened(AppStart.main());
        Dialog dialog = recoveryOffer();
        assertTrue(dialog != null);
        return dialog;
    }

    /** The home tab's recovery question, if it is showing. */
    private static Dialog recoveryOffer() {
        // Returns the first dialog shown so far that is still showing and whose text contains the
        // recovery title, or null if none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && RecordingFixture.textOf(dialog.getWindow().getDecorView()).contains("Recording file recovery")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void acceptedBackupBecomesARecordWithItsMarks() throws Exception {
        interruptedRecording();
        assertFalse(wav().exists());

        offer().findViewById(R.id.btn_confirm).performClick();

        // A 44-byte header plus 48000 bytes: 1.5 s at 32000 bytes a second.
        assertEquals(44 + 48000, wav().length());
        List<TbRecordInfo> records = fixture.records();
        assertEquals(1, records.size());
        TbRecordInfo saved = records.get(0);
        assertEquals("Interview", saved.fileName);
        // The 1.5 s kept is expected to be stored as a timeLen of 1.
        assertEquals(1, saved.timeLen);
        assertEquals(Long.parseLong(name), saved.createTime);
        // Recovered marks are keyed by the local recordLID, not by a server fileId.
        List<AudioMark> marks = fixture.marks(String.valueOf(saved.recordLID));
        assertEquals(1, marks.size());
        assertEquals(700, marks.get(0).getTimeStamp());
    }

    @Test
    public void withoutItsJsonTheBackupBecomesOnlyAWav() throws Exception {
        interruptedRecording();
        // Removing the pcm_info file leaves audio with no title or marks; accepting then writes
        // the WAV but adds no record.
        new File(RecordStorage.getPcmDir() + File.separator + "pcm_info", name + ".txt").delete();

        offer().findViewById(R.id.btn_confirm).performClick();

        assertEquals(44 + 48000, wav().length());
        assertTrue(fixture.records().isEmpty());
    }

    @Test
    public void declinedBackupIsDeleted() throws Exception {
        interruptedRecording();

        offer().findViewById(R.id.btn_cancel).performClick();

        assertFalse(new File(RecordStorage.getPcmBackupDir(), name + ".pcm").exists());
        assertFalse(wav().exists());
        assertTrue(fixture.records().isEmpty());
    }

    @Test
    public void aBackupWithItsWavIsNotOffered() throws Exception {
        interruptedRecording();
        new File(RecordStorage.getWavDir()).mkdirs();
        // An empty WAV with the same name is enough for the backup to go unoffered.
        assertTrue(wav().createNewFile());

        fixture.opened(AppStart.main());

        assertNull(recoveryOffer());
    }
}
