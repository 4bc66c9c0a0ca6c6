/*
 * Five recording control commands, carried by RecordingOperationEvent.
 */
package app.recording.event;

public enum RecordingOperation {
    START,
    PAUSE,
    RESUME,
    STOP,
    CANCEL;

    private RecordingOperation() {
    }
}
