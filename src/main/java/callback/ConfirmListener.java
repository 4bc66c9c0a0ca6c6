package callback;

/**
 * Answer of a confirm dialog: true for confirm, false for cancel.
 */
public interface ConfirmListener {
    void onResult(boolean confirmed);
}
