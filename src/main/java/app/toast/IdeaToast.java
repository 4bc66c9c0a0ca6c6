/*
 * Static factories that configure IdeaToastDialog.Builder for each toast style and return the
 * built dialog without showing it. Text toasts use the toast_text layout with no icon and wrap to
 * their content. Every icon variant goes through makeToastFull, with the toast_icon layout and a
 * fixed height. The result can be null, since build returns null on any exception.
 */
package app.toast;

import com.zenvivo.oversea.recorder.R;
import android.content.Context;

import com.zenvivo.oversea.recorder.MyApplication;

public class IdeaToast {
    public static IdeaToastDialog makeToastWithDuration(Context context, String msg, long durationMillis, boolean cancelable) {
        return new IdeaToastDialog.Builder(context)
                .setLayout(R.layout.toast_text)
                .setMessage(msg)
                .setIconResId(0)
                .setDurationMillis(durationMillis)
                .setSpinning(false)
                .setCancelable(cancelable)
                .build(true);
    }

    public static IdeaToastDialog makeIconToastWithDuration(Context context, String msg, int iconId, long durationMillis, boolean cancelable) {
        // Passes cancelable into the spinning slot and true for cancelability, so makeIconToast,
        // success and warning toasts are still, cancelable icon toasts.
        return makeToastFull(context, msg, iconId, durationMillis, cancelable, true);
    }

    /**
     * The fifth argument, named cancelable, turns on spinning, and the sixth, named size, sets
     * cancelability. Among these factories, only this one replaces a null context with the
     * application context.
     */
    public static IdeaToastDialog makeToastFull(Context context, String msg, int iconId, long durationMillis, boolean cancelable, boolean size) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        return new IdeaToastDialog.Builder(context)
                .setLayout(R.layout.toast_icon)
                .setMessage(msg)
                .setIconResId(iconId)
                .setDurationMillis(durationMillis)
                .setSpinning(cancelable)
                .setCancelable(size)
                .build(false);
    }

    public static IdeaToastDialog makeToastFromResource(Context context, int msgId) {
        return makeToast(context, context.getResources().getString(msgId));
    }

    public static IdeaToastDialog makeToast(Context context, String msg) {
        // After 1500 ms the dialog dismisses itself, whereas a duration of 0 keeps it up until it
        // is dismissed.
        return makeToastWithDuration(context, msg, 1500L, false);
    }

    public static IdeaToastDialog makeIconToast(Context context, String msg, int iconId) {
        return makeIconToastWithDuration(context, msg, iconId, 1500L, false);
    }

    public static IdeaToastDialog makeIconToastFromResource(Context context, int msgId) {
        // Resolves the string and shows it with the success icon.
        return makeSuccessToast(context, context.getResources().getString(msgId));
    }

    public static IdeaToastDialog makeSuccessToast(Context context, String msg) {
        return makeIconToast(context, msg, R.drawable.ic_toast_success);
    }

    public static IdeaToastDialog makeLongToast(Context context, String msg) {
        return makeToastWithDuration(context, msg, 3000L, false);
    }

    public static IdeaToastDialog makeWarningToast(Context context, String msg) {
        return makeIconToast(context, msg, R.drawable.ic_toast_warning);
    }

    public static IdeaToastDialog makeLoadingToast(Context context, String msg) {
        return makeLoadingToastWithIcon(context, msg, R.drawable.ic_toast_loading);
    }

    public static IdeaToastDialog makeLoadingToastWithIcon(Context context, String msg, int iconId) {
        // Zero duration, a spinning icon and not cancelable, so it stays until code dismisses it.
        return makeToastFull(context, msg, iconId, 0L, true, false);
    }

    public static IdeaToastDialog makeSpinnerToast(Context context, String msg) {
        return makeSpinnerToastWithIcon(context, msg, R.drawable.ic_toast_loading);
    }

    public static IdeaToastDialog makeSpinnerToastWithIcon(Context context, String msg, int iconId) {
        // Same as the loading toast, except that it can be cancelled.
        return makeToastFull(context, msg, iconId, 0L, true, true);
    }
}
