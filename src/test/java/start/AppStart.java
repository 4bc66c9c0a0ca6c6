package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: starts the app as a user does, from the launcher activity. The first start shows the
 * privacy popup; agreeing lets the splash page move on to MainActivity about a second later.
 */
public final class AppStart {
    private AppStart() {
    }

    /** Runs the splash page up to the Intent it starts for MainActivity. */
    public static Intent throughSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            policy.findViewById(R.id.btn_confirm).performClick();
        }
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        return next;
    }

    /** Starts the app and returns the resumed MainActivity that the splash page opened. */
    public static ActivityController<MainActivity> main() throws InterruptedException {
        Intent next = throughSplash();
        if (next == null) {
            throw new AssertionError("the splash page started nothing");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }
}
