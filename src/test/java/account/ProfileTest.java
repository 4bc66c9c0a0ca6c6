/*
 * Signs cat in and opens personal data from the me tab once the nickname has loaded. The tests
 * edit the nickname, where an invalid name is refused and a valid one is stored and shown. They
 * upload a preset avatar, and they walk the picture-permission explanation through to the gallery
 * intent. They also pick a 40x30 picture from the media store after choosing a preset, expecting
 * the stored head image to be that picture. AccountHooks on the stub server show what reached the
 * server.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.EditInfoActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.PersonalDataActivity;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import start.AppStart;
import stubserver.StubServer;

/**
 * Personal data from the "me" tab: the nickname is edited and kept, the avatar (a preset or a
 * picture from the gallery) is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set at sign-in and compared with the id the personal-data page shows.
     */
    private long userId;

    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        userId = Ui.signedIn("cat@example.com", "secret123");
    }

    private PersonalDataActivity personalData() throws Exception {
        MainActivity main = Ui.meTab().get();
        // Waits for the nickname so the me tab shows the signed-in header before its head area is
        // tapped.
        Ui.waitFor("the nickname", () -> "cat".contentEquals(((TextView) main.findViewById(R.id.tv_login_account)).getText()));
        start.AppStart.tap(main.findViewById(R.id.rl_layout_head));
        return Ui.next(main, PersonalDataActivity.class).get();
    }

    @Test
    public void editTheNickname() throws Exception {
        PersonalDataActivity page = personalData();
        // The page shows the id the server assigned at sign-in.
        assertEquals(String.valueOf(userId), ((TextView) page.findViewById(R.id.user_id)).getText().toString());
        start.AppStart.tap(page.findViewById(R.id.rl_nick_name));
        EditInfoActivity edit = Ui.next(page, EditInfoActivity.class).get();
        // The edit page opens pre-filled with the current nickname.
        assertEquals("cat", ((TextView) edit.findViewById(R.id.etInput)).getText().toString());

        // Angle brackets make the nickname invalid, so the page stays open and the server keeps
        // "cat".
        Ui.type(edit, R.id.etInput, "cat<script>");
        Ui.tap(edit, R.id.tvConfirm);
        assertFalse("an invalid nickname is refused", edit.isFinishing());
        assertEquals("cat", stubserver.AccountHooks.nickname("cat@example.com"));

        Ui.type(edit, R.id.etInput, "Cathy 2");
        Ui.tap(edit, R.id.tvConfirm);
        Ui.waitFor("the page to close", edit::isFinishing);
        assertEquals("Cathy 2", stubserver.AccountHooks.nickname("cat@example.com"));
        // onResume is called by hand; after it the page must show the new nickname.
        page.onResume();
        assertEquals("Cathy 2", ((TextView) page.findViewById(R.id.user_nick_name)).getText().toString());
    }

    @Test
    public void pickAPresetAvatarAndUploadIt() throws Exception {
        PersonalDataActivity page = personalData();
        start.AppStart.tap(page.findViewById(R.id.rl_set_avatar));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The third preset is chosen and then uploaded; the dialog must close itself.
        dialog.findViewById(R.id.item_3).performClick();
        dialog.findViewById(R.id.upload_avatar).performClick();
        assertFalse(dialog.isShowing());
        // The upload is asynchronous, so the server's head image is polled until it is set.
        Ui.waitFor("the head image on the server", () -> !stubserver.AccountHooks.headImage("cat@example.com").isEmpty());
    }

    /** Without the picture permission the app explains first; the user agrees, grants it, and the gallery opens. */
    @Test
    public void grantingThePicturePermissionOpensTheGallery() throws Exception {
        PersonalDataActivity page = personalData();
        AppStart.tap(page.findViewById(R.id.rl_set_avatar));
        // Choosing a photo opens a second dialog. There, pick photo asks for the permission and
        // first shows the app's explanation dialog.
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectPhoto));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)); // agrees to the explanation
        // The permissions come from the app's own Permission helper, so the test grants exactly
        // what the app requests.
        String[] pictures = Permission.getPictureStoragePermission();
        // Granting alone does not answer the pending request. The result is handed to the request
        // fragment, found by its tag, with the request code it expects.
        shadowOf(page.getApplication()).grantPermissions(pictures); // the system's dialog: the user grants
        ((HeXinPermission.RequestFragment) page.getFragmentManager().findFragmentByTag("hexin_permission_request"))
                .onRequestPermissionsResult(0x4858, pictures, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the fragment's result leads to the gallery pick being
        // started.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    }

    /** The gallery answers with the picked picture's Uri alone, as gallery apps do; that picture is uploaded, not the preset. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picture's file as a device does
    public void pickAPictureFromTheGalleryAndUploadIt() throws Exception {
        PersonalDataActivity page = personalData();
        // Storage permission is granted in advance, so the pick goes straight to the gallery with
        // no explanation step.
        shadowOf(page.getApplication()).grantPermissions(Permission.getStoragePermission());
        AppStart.tap(page.findViewById(R.id.rl_set_avatar));
        Dialog edit = ShadowDialog.getLatestDialog();
        // a preset first, then the user changes their mind and picks a picture
        AppStart.tap(edit.findViewById(R.id.item_3));
        // The preset tapped just before should be replaced by the picture chosen from here.
        AppStart.tap(edit.findViewById(R.id.btn_selectPhoto));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the gallery's picture: a 40x30 PNG in the device's media store
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The row is inserted into the media store and the PNG bytes are written to its Uri. The
        // app must therefore read the picture through the content resolver.
        Uri picture = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = page.getContentResolver().openOutputStream(picture)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // The result carries only the Uri as its data, with no extras.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Upload is tapped on the first dialog, which stays open across the pick.
        AppStart.tap(edit.findViewById(R.id.upload_avatar));
        Ui.waitFor("the head image on the server", () -> !stubserver.AccountHooks.headImage("cat@example.com").isEmpty());

        // The stored head image is a URL the test can fetch. Decoding it with ImageIO gives its
        // size.
        BufferedImage uploaded = ImageIO.read(new URL(stubserver.AccountHooks.headImage("cat@example.com")));
        // A 40x30 size can only come from the picked picture.
        assertEquals("the picked picture, not the 64 px preset", "40x30", uploaded.getWidth() + "x" + uploaded.getHeight());
    }
}
