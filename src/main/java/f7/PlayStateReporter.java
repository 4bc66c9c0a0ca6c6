/*
 * Maps a play-state code to a single notification under a fixed id. Loading, playing, paused and
 * denoising post or refresh it; every other code removes it. Each post rebuilds the channel and
 * the notification, so calls can arrive in any order. reset() clears it the same way a hidden
 * state does.
 */
package f7;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the playback state as a notification with play / pause / stop actions; the actions are
 * the remote-control broadcasts that play.core.RemoteControlReceiver handles. State codes: -2
 * error, -1 idle, 0 loading, 1 playing, 2 paused, 3 stopped, 4 complete, 5 denoising.
 */
public class PlayStateReporter {
    public static final String CHANNEL_ID = "play_state";
    public static final int NOTIFICATION_ID = 0x504c41;
    private static final String ACTION_PREFIX = "com.zenvivo.oversea.recorder.remote.control.";
    private final Context context;
    private final NotificationManager manager;

    public PlayStateReporter(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void reportState(int playState) {
        if (manager == null) {
            return;
        }
        // Only 0, 1, 2 and 5 show the notification. For example, 3 (stopped) or -2 (error) cancel
        // it.
        if (playState != 0 && playState != 1 && playState != 2 && playState != 5) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does not add a second one, so this runs on
            // every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback",
                    NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // Only playing (1) is ongoing and offers Pause. Loading, paused and denoising offer Play
        // and can be swiped away.
        boolean playing = playState == 1;
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(playing)
                .addAction(new Notification.Action.Builder(null, playing ? "Pause" : "Play",
                        action(playing ? "pause" : "play")).build())
                .addAction(new Notification.Action.Builder(null, "Stop", action("stop")).build());
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String name) {
        Intent intent = new Intent(ACTION_PREFIX + name).setPackage(context.getPackageName());
        // The request code is the action name's hash, so play, pause and stop each keep their own
        // PendingIntent instead of replacing one another.
        return PendingIntent.getBroadcast(context, name.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void reset() {
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
