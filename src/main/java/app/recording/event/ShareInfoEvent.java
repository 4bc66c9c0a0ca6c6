/*
 * BaseEvent with mutable title and summary strings; no constructor sets them, so both stay null
 * until assigned.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class ShareInfoEvent extends BaseEvent {
    public String title;
    public String summary;

    public final String getTitle() {
        return this.title;
    }

    public final String getSummary() {
        return this.summary;
    }
}
