/*
 * Each test signs in and has StubServer publish a release with notes and a generated archive. It
 * then sets up the package manager shadow so the file at the download path parses as this app with
 * a chosen signer. AppStart.main() runs the app start, and the test waits for the dialog that
 * shows the notes and confirms it. If the signer matches the installed key, the installer is
 * started with the exact bytes. If it differs, no installer is started and the file is gone.
 */
package imports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.zenvivo.oversea.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import start.AppStart;
import stubserver.StubServer;

/** App update: the start asks the server for its version notes and offers a newer build. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The installed app's signature, which the archive's signer is compared against.
     */
    private final Signature key = new Signature("30820122300d06092a864886f70d01010105000382010f00");

    /**
     * The device's side: this app is installed signed with `key`, the user let it install
     * packages, and the package parser reads the archive at `apk` as a build of this app signed
     * with `signer`.
     */
    private File device(Signature signer) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Lets this app request package installs, as if the user had allowed it.
        pm.setCanRequestPackageInstalls(true);
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        // The download is expected at apk/<app name>.apk under the external cache directory.
        File apk = new File(app.getExternalCacheDir(), "apk/" + app.getString(R.string.app_name) + ".apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signer};
        // The parse result is tied to this path only.
        pm.setPackageArchiveInfo(apk.getPath(), archive);
        return apk;
    }

    private static byte[] build() {
        // 300,000 bytes in a fixed pattern, the same on every call, so written and read bytes can
        // be compared exactly.
        byte[] apk = new byte[300_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + i / 977);
        return apk;
    }

    /** The update dialog, while it shows (other start dialogs may show above it). */
    private static android.app.Dialog offer() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // The update dialog is told apart from other dialogs by the release notes it shows.
            if (d.isShowing() && Jobs.texts(d.getWindow().getDecorView()).contains("Faster uploads and a new player")) return d;
        }
        return null;
    }

    /** The activity started next with this action (null if none). */
    private Intent started(String action) {
        // Reads started activities one at a time until the action matches. Any it skips are used
        // up.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Jobs.login();
        byte[] build = build();
        StubServer.release("1.0.1", "1.0.0", "0.0.1", "Faster uploads and a new player", build);
        File apk = device(key);

        AppStart.main();
        Jobs.waitFor("the update offer", () -> offer() != null);
        offer().findViewById(R.id.btn_confirm).performClick();

        Intent[] install = new Intent[1];
        // A one-element array lets the lambda store the intent it found.
        Jobs.waitFor("the installer", () -> (install[0] = started(Intent.ACTION_VIEW)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer has to be able to read the file through the content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(build, Files.readAllBytes(apk.toPath()));
        // Both the file on disk and the stream behind the intent's URI must equal the published
        // bytes.
        try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(build, in.readAllBytes());
        }
    }

    @Test
    public void aBuildSignedByAnotherKeyIsDeletedAndNotInstalled() throws Exception {
        Jobs.login();
        StubServer.release("1.0.1", "1.0.0", "0.0.1", "Faster uploads and a new player", build());
        // A signer different from key, so the signature check fails.
        File apk = device(new Signature("3082012230"));

        AppStart.main();
        Jobs.waitFor("the update offer", () -> offer() != null);
        offer().findViewById(R.id.btn_confirm).performClick();

        Jobs.waitFor("the download to end", () -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // The download is over when the progress dialog has closed and the file has been
            // removed.
            return d instanceof android.app.ProgressDialog && !d.isShowing() && !apk.exists();
        });
        assertEquals(null, started(Intent.ACTION_VIEW));
    }
}
