/*
 * BaseEvent carrying one boolean flag, fixed at construction and read through getEnabled.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class FlagEvent extends BaseEvent {
    public final boolean enabled;

    public FlagEvent(boolean enabled) {
        super();
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
