/*
 * BaseEvent carrying one file id that must be non-null, since the constructor's Kotlin check
 * throws on null; read it through getFileId or the field.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class FileIdEvent extends BaseEvent {
    public final String fileId;

    public FileIdEvent(String fileId) {
        super();
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        this.fileId = fileId;
    }

    public final String getFileId() {
        return this.fileId;
    }
}
