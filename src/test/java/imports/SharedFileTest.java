/*
 * Robolectric tests of audio arriving from another app. Each test signs in with Jobs.login, starts
 * MainActivity through AppStart, hands it an intent through onNewIntent, and polls with
 * Jobs.waitFor until the database or the dialog texts show the outcome. The first test checks that
 * a shared WAV becomes a TbRecordInfo for the signed-in user, and that a second file of the same
 * name makes a second record. The second test checks that a text file ends in the unreadable-file
 * toast.
 */
package imports;

import com.zenvivo.oversea.recorder.R;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import start.AppStart;
import stand.MediaDurations;

@RunWith(RobolectricTestRunner.class)
public class SharedFileTest {
    @After
    public void tearDown() {
        // Removes the MediaDurations install made by the audio test, so it does not carry into
        // later tests.
        MediaDurations.uninstall();
    }

    @Test
    public void audioSharedFromAnotherAppBecomesARecord() throws Exception {
        String userId = Jobs.login();
        // Installed before the activity receives the intent; tearDown removes it.
        MediaDurations.install();
        File shared = Jobs.wav(Jobs.storage("Download/meeting.wav"), 2);
        MainActivity main = AppStart.main().get();

        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        // onNewIntent is called directly, as if MainActivity were already running, and the test
        // then polls for the record instead of reading it at once.
        main.onNewIntent(send);

        TbRecordInfoDao dao = new TbRecordInfoDao(main);
        Jobs.waitFor("the shared record", () -> dao.queryRecordAll(userId).size() == 1);
        TbRecordInfo r = dao.queryRecordAll(userId).get(0);
        assertEquals("meeting", r.fileName);
        // The second argument to Jobs.wav was 2, and the record's timeLen is expected to equal it.
        assertEquals(2L, r.timeLen);
        // Only sizes are compared: the record's filePath must hold a file as large as the shared
        // one, not necessarily at the same path.
        assertEquals(shared.length(), new File(r.filePath).length());

        // A second file of the same name, shared from another folder, becomes a record of its own.
        File again = Jobs.wav(Jobs.storage("Music/meeting.wav"), 3);
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(again)));
        Jobs.waitFor("the second record", () -> dao.queryRecordAll(userId).size() == 2);
        // Re-checks the first record's file after the second import: the second meeting.wav must
        // not overwrite the copy the first record points to.
        assertEquals(shared.length(), new File(r.filePath).length());
    }

    @Test
    public void aFileThatIsNotAudioShowsTheToast() throws Exception {
        Jobs.login();
        File notes = Jobs.storage("Download/notes.txt");
        notes.getParentFile().mkdirs();
        java.nio.file.Files.write(notes.toPath(), "minutes".getBytes());
        MainActivity main = AppStart.main().get();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "text/plain");
        main.onNewIntent(view);
        // The expected text comes from the app's string resource, so the check follows whatever
        // the resource holds.
        Jobs.waitFor("the failure toast", () -> Jobs.dialogTexts().contains(main.getString(R.string.toast_shared_file_unreadable)));
    }
}
