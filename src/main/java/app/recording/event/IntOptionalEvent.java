/*
 * BaseEvent carrying a required int value and an optional boxed Integer; the constructor does no
 * null check on the second, so getOptionalValue can return null.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class IntOptionalEvent extends BaseEvent {
    public final int value;
    public final Integer optionalValue;

    public IntOptionalEvent(int value, Integer optionalValue) {
        super();
        this.value = value;
        this.optionalValue = optionalValue;
    }

    public final Integer getOptionalValue() {
        return this.optionalValue;
    }

    public final int getValue() {
        return this.value;
    }
}
