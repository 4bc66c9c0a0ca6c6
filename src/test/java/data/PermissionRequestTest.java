/*
 * Each callback HeXinPermission makes is saved as one string in answer, so a test can compare the
 * exact reports it got. In one case both permissions are granted on the shadow application before
 * the request. In the others the request is left pending, and systemAnswers feeds a result
 * straight into the request fragment. The fragment is found by its tag, and when it is gone after
 * a report, the request has cleaned up.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions as the app asks for them (HeXinPermission over the platform): what is held
 * is reported at once; otherwise the system's answer is split into granted, denied and denied for
 * good, and an answer with nothing granted is reported as noPermission.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    /**
     * The two permissions are used in this order throughout, because systemAnswers matches its
     * results to them by position.
     */
    private static final String AUDIO = Manifest.permission.READ_MEDIA_AUDIO;

    /**
     * Both callback methods write here. JUnit builds a new instance for each test method, so each
     * test starts with an empty list.
     */
    private final List<String> answer = new ArrayList<>();

    private final OnPermission callback = new OnPermission() {
        @Override
        public void hasPermission(List<String> granted, List<String> denied, List<String> deniedForever) {
            // Lists print as [a, b], so a report reads like granted[MIC] denied[AUDIO]
            // forever[AUDIO], and the assertions build that same shape.
            answer.add("granted" + granted + " denied" + denied + " forever" + deniedForever);
        }

        @Override
        public void noPermission() {
            answer.add("none");
        }
    };

    /** Plays the system's permission dialog: answers the pending request with these results. */
    private void systemAnswers(Activity activity, int... results) {
        // Runs pending main-thread work first, such as a queued fragment transaction, so the
        // request fragment can be found by its tag.
        ShadowLooper.idleMainLooper();
        HeXinPermission.RequestFragment request = (HeXinPermission.RequestFragment)
                activity.getFragmentManager().findFragmentByTag("hexin_permission_request");
        // The results go straight to the fragment with request code 0x4858, and results[i] belongs
        // to the i-th permission listed here.
        request.onRequestPermissionsResult(0x4858, new String[]{MIC, AUDIO}, results);
        // Lets any report that the fragment posted run before the test reads answer.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void heldPermissionsAreReportedWithoutAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(MIC, AUDIO);
        HeXinPermission.with(activity).permission(MIC, AUDIO).request(callback);
        // Exactly one report, with both permissions granted and all other lists empty.
        assertEquals(Collections.singletonList("granted[" + MIC + ", " + AUDIO + "] denied[] forever[]"), answer);
        assertTrue(HeXinPermission.isHasPermission(activity, MIC, AUDIO));
        // No request fragment was added, because nothing had to be asked.
        assertNull(activity.getFragmentManager().findFragmentByTag("hexin_permission_request"));
    }

    @Test
    public void answerIsSplitIntoGrantedAndDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeXinPermission.with(activity).permission(MIC, AUDIO).request(callback);
        // Nothing is reported while the request waits for the system's answer.
        assertTrue(answer.isEmpty());
        systemAnswers(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // The denied permission is expected in both the denied list and the forever list.
        assertEquals(Collections.singletonList("granted[" + MIC + "] denied[" + AUDIO + "] forever[" + AUDIO + "]"), answer);
        assertNull(activity.getFragmentManager().findFragmentByTag("hexin_permission_request"));
    }

    @Test
    public void nothingGrantedIsNoPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permissions here are given as two arrays, and systemAnswers still answers for MIC
        // and AUDIO in that order.
        HeXinPermission.with(activity).permission(new String[]{MIC}, new String[]{AUDIO}).request(callback);
        systemAnswers(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        // When no result is granted, only noPermission fires, not hasPermission with an empty
        // granted list.
        assertEquals(Collections.singletonList("none"), answer);
        assertTrue(!HeXinPermission.isHasPermission(activity, new String[]{MIC}));
    }
}
