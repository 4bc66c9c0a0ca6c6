package app.account2;

/**
 * Common type of the app's EventBus events; subscribers take it and dispatch with instanceof.
 */
public class BaseEvent {
    public BaseEvent() {
    }
}
