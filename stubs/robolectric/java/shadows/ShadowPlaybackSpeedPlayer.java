// Stand-in for the media framework's playback-rate control under Robolectric (a shadow on the test
// class path, registered for every run in src/test/resources/robolectric.properties). Robolectric's
// ShadowMediaPlayer leaves MediaPlayer.getPlaybackParams to the native player, which answers null;
// this one keeps the player's PlaybackParams (speed 1.0 at first) and, as a device's player does,
// a non-zero speed set on a prepared, paused or finished player starts it.
package shadows;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowPlaybackSpeedPlayer extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer player;
    private PlaybackParams params = new PlaybackParams().setSpeed(1.0f).setPitch(1.0f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return new PlaybackParams().setSpeed(params.getSpeed()).setPitch(params.getPitch());
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams playbackParams) {
        if (playbackParams == null) {
            throw new IllegalArgumentException("params is null");
        }
        params = playbackParams;
        State state = getState();
        if (params.getSpeed() > 0 && (state == State.PREPARED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED)) {
            player.start();
        }
    }

    /** The speed last set on this player (1.0 if none). */
    public float getSpeed() {
        return params.getSpeed();
    }
}
