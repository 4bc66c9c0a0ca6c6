/*
 * BaseEvent carrying a file id, read from the public final field; a null id throws in the
 * constructor's Kotlin check.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class FileCompleteEvent extends BaseEvent {
    public final String fileId;

    public FileCompleteEvent(String fileId) {
        super();
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        this.fileId = fileId;
    }
}
