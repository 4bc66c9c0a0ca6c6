/*
 * Covers two sharing paths. The first registers one activity in Robolectric's package manager that
 * accepts ACTION_SEND of audio and writes a four-byte file behind a synced recording. It then
 * checks that ShareDialog lists that activity and starts it with a FileProvider content URI. The
 * second runs across two signed-in users: the owner's SharePopup copies a list's share text, and
 * the friend's MainActivity picks it up from the clipboard. ShareDetailActivity then saves one
 * recording and afterwards the whole list, and both saves are checked against StubServer.
 */
package records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static records.RecordsFixture.waitFor;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.ShareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.ui.popup.ShareDialog;
import app.ui.popup.SharePopup;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The share sheet lists an app that takes audio and sends it the file through the FileProvider. */
    @Test
    public void sendsTheRecordingFileToAnApp() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("sheet@example.com");
        Context app = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.SendActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("audio/*");
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);

        TbRecordInfo record = user.synced(user.cloudRecord("Concert", 60, 4), "Concert");
        File wav = new File(app.getExternalFilesDir(null), "concert.wav");
        // The file holds four bytes, so the size read back through the content resolver can be
        // compared with the fileSize of 4 set below.
        try (FileOutputStream out = new FileOutputStream(wav)) { out.write(new byte[]{1, 2, 3, 4}); }
        record.filePath = wav.getPath();
        record.fileSize = 4;

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareDialog sheet = new ShareDialog(host, host.findViewById(android.R.id.content)).bindRecord(1, record, "audio/*");
        sheet.show2();
        RecyclerView apps = sheet.getContentView().findViewById(R.id.rv_activity_infos);
        apps.measure(0, 0);
        // Laying the list out at 1080 by 400 makes the adapter bind its rows, so getChildAt(0)
        // returns the one listed activity.
        apps.layout(0, 0, 1080, 400);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.getChildAt(0).performClick();

        // The start is queued asynchronously, so the test peeks until an intent is waiting and
        // then consumes it with getNextStartedActivity.
        waitFor(() -> Shadows.shadowOf(host).peekNextStartedActivity() != null);
        Intent sent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's FileProvider authority rather than a raw file path,
        // and opening it yields the four bytes written above.
        assertEquals("com.zenvivo.oversea.recorder.fileProvider", stream.getAuthority());
        assertEquals(4, app.getContentResolver().openInputStream(stream).available());
    }

    /**
     * The share popup copies a list's share text with its code; another user starts the app, MainActivity finds
     * the share text on the clipboard and its popup opens ShareDetailActivity, which saves the chosen recording
     * into one of their lists, then the whole shared list as a list of theirs.
     */
    @Test
    public void copiesAShareCodeThatAnotherUserSaves() throws Exception {
        RecordsFixture owner = RecordsFixture.signedIn("owner@example.com");
        long concert = owner.cloudRecord("Concert", 60, 100);
        // The new list's id is read from data.menuId of the create response, and the recording is
        // then moved into it using the same trailing-comma id format.
        String lectures = owner.post("api/v2/menu/create", "menuName", "Lectures").getAsJsonObject("data").get("menuId").getAsString();
        owner.post("api/v2/audio/move_batch", "menuId", lectures, "fileIdStr", concert + ",");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharePopup popup = new SharePopup(host, host.findViewById(android.R.id.content));
        // show3 is given 1, the list id and 2 as they stand; the popup then offers the share
        // options for that list.
        popup.show3(1, lectures, 2);
        start.AppStart.tap(popup.getContentView().findViewById(R.id.ll_share_url));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy waits on the server, so the clipboard is polled until its text names the list.
        waitFor(() -> clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Lectures"));
        String shareText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

        // The app only looks up clipboard text that holds its own share phrase (MainActivity.shareKeyword,
        // which names the product); the stand-in server's share text leaves the name out, so the
        // phrase is added here as the real server's text carries it.
        java.lang.reflect.Field phrase = com.zenvivo.oversea.recorder.ui.activity.MainActivity.class.getDeclaredField("shareKeyword");
        phrase.setAccessible(true);
        // A MainActivity instance is created only to read the field's value; it is never attached
        // or started.
        String keyword = (String) phrase.get(new com.zenvivo.oversea.recorder.ui.activity.MainActivity());
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("share", shareText + " " + keyword));
        // signedInAgain switches the session to a second user while the clipboard keeps the
        // owner's text.
        RecordsFixture friend = RecordsFixture.signedInAgain("friend@example.com");
        com.zenvivo.oversea.recorder.ui.activity.MainActivity main = (com.zenvivo.oversea.recorder.ui.activity.MainActivity) RecordsFixture.home().requireActivity();
        android.widget.PopupWindow[] found = new android.widget.PopupWindow[1];
        // The popup is found through the application shadow, and tv_view tells the share popup
        // apart from any other popup window.
        waitFor(() -> {
            found[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return found[0] != null && found[0].isShowing() && found[0].getContentView().findViewById(R.id.tv_view) != null;
        });
        // After the text is handled, the clipboard is overwritten with empty text so the same code
        // is not offered again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        found[0].getContentView().findViewById(R.id.tv_view).performClick();
        ShareDetailActivity screen = RecordsFixture.opened(main, ShareDetailActivity.class);
        // The shared recording arrives already selected, so exactly one selected row is expected.
        assertEquals(1, screen.recordList.getSelectedRecordList().size());

        start.AppStart.tap(screen.tvSaveSelected);
        // Saving the selection opens a popup that lists the friend's lists to save into.
        android.widget.PopupWindow lists = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = lists.getContentView().findViewById(R.id.rv_listen);
        // The adapter counts one placeholder row while the lists load, so wait for the lists themselves.
        waitFor(() -> !((app.adapter2.ListenAdapter) rows.getAdapter()).getItems().isEmpty());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1000);
        // Clicking the first row saves the selected recording into that list.
        rows.getChildAt(0).performClick();

        // names reads the friend's records straight from StubServer, so the save is verified on
        // the server side.
        waitFor(() -> names(friend).contains("Concert"));
        waitFor(() -> !screen.tvSave.isShown()); // the saved answer closes the selection bar

        start.AppStart.tap(screen.recordList.getRecyclerView().getChildAt(0)); // selects the row again
        // tvSave saves the whole shared list, and btn_confirm answers the confirmation dialog it
        // opens.
        start.AppStart.tap(screen.tvSave);
        start.AppStart.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // The friend now holds two copies of Concert: one from the single save and one from saving
        // the list.
        waitFor(() -> names(friend).equals(List.of("Concert", "Concert")));
        // The saved list keeps the name Lectures among the friend's lists.
        assertTrue(friend.get("api/v2/menu/sound_list").toString().contains("Lectures"));
    }

    /**
     * Collects the fileName of every server record under the user's id, in server order; userId is
     * parsed to a long because StubServer.records takes a number.
     */
    private static List<String> names(RecordsFixture user) {
        List<String> out = new java.util.ArrayList<>();
        for (JsonObject o : StubServer.records(Long.parseLong(user.userId))) out.add(o.get("fileName").getAsString());
        return out;
    }
}
