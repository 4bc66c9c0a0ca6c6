/*
 * BaseEvent carrying one RecordingOperation command, which is start, pause, resume, stop or
 * cancel; a null operation throws in the constructor's Kotlin null check.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class RecordingOperationEvent extends BaseEvent {
    public final RecordingOperation operation;

    public RecordingOperationEvent(RecordingOperation recordingOperation) {
        super();
        Intrinsics.checkNotNullParameter(recordingOperation, "recordingOperation");
        this.operation = recordingOperation;
    }

    public final RecordingOperation getOperation() {
        return this.operation;
    }
}
