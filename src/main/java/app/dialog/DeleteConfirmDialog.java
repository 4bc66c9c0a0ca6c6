/*
 * Builds its whole layout in code: a white vertical panel holding a centered message and two
 * tappable text rows, shown in a window pinned to the bottom edge at full width. Both rows stay
 * reachable as public fields after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Bottom sheet asking to confirm a delete: "Delete" runs the callback and closes, "Cancel" closes.
 */
public class DeleteConfirmDialog extends Dialog {
    public final TextView deleteButton;
    public final TextView cancelButton;

    public DeleteConfirmDialog(Context context, Function0<Unit> onConfirm) {
        super(context);
        // Converts 16 dp to pixels; at density 2.0, pad is 32 px. It is used around the panel and
        // under the message, and half of it above and below each row's text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(context);
        message.setText(R.string.delete_confirm_dialog_message);
        message.setTextColor(Color.DKGRAY);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, pad);
        content.addView(message);

        deleteButton = button(context, R.string.delete_confirm_dialog_delete, Color.RED, pad);
        deleteButton.setOnClickListener(v -> {
            // Dismisses before running the callback; with a null onConfirm, the Delete row only
            // closes the dialog.
            dismiss();
            if (onConfirm != null) {
                onConfirm.invoke();
            }
        });
        content.addView(deleteButton);

        cancelButton = button(context, R.string.delete_confirm_dialog_cancel, Color.BLACK, pad);
        cancelButton.setOnClickListener(v -> dismiss());
        content.addView(cancelButton);

        // Requested before setContentView, since Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Replaces the window's own background so only the white panel is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // MATCH_PARENT width spreads the sheet across the screen; WRAP_CONTENT height sizes it
            // to the three views.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Context context, int text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, pad / 2, 0, pad / 2);
        return view;
    }
}
