/*
 * Robolectric tests that drive UploadService with records pointing at generated WAV files, and
 * read the result from EventBus events. Before each test a session exists, the service the app
 * asked to start is built from that very intent, and an Outcome subscriber is registered. upload()
 * queues a record with addTask and polls until Outcome holds a merge or an error. The tests cover
 * a multi-chunk upload checked byte for byte against what StubServer stored, a repeat of the same
 * audio, a resume after a chunk sent by hand, and an empty file that fails.
 */
package imports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.MD5Utils;
import com.zenvivo.oversea.recorder.util.upload.UploadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.storage.KeyValueStore;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import recorder.MergeCompleteEvent;
import recorder.RecordErrorEvent;
import stubserver.StubServer;

/** The background upload (UploadService, started with the app): md5 check, 5 MB chunks, merge. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /** Collects the upload's outcome events. */
    public static class Outcome {
        /**
         * The test thread polls these fields in Jobs.waitFor, so volatile lets it see writes made
         * on whatever thread EventBus delivers on.
         */
        volatile MergeCompleteEvent merged;
        volatile RecordErrorEvent failed;

        @Subscribe
        public void on(MergeCompleteEvent e) {
            merged = e;
        }

        @Subscribe
        public void on(RecordErrorEvent e) {
            failed = e;
        }
    }

    private final Outcome outcome = new Outcome();
    private UploadService service;

    @Before
    public void startService() throws Exception {
        Jobs.login();
        // The app started the service when it was created; the host now creates it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start. Uploads still go
        // through UploadService.getInstance(); this built instance is only kept.
        service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1).get();
        EventBus.getDefault().register(outcome);
    }

    @After
    public void stop() {
        // EventBus.getDefault() is shared by all tests in the process, so unregistering keeps this
        // Outcome from receiving the next test's events.
        EventBus.getDefault().unregister(outcome);
    }

    private TbRecordInfo record(File file, int id) {
        TbRecordInfo r = new TbRecordInfo();
        r.recordLID = id;
        // Drops the extension: "long talk.wav" gives "long talk".
        r.fileName = file.getName().substring(0, file.getName().lastIndexOf('.'));
        r.format = "wav";
        r.filePath = file.getPath();
        r.fileType = 0;
        return r;
    }

    private MergeCompleteEvent upload(TbRecordInfo r) throws InterruptedException {
        // Only merged is cleared; a failure from an earlier upload in the same test stays set and
        // would end the wait at once.
        outcome.merged = null;
        UploadService.getInstance().addTask(r);
        Jobs.waitFor("the upload", () -> outcome.merged != null || outcome.failed != null);
        // A failure becomes an assertion error carrying its message, so the test stops here
        // instead of going on with a null result.
        if (outcome.failed != null) throw new AssertionError("upload failed: " + outcome.failed.errorMessage);
        return outcome.merged;
    }

    @Test
    public void aRecordingLargerThanOneChunkIsUploadedInChunksAndMerged() throws Exception {
        // 200 is passed to Jobs.wav for a file the test expects to span more than one 5 MB chunk.
        File wav = Jobs.wav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "long talk.wav"), 200);
        MergeCompleteEvent done = upload(record(wav, 1));
        String fileId = done.mergeResult.getFileId();
        assertArrayEquals(Files.readAllBytes(wav.toPath()), StubServer.audio(Long.parseLong(fileId)));

        // The same audio again matches by md5: no chunks, a completion without a merge result, and
        // the server's new record shares the stored audio.
        TbRecordInfo again = record(wav, 2);
        // A completion without a merge result is what marks the md5 match. The new fileId is then
        // read from the record object itself, so the service writes it into the instance it was
        // given.
        assertNull(upload(again).mergeResult);
        assertArrayEquals(Files.readAllBytes(wav.toPath()), StubServer.audio(Long.parseLong(again.fileId)));
    }

    @Test
    public void anInterruptedUploadResumesAfterTheChunksTheServerHas() throws Exception {
        File wav = Jobs.wav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "resumed.wav"), 200);
        byte[] all = Files.readAllBytes(wav.toPath());
        // The first 5 MB chunk reached the server before the upload stopped.
        RequestBody chunk = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("chunkNumber", "1")
                .addFormDataPart("identifier", MD5Utils.getFileMD5(wav, 1048576))
                .addFormDataPart("file", "resumed.wav", RequestBody.create(MediaType.parse("application/octet-stream"), Arrays.copyOf(all, 5242880)))
                .build();
        // Sent straight to StubServer with OkHttp and the stored token, so the server already
        // holds chunk 1 before the service sees the record.
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/api/v1/chunk/upload_chunk")
                .header("token", KeyValueStore.getInstance().decodeString(KeyValueStore.TOKEN_KEY, "")).post(chunk).build()).execute().close();

        MergeCompleteEvent done = upload(record(wav, 3));
        assertArrayEquals(all, StubServer.audio(Long.parseLong(done.mergeResult.getFileId())));
    }

    @Test
    public void anEmptyFileIsNotUploaded() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "silence.wav");
        Files.write(empty.toPath(), new byte[0]);
        TbRecordInfo r = record(empty, 4);
        UploadService.getInstance().addTask(r);
        Jobs.waitFor("the failure", () -> outcome.failed != null);
        // The test expects uploadState -1 on the very object passed to addTask.
        assertEquals(-1, r.uploadState);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_file_not_upload), outcome.failed.errorMessage);
        assertNotNull(service);
    }
}
