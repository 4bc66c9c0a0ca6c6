package event;

import app.tracking.InteractionType;

import java.util.Map;

/**
 * One analytics event for the SDK: processor (app) id, event id (oid), action, parameters, and
 * whether the oid is persistent (prefixed with the session).
 */
public class EventModel {
    private final int processorId;
    private final String eventId;
    private final InteractionType action;
    private final Map<String, Object> params;
    private final boolean extra;

    public EventModel(int processorId, String eventId, InteractionType action, Map<String, Object> params, boolean extra) {
        this.processorId = processorId;
        this.eventId = eventId;
        this.action = action;
        this.params = params;
        this.extra = extra;
    }

    public int getProcessorId() {
        return processorId;
    }

    public String getEventId() {
        return eventId;
    }

    public InteractionType getAction() {
        return action;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean getExtra() {
        return extra;
    }
}
