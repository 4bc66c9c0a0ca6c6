package app.callback;

/**
 * Callback handed to the analytics SDK with its configuration; it declares no events yet.
 */
public interface CbasCallback {
}
