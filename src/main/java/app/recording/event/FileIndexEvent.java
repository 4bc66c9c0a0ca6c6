/*
 * BaseEvent pairing a file id with an int index; the id is null-checked at construction, while the
 * index is stored as given with no range check.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class FileIndexEvent extends BaseEvent {
    public final String fileId;
    public final int index;

    public FileIndexEvent(String fileId, int index) {
        super();
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        this.fileId = fileId;
        this.index = index;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final int getIndex() {
        return this.index;
    }
}
