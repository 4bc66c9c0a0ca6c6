package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the app as a user does, from the launcher activity. The first start shows the
 * privacy popup; agreeing lets the splash page move on to MainActivity about a second later.
 */
public final class AppStart {
    private AppStart() {
    }

    /** Runs the splash page up to the Intent it starts for MainActivity. */
    public static Intent throughSplash() throws InterruptedException {
        return throughSplash(R.id.btn_confirm);
    }

    /**
     * Runs the splash page, answering a privacy popup with the given button (R.id.btn_confirm
     * agrees, R.id.btn_cancel refuses), up to the Intent it starts for MainActivity.
     */
    public static Intent throughSplash(int answer) throws InterruptedException {
        runStartedServices();
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy != before && policy.isShowing()) {
            policy.findViewById(answer).performClick();
        }
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next != null && splash.get().isFinishing()) {
            // The system destroys a finished activity (it leaves the event bus then).
            splash.pause().stop().destroy();
        }
        return next;
    }

    /**
     * Does what the system does with the services the app started (MyApplication starts
     * UploadService): creates each one and hands it its start command.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                Robolectric.buildService(type, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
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

    /**
     * A user's tap: the view must be on screen (shown, with a width and a height after layout);
     * the fake clock moves a second on first (taps are debounced app-wide), then the click.
     */
    public static void tap(android.view.View v) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) {
            throw new AssertionError("not tappable: " + (v.getId() == android.view.View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId()))
                    + " shown=" + v.isShown() + " size=" + v.getWidth() + "x" + v.getHeight());
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger dragged dy px (negative: up) from near the view's edge, as a user scrolls or pulls a list. */
    public static void drag(android.view.View v, int dy) {
        long down = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 10 : 10;
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 21 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y + dy * Math.min(i, 20) / 20f, 0));
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
