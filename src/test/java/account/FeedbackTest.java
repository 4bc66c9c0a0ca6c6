/*
 * Drives the feedback page from the me tab against the stub server. It picks the second category
 * and that category's first subtype, types a title and content, and returns two fresh PNGs from
 * the picker. It then deletes the first picture in the preview and submits. The checks read the
 * second image slot's visibility after each step and the JSON body the stub server recorded.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.FeedbackActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.PicturePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Feedback from the "me" tab: category, texts, two pictures (one deleted in the preview), submit. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        Ui.signedIn("eve@example.com", "secret123");
        // Both picture permissions are granted, so the page can open the picker without asking
        // whichever one the running API level checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes an 8x8 PNG into the app's cache directory and returns its absolute path, so the page
     * gets real image files to show and upload.
     */
    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f.getAbsolutePath();
    }

    @Test
    public void submitFeedbackWithOnePicture() throws Exception {
        MainActivity main = Ui.meTab().get();
        Ui.tap(main, R.id.view_yjfk);
        FeedbackActivity page = Ui.next(main, FeedbackActivity.class).get();
        ViewGroup types = page.findViewById(R.id.type_group), subTypes = page.findViewById(R.id.type_group2);
        // The categories arrive from the server. The test waits for two top categories and three
        // subtypes shown before any tap.
        Ui.waitFor("the categories", () -> types.getChildCount() == 2 && subTypes.getChildCount() == 3);
        Ui.tap(types.getChildAt(1));
        // Tapping the second category replaces the subtype row with that category's own two
        // subtypes.
        assertEquals("the second category's subtypes", 2, subTypes.getChildCount());
        Ui.tap(subTypes.getChildAt(0));
        Ui.type(page, R.id.title, "Dark mode");
        Ui.type(page, R.id.content, "Please add a dark theme.");

        Ui.tap(page, R.id.upload_voice_btn);
        // The picker itself never runs; its intent is taken so a result can be delivered back to
        // the page for it.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>(List.of(picture("a.png"), picture("b.png")));
        // The chosen paths travel under "select_result". With two pictures the second slot,
        // image2, becomes visible.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(View.VISIBLE, page.findViewById(R.id.image2).getVisibility());

        Ui.tap(page, R.id.image1);
        // The intent is peeked, not taken, so Ui.next can still find it and start the preview from
        // the same queued intent.
        Intent previewIntent = shadowOf(page).peekNextStartedActivityForResult().intent;
        PicturePreviewActivity preview = Ui.next(page, PicturePreviewActivity.class).get();
        Ui.tap(preview, R.id.btn_delete_photo);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Ui.tap(confirm.findViewById(R.id.btn_confirm));
        preview.onBackPressed();
        // Hands the preview's result code and intent back to the page. After this only b.png is
        // left, and image2 is hidden again as INVISIBLE, not GONE.
        shadowOf(page).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.image2).getVisibility());

        Ui.tap(page, R.id.submit);
        Ui.waitFor("the feedback on the server", () -> !StubServer.feedback().isEmpty());
        JsonObject sent = StubServer.feedback().get(0);
        assertEquals("21", sent.get("categoryId").getAsString());
        // Only the file name reaches the request, not the cache path, and a.png is gone after the
        // delete.
        assertEquals("[\"b.png\"]", sent.get("files").toString());
        // FeedbackActivity passes the title as "content" and the content as "phone" (as written)
        assertTrue(sent.toString().contains("Dark mode") && sent.toString().contains("Please add a dark theme."));
        // The page closes itself once the submit has gone through.
        Ui.waitFor("the page to close", page::isFinishing);
    }
}
