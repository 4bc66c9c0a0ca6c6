/*
 * RecordPlayManager's service connection delivers the PlayBinder here, then reports disconnection.
 */
package app.recorder.play;

public interface PlayServiceCallback {
    void onConnected(PlayBinder playBinder);

    void onDisconnected();
}
