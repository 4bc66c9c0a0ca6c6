/*
 * Tests the podcast link import against a local HTTP server started before each test on a free
 * port. On that server, feed.xml is an RSS feed with one three-second item whose enclosure points
 * at ep1.wav, ep1.wav serves a generated WAV, and any other path serves an HTML page without
 * audio. One test resolves the feed, sets a keyword and saves, then checks the settlement intent,
 * the server record and the uploaded bytes. The other resolves an HTML page and checks the error
 * text shown.
 */
package imports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.RssResolutionActivity;
import com.zenvivo.oversea.recorder.ui.activity.RssResultActivity;
import com.zenvivo.oversea.recorder.ui.activity.SettlementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import start.AppStart;
import stubserver.StubServer;

/** Link import: a podcast feed served on this machine is resolved, saved and sent on to settlement. */
@RunWith(RobolectricTestRunner.class)
public class RssImportTest {
    private HttpServer feeds;
    /**
     * Kept in memory so the bytes served and the bytes compared with the upload are the same;
     * three seconds gives 96000 data bytes plus a 44-byte header.
     */
    private byte[] episode;

    @Before
    public void serveFeeds() throws Exception {
        File wav = Jobs.wav(File.createTempFile("episode", ".wav"), 3);
        episode = Files.readAllBytes(wav.toPath());
        // The temp file only yields the bytes, so it is removed at once.
        wav.delete();
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // takes the system default.
        feeds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + feeds.getAddress().getPort() + "/";
        // The enclosure URL uses the same base, so the episode is fetched from this server; the
        // declared duration matches the three-second WAV.
        String rss = "<?xml version=\"1.0\"?><rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>Show</title>"
                + "<item><title>Episode one</title><enclosure url=\"" + base + "ep1.wav\" type=\"audio/wav\"/>"
                + "<itunes:duration>00:00:03</itunes:duration></item></channel></rss>";
        // One context at the root answers every path with status 200, so the no-audio case differs
        // only by content.
        feeds.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/feed.xml") ? rss.getBytes(StandardCharsets.UTF_8)
                    : path.equals("/ep1.wav") ? episode : "<html><body>no audio here</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        feeds.start();
    }

    @After
    public void stopFeeds() {
        feeds.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + feeds.getAddress().getPort() + "/" + path;
    }

    private RssResolutionActivity openLinkImport() throws Exception {
        MainActivity main = AppStart.main().get();
        return Jobs.importFrom(main, R.string.label_import_from_a_podcast_link, RssResolutionActivity.class);
    }

    @Test
    public void podcastLinkIsResolvedSavedAndSentToSettlement() throws Exception {
        String userId = Jobs.login();
        RssResolutionActivity resolve = openLinkImport();
        ((EditText) resolve.findViewById(R.id.et_url)).setText(url("feed.xml"));
        start.AppStart.tap(resolve.findViewById(R.id.btn_resolve));
        // Resolution is asynchronous; peek waits for the result page without consuming it, so
        // Jobs.next can take and build it.
        Jobs.waitFor("the resolved audio", () -> shadowOf(resolve).peekNextStartedActivity() != null);
        RssResultActivity result = Jobs.next(resolve, RssResultActivity.class);
        assertEquals("Episode one", ((TextView) result.findViewById(R.id.tvRsFileName)).getText().toString());

        // Waits for the language list to load before saving.
        Jobs.waitFor("the languages", () -> result.languageGroup.getChildCount() > 0);
        ((EditText) result.findViewById(R.id.etRsKeywords)).setText("ledger");
        start.AppStart.tap(result.saveButton);
        Jobs.waitFor("the saved audio", () -> shadowOf(result).peekNextStartedActivity() != null);
        // By the time settlement is started, the progress text must already read as saved.
        assertEquals(result.getString(R.string.save_success), ((TextView) result.findViewById(R.id.tvRsProgress)).getText().toString());
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ledger", next.getStringExtra("textKeyword"));
        // The record passed to settlement must carry the server fileId, which the assertions below
        // match against the server record and its stored audio.
        TbRecordInfo saved = (TbRecordInfo) next.getSerializableExtra("tbRecordInfo");
        assertNotNull(saved.fileId);

        List<JsonObject> records = StubServer.records(Long.parseLong(userId));
        assertEquals(1, records.size());
        assertEquals("Episode one", records.get(0).get("fileName").getAsString());
        assertEquals(saved.fileId, records.get(0).get("fileId").getAsString());
        assertArrayEquals(episode, StubServer.audio(Long.parseLong(saved.fileId)));
    }

    @Test
    public void aLinkWithoutAudioShowsTheServersMessage() throws Exception {
        // Login runs first as in the other test, though its user id is unused here.
        Jobs.login();
        RssResolutionActivity resolve = openLinkImport();
        ((EditText) resolve.findViewById(R.id.et_url)).setText(url("page.html"));
        start.AppStart.tap(resolve.findViewById(R.id.btn_resolve));
        TextView error = resolve.findViewById(R.id.tv_error);
        // The error view is made visible asynchronously, so it is polled rather than checked once.
        Jobs.waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("no audio found at this link", error.getText().toString());
    }
}
