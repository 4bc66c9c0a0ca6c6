/*
 * Declares three no-argument callbacks: primary action, secondary action and dismissal.
 */
package app.ui.popup;

public interface ActionCallback {
    void onPrimaryAction();
    void onSecondaryAction();
    void onDismissAction();
}
