/*
 * Added through PlayBinder to receive current and total progress values.
 */
package app.recorder.play;

public interface PlaybackProgressListener {
    void onProgress(int current, int total);

    boolean isPlaying();
}
