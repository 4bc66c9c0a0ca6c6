/*
 * Starts two activities directly with Robolectric, each from an intent built the way the page
 * reads it, rather than by navigating there. Media stands in for the device's image store. insert
 * names each new row by the number of files already in its folder plus one, and openFile maps that
 * row to "<n>.jpg" in the same folder. The QR test checks that file and the success toast, a
 * Dialog. The banner test starts the page through its Launcher and replays the intent the
 * application recorded.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.BannerWebViewActivity;
import com.zenvivo.oversea.recorder.ui.activity.CustomerServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

import stubserver.StubServer;

/** Pages nothing in the tree starts, started by their intents with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPagesTest {
    /** The device's media store: keeps each inserted image as a file. */
    public static final class Media extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; each test sets it
         * before registering the provider.
         */
        static File dir;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            File[] files = dir.listFiles();
            // For an empty or missing folder (listFiles gives an empty array or null), the first
            // insert returns the given URI with "/1" appended, which openFile turns into 1.jpg.
            // Nothing is created until openFile, so a second insert before any write would also
            // get 1.
            return uri.buildUpon().appendPath(String.valueOf(files == null ? 1 : files.length + 1)).build();
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string the caller passes, such as "w", is turned into ParcelFileDescriptor
            // flags.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment() + ".jpg"), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        Ui.signedIn("lee@example.com", "secret123");
    }

    @Test
    public void customerServiceSavesTheQrImage() {
        Media.dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
        Media.dir.mkdirs();
        Robolectric.setupContentProvider(Media.class, "media");
        // Both image-read permissions are granted, so the save works whichever of the two the page
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomerServiceActivity page = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        Ui.tap(page, R.id.tvSaveToAlbum);
        // The single insert gets row 1, so the image must have been written to 1.jpg; a length
        // above zero means bytes actually arrived.
        File saved = new File(Media.dir, "1.jpg");
        assertTrue(saved.length() > 0);
        // the saved picture is told with the success toast
        android.app.Dialog toast = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.text_save_picture_success), ((TextView) toast.findViewById(R.id.tvToastText)).getText().toString());
        // The icon is identified by the resource its drawable was created from, as recorded by
        // Robolectric's drawable shadow.
        assertEquals(R.drawable.ic_toast_success, shadowOf(((android.widget.ImageView) toast.findViewById(R.id.imgToastImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bannerPageLoadsItsUrlWithTheUser() {
        // Started from the application context, the intent lands in the application's
        // started-activity queue, where the next line takes it from.
        new BannerWebViewActivity.Launcher().start(RuntimeEnvironment.getApplication(), "https://www.app.example/banner?app=kc", "Spring offer");
        BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String userId = String.valueOf(StubServer.userId("lee@example.com"));
        // The page appends userId and isDownload=0 to the URL's own query; with user id 7 this
        // would end "?app=kc&userId=7&isDownload=0".
        assertEquals("https://www.app.example/banner?app=kc&userId=" + userId + "&isDownload=0",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        assertEquals("Spring offer", ((TextView) page.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }
}
