/*
 * BaseEvent pairing a file id with a URL string; both are null-checked at construction and read
 * from the public final fields, since the class has no getters.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class FileUrlEvent extends BaseEvent {
    public final String fileId;
    public final String url;

    public FileUrlEvent(String fileId, String url) {
        super();
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(url, "url");
        this.fileId = fileId;
        this.url = url;
    }
}
