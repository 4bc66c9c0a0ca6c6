/*
 * Immutable BaseEvent carrying one long duration, fixed at construction and read through
 * getDuration.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class DurationEvent extends BaseEvent {
    public final long duration;

    public DurationEvent(long duration) {
        super();
        this.duration = duration;
    }

    public final long getDuration() {
        return this.duration;
    }
}
