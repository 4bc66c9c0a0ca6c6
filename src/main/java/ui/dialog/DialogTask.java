/*
 * Wraps one dialog with its priority and an optional dismiss listener for DialogQueue. tryShow
 * hooks the dialog's dismiss so that the queue's callback runs first and the task's own listener
 * runs after it. It then shows the dialog only when the dialog belongs to a live activity.
 * compareTo orders tasks so that higher priorities come first in the queue.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class DialogTask implements Comparable<DialogTask> {
    public final Dialog dialog;
    public final int priority;
    public final Function1<DialogTask, Unit> dismissListener;

    public DialogTask(Dialog dialog, int priority, Function1<? super DialogTask, Unit> dismissListener) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        this.dialog = dialog;
        this.priority = priority;
        this.dismissListener = (Function1<DialogTask, Unit>) dismissListener;
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    public final int getPriority() {
        return this.priority;
    }

    public boolean tryShow(Function1<? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        DialogTask self = this;

        // Installed before the activity check, so it is set even when the show is refused; it
        // replaces any dismiss listener already set on the dialog.
        dialog.setOnDismissListener((dialog) -> {
            onDismiss(listener, self, dialog);
        });

        Context context = dialog.getContext();

        // Show only while the hosting activity is still alive
        if (!(context instanceof ContextThemeWrapper)) {
            context = null;
        }

        // Only a ContextThemeWrapper whose base context is an Activity qualifies. Any other
        // context, or an activity that is finishing or destroyed, returns false without showing,
        // and the queue then removes the task.
        ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
        if (wrapper != null) {
            Context baseContext = wrapper.getBaseContext();
            Activity activity = null;
            activity = ((Activity) ((baseContext instanceof Activity ? baseContext : activity)));
            if (activity == null) {
                return false;
            }

            if(!activity.isFinishing() && !activity.isDestroyed()){
                dialog.show();
                return true;
            }
            return false;
        }
        return false;
    }

    private static void onDismiss(Function1<? super Integer, Unit> listener, DialogTask task, DialogInterface dialog) {
        listener.invoke(task.priority);
        Function1<DialogTask, Unit> dl = task.dismissListener;
        if (dl != null) {
            dl.invoke(task);
        }
    }

    @Override
    public int compareTo(DialogTask other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // The order is reversed: priorities 10000 and 500 give -1, so 10000 sits at the head.
        // Equal priorities compare as 0, and PriorityQueue fixes no order among them.
        return priority > other.priority ? -1 : priority < other.priority ? 1 : 0;
    }
}
