/*
 * Immutable BaseEvent carrying one long timestamp, set in the constructor and read through
 * getTimestamp.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class TimestampEvent extends BaseEvent {
    public final long timestamp;

    public TimestampEvent(long timestamp) {
        super();
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
