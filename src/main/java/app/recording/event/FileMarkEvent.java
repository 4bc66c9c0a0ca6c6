/*
 * BaseEvent pairing a file id with mark content text. Both strings are null-checked in the
 * constructor in that order, so when both are null the id is the one reported.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class FileMarkEvent extends BaseEvent {
    public final String fileId;
    public final String markContent;

    public FileMarkEvent(String fileId, String markContent) {
        super();
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(markContent, "markContent");
        this.fileId = fileId;
        this.markContent = markContent;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final String getMarkContent() {
        return this.markContent;
    }
}
