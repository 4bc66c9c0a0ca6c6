/*
 * Reports a task ending in a result string, an error message, or cancellation.
 */
package app.recorder.play;

public interface TaskCallback {
    void onSuccess(String result);

    void onError(String message);

    void onCancel();
}
