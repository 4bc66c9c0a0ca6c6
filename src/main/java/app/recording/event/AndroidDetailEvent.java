package app.recording.event;

import app.account2.BaseEvent;

/**
 * Asks for the native detail page of the record with this file id (sent from Flutter).
 */
public final class AndroidDetailEvent extends BaseEvent {
    public final String fileId;

    public AndroidDetailEvent(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }
}
