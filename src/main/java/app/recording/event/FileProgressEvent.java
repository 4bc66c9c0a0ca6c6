/*
 * BaseEvent reporting progress for a file: a non-null file id and an int progress value, stored as
 * given with no clamping or range check.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class FileProgressEvent extends BaseEvent {
    public final String fileId;
    public final int progress;

    public FileProgressEvent(String fileId, int progress) {
        super();
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        this.fileId = fileId;
        this.progress = progress;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final int getProgress() {
        return this.progress;
    }
}
