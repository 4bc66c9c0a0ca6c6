/*
 * BaseEvent pairing an int index with a boolean flag; both are fixed at construction, and the
 * index is stored without a range check.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class IntFlagEvent extends BaseEvent {
    public final int index;
    public final boolean enabled;

    public IntFlagEvent(int index, boolean enabled) {
        super();
        this.index = index;
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final int getIndex() {
        return this.index;
    }
}
