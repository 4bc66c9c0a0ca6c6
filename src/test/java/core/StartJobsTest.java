/*
 * Runs the app's start path under Robolectric against the stub server, which is started and
 * emptied before each test. Tests go through the splash and consent popup with AppStart, and sign
 * in with SignIn when a tab needs an account. They then tap views and check the dialogs shown and
 * the activities started. The cases cover the consent popup shown once, the four tabs, consent
 * refused and then given, the record button's permission request, and crash files with their list.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.recorder.RecorderStartActivity;
import com.zenvivo.oversea.recorder.ui.activity.CrashActivity;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.dialog2.PrivacyPolicyManager;
import network.SignIn;
import start.AppStart;
import stubserver.StubServer;

/** The jobs of the start: consent, the four tabs, the record button, the crash list. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Before
    public void emptyServer() {
        // start comes before reset so that a server exists to reset; reset clears what earlier
        // tests left on it.
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void aSecondStartShowsNoPopup() throws Exception {
        // The first start shows the consent popup.
        AppStart.throughSplash();
        Dialog firstPopup = ShadowDialog.getLatestDialog();
        assertNotNull(firstPopup);

        // The second start ends at MainActivity and shows no new dialog, so the latest dialog is
        // still the first popup.
        Intent next = AppStart.throughSplash();
        assertSame(firstPopup, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theFourTabsSwitchWhenTapped() throws Exception {
        // Signing in first lets the account tab open inside the pager instead of the login page.
        SignIn.as("tabs@example.com", "secret1");
        MainActivity main = AppStart.main().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.tab_rewards, R.id.tab_shop, R.id.tab_me, R.id.tab_home};
        // Tab i should put the pager on pages[i]: rewards 1, shop 2, me 3, home 0. Home comes
        // last, so the pager has to move back to 0.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The page switch runs on the main looper, so the looper is drained before the current
            // item is read.
            ShadowLooper.idleMainLooper();
            assertEquals(pages[i], pager.getCurrentItem());
        }
        // With an account signed in, no tap starts another activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anAccountTabWithoutTokenOpensLogin() throws Exception {
        MainActivity main = AppStart.main().get();
        // Without a sign-in, the account tab starts LoginActivity and the pager stays on the home
        // page.
        main.findViewById(R.id.tab_me).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void refusingThePolicyAsksAgainOnTheMainPage() throws Exception {
        // Refusing on the splash still goes on to MainActivity but leaves the policy not agreed.
        Intent next = AppStart.throughSplash(R.id.btn_cancel);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrivacyPolicyManager.getInstance().isPolicyAgreed());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity asks again because the policy is still not agreed.
        Dialog asked = policyPopup();
        assertTrue(asked.isShowing());
        asked.findViewById(R.id.btn_cancel).performClick();

        // Tapping the account tab after a second refusal shows a fresh popup.
        main.findViewById(R.id.tab_me).performClick();
        Dialog askedAgain = policyPopup();
        assertNotSame(asked, askedAgain);
        askedAgain.findViewById(R.id.btn_confirm).performClick();
        assertTrue(PrivacyPolicyManager.getInstance().isPolicyAgreed());
        // Agreeing from the tab starts no activity for that tap. The next tap does, and it goes to
        // login because no one is signed in.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.tab_me).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The privacy popup shown last (the page may show other dialogs after it). */
    private static Dialog policyPopup() {
        // Walks all shown dialogs in order and keeps the last one that holds the popup's layout,
        // so later dialogs of other kinds are skipped. Returns null if none matches.
        Dialog popup = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.ll_first_main) != null) {
                popup = d;
            }
        }
        return popup;
    }

    @Test
    public void theRecordButtonAsksForMicrophoneAndStorageThenOffersRecording() throws Exception {
        SignIn.as("rec@example.com", "secret1");
        MainActivity main = AppStart.main().get();
        main.findViewById(R.id.record_button).performClick();
        // Confirms the dialog that comes before the permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // Robolectric records the permission request as an activity started for a result, with the
        // permission names in an extra.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        List<String> asked = Arrays.asList(names);
        assertTrue(asked.toString(), asked.contains("android.permission.RECORD_AUDIO"));
        // Both the microphone permission and the audio-media reading permission must be among
        // those asked.
        assertTrue(asked.toString(), asked.contains("android.permission.READ_MEDIA_AUDIO"));

        // The user grants them all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported granted.
        int[] results = new int[names.length];
        shadowOf(main).receiveResult(ask.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        ShadowLooper.idleMainLooper();

        // With the permissions granted the record overlay is shown, and its record button opens
        // RecorderStartActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.overlay).getVisibility());
        main.findViewById(R.id.btn_record).performClick();
        assertEquals(RecorderStartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUncaughtExceptionIsWrittenAndListed() throws Exception {
        // The app is started first so its uncaught-exception handling is in place before the
        // thread throws.
        AppStart.main();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the crash list shows this");
        });
        // The thread is a daemon so it cannot keep the JVM running; join waits until its exception
        // has been handled.
        crashing.setDaemon(true);
        crashing.start();
        crashing.join();

        File[] files = new File(IdeaCloudUtils.getIdeaCloudPath(RuntimeEnvironment.getApplication(), "crash_info")).listFiles();
        // There must be exactly one crash file, and it must hold the exception message.
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("the crash list shows this"));

        CrashActivity crashes = Robolectric.buildActivity(CrashActivity.class).setup().get();
        RecyclerView list = crashes.findViewById(R.id.recyclerView);
        // The crash list shows one row for the one crash file.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
