/*
 * Plays one recording on the Flutter detail page, then checks that the home screen's
 * BottomPlayView takes it over. The bar shows the title and a progress bar whose maximum is the
 * length in milliseconds. It is paused once the page closes, and it answers its own play button,
 * the first action of the playback notification and its close button. The DartPage calls send the
 * messages the Dart page would send: the route first, then play from position zero. MediaPlayback
 * is installed at the start and uninstalled after the test, so its effect ends with each test.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static playback.FlutterDetailPageTest.COMMON;
import static playback.FlutterDetailPageTest.PLAY;
import static playback.FlutterDetailPageTest.map;
import static start.AppStart.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.flutter.FlutterRootThrioActivity;
import com.zenvivo.oversea.recorder.play.view.BottomPlayView;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stand.MediaPlayback;

/**
 * A recording played on its detail page keeps its place in the mini player (BottomPlayView) of
 * the home screen: title and progress show, pause and resume work from the bar and from the
 * notification's actions, and close stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {

    @After
    public void tearDown() {
        // Runs in @After so the uninstall happens even when an assertion or waitFor fails partway
        // through the test.
        MediaPlayback.uninstall();
    }

    @Test
    public void miniPlayerFollowsPlaybackAndNotificationActionsReachTheService() throws Exception {
        MediaPlayback.install();
        PlaybackFixture user = PlaybackFixture.signedIn("mini@example.com");
        user.uploadedRecording("Lecture", 20);
        ActivityController<MainActivity> main = PlaybackFixture.startApp();
        Intent intent = PlaybackFixture.openFromList(main, "Lecture");
        ActivityController<FlutterRootThrioActivity> page = Robolectric.buildActivity(FlutterRootThrioActivity.class, intent).setup();
        // Wraps the engine's binary messenger so the test can send the COMMON and PLAY method
        // calls itself; listen(PLAY) is chained before any call is made.
        DartPage dart = new DartPage(page.get().getFlutterEngine().getDartExecutor().getBinaryMessenger()).listen(PLAY);
        dart.call(COMMON, "notifyRouteUrl", map("route", "/idiyun/audioDetail"));
        dart.call(PLAY, "play", map("startTime", 0));

        BottomPlayView bar = find(main.get().getWindow().getDecorView());
        // A progress above zero shows that playback really advanced, not only that the bar became
        // visible.
        waitFor(() -> bar.getVisibility() == View.VISIBLE && ((ProgressBar) bar.findViewById(R.id.song_seek)).getProgress() > 0);
        assertTrue(PlaybackFixture.hasText(bar, "Lecture"));
        // The fixture uploaded 20 seconds of audio, so a maximum of 20_000 means the bar counts
        // milliseconds.
        assertEquals(20_000, ((ProgressBar) bar.findViewById(R.id.song_seek)).getMax());

        // Closing the detail page and resuming the home screen must leave playback paused, with
        // the close button VISIBLE; while playing, that button is INVISIBLE instead.
        page.pause().stop().destroy();
        main.resume();
        waitFor(() -> !bar.binder.isPlaying() && bar.findViewById(R.id.bf_btn_close).getVisibility() == View.VISIBLE);

        bar.findViewById(R.id.img_submit_play).performClick();
        waitFor(() -> bar.binder.isPlaying() && bar.findViewById(R.id.bf_btn_close).getVisibility() == View.INVISIBLE);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; while playing, its first action is titled "Pause",
        // and sending it should pause the bound player.
        Notification playing = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Pause", playing.actions[0].title);
        playing.actions[0].actionIntent.send();
        waitFor(() -> bar.binder.isPaused());
        // Reads the notification list again rather than reusing playing, so the action sent is the
        // one on the notification as it stands after the pause.
        shadowOf(nm).getAllNotifications().get(0).actions[0].actionIntent.send();
        waitFor(() -> bar.binder.isPlaying());

        bar.findViewById(R.id.img_submit_play).performClick();
        waitFor(() -> bar.binder.isPaused());
        // Pause first, then close: the bar is expected to disappear entirely (GONE, not
        // INVISIBLE).
        bar.findViewById(R.id.bf_btn_close).performClick();
        waitFor(() -> bar.getVisibility() == View.GONE);
    }

    /**
     * Depth-first search in child order that returns the first BottomPlayView at or below v, or
     * null when there is none; the test then dereferences the result, so a missing bar fails with
     * a NullPointerException.
     */
    static BottomPlayView find(View v) {
        if (v instanceof BottomPlayView) {
            return (BottomPlayView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                BottomPlayView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
