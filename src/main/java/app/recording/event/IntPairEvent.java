/*
 * Immutable BaseEvent holding two ints in a fixed order; callers must keep the argument order,
 * since both are plain ints and a swap compiles without error.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class IntPairEvent extends BaseEvent {
    public final int firstValue;
    public final int secondValue;

    public IntPairEvent(int firstValue, int secondValue) {
        super();
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public final int getSecondValue() {
        return this.secondValue;
    }

    public final int getFirstValue() {
        return this.firstValue;
    }
}
