/*
 * Tests the transcript page end to end. @Before signs in, uploads a 12-second recording and has
 * StubServer finish its transcription with TEXT. It sets the local row's fileStatus to 2, opens
 * the recording from the home list, asserts that the tap leads to AudioDetailActivity and sets
 * that activity up. Tests read the page's fields directly. Server-side effects are checked through
 * StubServer.records or the text endpoint, which serverText reads and serverParagraphs inflates.
 * labelled finds menu items by their text, and chooseTranslation drives the translation dialog.
 * MediaPlayback is uninstalled after each test.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

import android.content.Intent;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.AudioDetailActivity;
import com.zenvivo.oversea.recorder.ui.view.MyEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.recyclerview.widget.RecyclerView;

import stand.MediaPlayback;
import stubserver.StubServer;

/**
 * The transcript page (AudioDetailActivity) of a transcribed recording, opened from the home
 * list: the text and speakers show, playback follows the paragraphs, marks, edits, translation,
 * keywords and summary, export and delete reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscriptDetailTest {
    /**
     * One paragraph of three sentences: the tests expect a single transcript view and look for its
     * first sentence, its last word and the word "morning".
     */
    static final String TEXT = "Good morning everyone. Today we plan the release. Tests come first.";

    private PlaybackFixture user;
    private TbRecordInfo record;
    private ActivityController<AudioDetailActivity> page;
    /**
     * Kept so the small-screen test can build a second page from the same Intent.
     */
    private Intent intent;

    @Before
    public void openTranscript() throws Exception {
        MediaPlayback.install();
        user = PlaybackFixture.signedIn("transcript@example.com");
        record = user.uploadedRecording("Planning", 12);
        // fileId must parse as a long here; the transcription is finished on the server before the
        // app starts.
        StubServer.finishTranscription(Long.parseLong(record.fileId), TEXT);
        record.fileStatus = 2;
        // The local row is updated before startApp, so the home list shows it with the new
        // fileStatus.
        new TbRecordInfoDao(RuntimeEnvironment.getApplication()).updateRecord(record);
        intent = PlaybackFixture.openFromList(PlaybackFixture.startApp(), "Planning");
        assertEquals(AudioDetailActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        MediaPlayback.uninstall();
    }

    @Test
    public void showsTheTextAndHighlightsTheParagraphBeingPlayed() {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.asrEditTextViews.size() == 1);
        assertEquals(TEXT, a.asrEditTextViews.get(0).getText().toString());
        a.findViewById(R.id.ivPlay).performClick();
        // Index 0 is the only paragraph; currentText must be a non-empty part of TEXT.
        waitFor(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying() && a.lastHighlightIndex == 0);
        assertTrue(TEXT.contains(a.currentText) && !a.currentText.isEmpty());
    }

    /** Closing the page while it plays stops and releases its player. */
    @Test
    public void closingThePageWhilePlayingReleasesThePlayer() {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.asrEditTextViews.size() == 1);
        a.findViewById(R.id.ivPlay).performClick();
        waitFor(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying());
        // The reference is taken before destroy, so the state checked is that of the player the
        // page used; END is the state after release.
        android.media.MediaPlayer player = a.mediaPlayer;
        page.pause().stop().destroy();
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(player).getState());
    }

    @Test
    public void addsAMarkAtThePlayPosition() throws Exception {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.marksBean != null);
        a.findViewById(R.id.ivMark).performClick();
        waitFor(() -> a.marksBean.getMarks().size() == 1);
        assertEquals(1, StubServer.records(Long.parseLong(user.userId)).size());
        // Deletes the mark through the activity's own method, by the id the added mark received.
        a.requestDeleteMarks(java.util.List.of(a.marksBean.getMarks().get(0).getMarkId()));
        waitFor(() -> a.marksBean.getMarks().isEmpty());
    }

    @Test
    public void renamesOnTheWayBack() throws Exception {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.recordBean != null);
        a.tvFileName.setText("Planning v2");
        // The rename is sent when leaving the page: finishing is checked at once, while the
        // server's fileName is polled because that request completes later.
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
        waitFor(() -> "Planning v2".equals(StubServer.records(Long.parseLong(user.userId)).get(0).get("fileName").getAsString()));
    }

    @Test
    public void deletesFromTheMenu() throws Exception {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.recordBean != null);
        a.findViewById(R.id.ivMore).performClick();
        // The menu dialog and then the confirmation dialog each become the latest dialog in turn;
        // on the server, delFlag 1 is expected afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(a::isFinishing);
        assertEquals(1, StubServer.records(Long.parseLong(user.userId)).get(0).get("delFlag").getAsInt());
    }

    /** The menu item labelled for folders opens the folder list; a folder chosen there takes the recording. */
    @Test
    public void movesToAFolderFromTheMenu() throws Exception {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.recordBean != null);
        // The folder is created on the server first, and its menuId is read from the reply to
        // match against later.
        int folder = user.post("api/v2/menu/create", "menuName", "Meetings").getAsJsonObject("data").get("menuId").getAsInt();
        start.AppStart.tap(a.findViewById(R.id.ivMore));
        start.AppStart.tap(labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Move to folder"));
        app.ui.popup.RecordListenPopup folders = (app.ui.popup.RecordListenPopup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> folders.listenList.stream().anyMatch(l -> l.getMenuId() == folder));
        RecyclerView rows = ((com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView) folders.getContentView().findViewById(R.id.rv_listen)).slideRecyclerView;
        // A measure spec of 0 is UNSPECIFIED; measure and layout make the popup's rows real
        // children so their text can be searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1000);
        // Clicks every row that reads "Meetings"; the server record's menuId is then polled until
        // it equals the folder's id.
        for (int i = 0; i < rows.getChildCount(); i++) if (PlaybackFixture.hasText(rows.getChildAt(i), "Meetings")) rows.getChildAt(i).performClick();
        waitFor(() -> StubServer.records(Long.parseLong(user.userId)).get(0).get("menuId").getAsInt() == folder);
    }

    /** The view under v whose text reads as given, as a user finds a menu item. */
    static View labelled(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = labelled(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void translatesAndShowsTheStatusUntilDone() {
        AudioDetailActivity a = page.get();
        // Row 1 of the language list is expected to be free, and row 0 to be members-only.
        chooseTranslation(a, 1);
        waitFor(() -> a.translateStatusTextView.getVisibility() == View.VISIBLE);
        // the status shows on the tap; the engine answers only once the app's start request reached the server
        waitFor(() -> serverText().get("translationStatus").getAsInt() == 1);
        // Once the server reports the translation as started, finishing it should hide the status
        // and show the translated text.
        StubServer.finishTranslation(Long.parseLong(record.fileId), "Bonjour tout le monde.");
        waitFor(() -> a.translateStatusTextView.getVisibility() == View.GONE);
        waitFor(() -> PlaybackFixture.hasText(a.getWindow().getDecorView(), "Bonjour tout le monde."));
    }

    /** A pair the server marks for members opens the VIP center for a user who has not paid. */
    @Test
    public void membersOnlyTranslationOpensTheVipCenter() {
        AudioDetailActivity a = page.get();
        chooseTranslation(a, 0);
        // A members-only pair must start VipCenterActivity and leave the translation status
        // hidden.
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.zenvivo.oversea.recorder.ui.activity.VipCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, a.translateStatusTextView.getVisibility());
    }

    @Test
    public void exportsTheTextAsTxtAndDocxAndOffersToShareIt() throws Exception {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.asrEditTextViews.size() == 1);
        // Each pass reopens the share menu, picks the export entry, chooses one format and
        // exports; llFirst and llSecond are taken to be the txt and docx choices, going by the
        // assertions below.
        for (int format : new int[] {R.id.llFirst, R.id.llSecond}) {
            a.findViewById(R.id.ivShare).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.share_layout2).performClick();
            android.app.Dialog export = ShadowDialog.getLatestDialog();
            start.AppStart.tap(export.findViewById(format));
            export.findViewById(R.id.rtvExport).performClick();
        }
        TbRecordInfoDao dao = new TbRecordInfoDao(RuntimeEnvironment.getApplication());
        // Both exports are finished only when the local row holds both a txtPath and a wordPath.
        waitFor(() -> dao.queryRecordByFileId(record.fileId).txtPath != null && dao.queryRecordByFileId(record.fileId).wordPath != null);
        TbRecordInfo saved = dao.queryRecordByFileId(record.fileId);
        // The txt file is read as UTF-8 and must contain the first sentence; the docx only has to
        // end in .docx and be non-empty.
        String txt = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(saved.txtPath)), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(txt, txt.contains("Good morning everyone."));
        assertTrue(saved.wordPath.endsWith(".docx") && new java.io.File(saved.wordPath).length() > 0);
    }

    @Test
    public void showsTheKeywordsTheServerFound() {
        AudioDetailActivity a = page.get();
        // The fragment's view may not exist yet, so null is checked before searching for a keyword
        // that reads exactly "morning".
        waitFor(() -> a.keywordFragment.getView() != null
                && PlaybackFixture.hasText(a.keywordFragment.getView().findViewById(R.id.keywords), "morning"));
    }

    /** The summary is the second tab: the user opens it, has a summary generated and copies it. */
    @Test
    public void generatesAndCopiesTheSummaryFromItsTab() {
        AudioDetailActivity a = page.get();
        // Two tabs are expected, with the summary second, labelled "SUMMARY".
        waitFor(() -> a.tabLayout.getTabCount() == 2);
        com.google.android.material.tabs.TabLayout.Tab tab = a.tabLayout.getTabAt(1);
        assertEquals("SUMMARY", String.valueOf(tab.getText()));
        start.AppStart.tap(tab.view);
        waitFor(() -> a.summaryFragment.getView() != null && a.viewPager.getCurrentItem() == 1);
        View summary = a.summaryFragment.getView();
        start.AppStart.tap(summary.findViewById(R.id.btn_generate));
        android.widget.TextView text = summary.findViewById(R.id.tv_abstract);
        // StubServer's summary of this recording is expected to be TEXT itself, both on screen and
        // in the server's abstracts field.
        waitFor(() -> text.isShown() && TEXT.contentEquals(text.getText()));
        assertEquals(TEXT, serverText().get("abstracts").getAsString());
        // After generating, both the generate and the regenerate controls are hidden.
        assertTrue(!summary.findViewById(R.id.btn_generate).isShown() && !summary.findViewById(R.id.tv_regenerate).isShown());
        start.AppStart.tap(summary.findViewById(R.id.copy_abstract));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void renamesASpeakerOnTheServer() throws Exception {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.speakerViewList.size() == 1);
        a.speakerViewList.get(0).performClick();
        // Lets two seconds of app time pass so the debounced click has opened the picker before it
        // is read.
        PlaybackFixture.settle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) picker.findViewById(R.id.edit_text)).setText("Alice");
        picker.findViewById(R.id.tv_send).performClick();
        // The label changes at once on the page, while the server copy is polled inside the
        // inflated paragraph JSON.
        assertEquals("Alice", a.speakerViewList.get(0).getText().toString());
        waitFor(() -> serverParagraphs().contains("\"spkName\":\"Alice\""));

    }

    /** On a 320x470 dp screen the text shows and scrolls in its page; "Back to top" scrolls it back. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text sizes
    public void scrollsTheTextBackToTopOnASmallScreen() {
        // The page from @Before is destroyed first; the new qualifiers only apply to the activity
        // built after setQualifiers.
        page.pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        AudioDetailActivity a = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        waitFor(() -> a.asrEditTextViews.size() == 1 && a.asrEditTextViews.get(0).isShown() && a.asrEditTextViews.get(0).getHeight() > 0);
        androidx.core.widget.NestedScrollView text = a.keywordFragment.scrollView;
        // Scrolling by the paragraph's height must leave scrollY above zero, which shows the text
        // is taller than the scroll view on this screen.
        text.scrollTo(0, a.asrEditTextViews.get(0).getHeight());
        assertTrue(text.getScrollY() > 0);
        start.AppStart.tap(a.findViewById(R.id.llScrollTop));
        waitFor(() -> {
            text.computeScroll(); // the frames that draw the smooth scroll
            return text.getScrollY() == 0;
        });
    }

    /** In edit mode the user taps the paragraph's last word, types on after it, and saves. */
    @Test
    public void editsAParagraphOnTheServer() {
        AudioDetailActivity a = page.get();
        waitFor(() -> a.asrEditTextViews.size() == 1);
        a.findViewById(R.id.ivEdit).performClick();
        MyEditText row = a.asrEditTextViews.get(0);
        Layout layout = row.getLayout();
        // The touch point is one pixel left of the end of the text, so it lands inside the last
        // character. Layout coordinates are relative to the text area, so the total paddings are
        // added; y is the middle of the line that holds the end.
        float x = row.getTotalPaddingLeft() + layout.getPrimaryHorizontal(TEXT.length()) - 1;
        int line = layout.getLineForOffset(TEXT.length());
        float y = row.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(row.hasFocus());
        // Inserts at the cursor the tap placed, after the last word.
        row.getText().insert(row.getSelectionStart(), " Then we ship.");
        a.findViewById(R.id.cancelEdit).performClick();
        // the tapped sentence and word carry the typed text, the paragraph the whole row
        waitFor(() -> serverParagraphs().contains("\"text\":\"Tests come first. Then we ship.\""));
        assertTrue(serverParagraphs().contains("\"text\":\"first. Then we ship.\""));
        assertTrue(serverParagraphs().contains("\"text\":\"" + TEXT + " Then we ship.\""));
    }

    /** The record's paragraphs as the server keeps them (asrResult is deflated and Base64). */
    String serverParagraphs() {
        try {
            String b64 = serverText().get("asrResult").getAsString();
            java.util.zip.Inflater inflater = new java.util.zip.Inflater();
            inflater.setInput(java.util.Base64.getDecoder().decode(b64));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                out.write(buf, 0, inflater.inflate(buf));
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The record's text as the server keeps it. */
    com.google.gson.JsonObject serverText() {
        // Converts IOException, including a reply whose status_code is not 1, into AssertionError
        // for use in lambdas.
        try {
            return user.get("api/v1/audio/text/get_text?fileId=" + record.fileId).getAsJsonObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for textBean, opens the dialog and waits until the list holds a real row at the index.
     * It clicks that row, checks that it became selectedBean, confirms with actionView and runs
     * the main looper's pending work.
     */
    static void chooseTranslation(AudioDetailActivity a, int row) {
        waitFor(() -> a.textBean != null);
        a.findViewById(R.id.ivTranslate).performClick();
        waitFor(() -> {
            androidx.fragment.app.Fragment f = translationDialog(a);
            RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
            // until the server's list is laid out the adapter shows one empty placeholder row
            return list != null && !list.hasPendingAdapterUpdates() && list.getChildCount() > row
                    && list.getChildAt(row).findViewById(R.id.tv_language) != null;
        });
        app.ui.popup.TranslationDialog dialog = (app.ui.popup.TranslationDialog) translationDialog(a);
        ((RecyclerView) dialog.getView().findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        assertEquals(dialog.adapter.getItem(row), dialog.selectedBean);
        dialog.getView().findViewById(R.id.actionView).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first TranslationDialog among the activity's fragments, or null while none has
     * been added.
     */
    static androidx.fragment.app.DialogFragment translationDialog(AudioDetailActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.ui.popup.TranslationDialog) {
                return (androidx.fragment.app.DialogFragment) f;
            }
        }
        return null;
    }
}
