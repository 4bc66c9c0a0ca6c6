/*
 * BaseEvent for a mark removed from a file, holding the file id, the mark content and a long
 * timestamp. Both strings are null-checked at construction, and the timestamp is stored as given.
 * It has the same fields as MarkAddedEvent, so only the class tells a removal from an add.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class MarkRemovedEvent extends BaseEvent {
    public final String fileId;
    public final String markContent;
    public final long timestamp;

    public MarkRemovedEvent(String fileId, String markContent, long timestamp) {
        super();
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(markContent, "markContent");
        this.fileId = fileId;
        this.markContent = markContent;
        this.timestamp = timestamp;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final String getMarkContent() {
        return this.markContent;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
