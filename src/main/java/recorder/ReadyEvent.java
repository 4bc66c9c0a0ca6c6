/*
 * Marker event without fields; its type alone signals readiness.
 */
package recorder;

import app.account2.BaseEvent;

public final class ReadyEvent extends BaseEvent {

}
