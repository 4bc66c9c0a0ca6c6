/*
 * Marker BaseEvent with no fields; its type alone carries the signal.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class CancelEvent extends BaseEvent {
}
