/*
 * Shows a fixed-size, cancelable dialog with a success message naming a membership period built
 * from a day count. The constructor inflates the layout, sizes the window from dimension
 * resources, looks up the views and then fills in the text and listeners.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

import java.util.Arrays;

import androidx.core.content.ContextCompat;

public final class MembershipDialog extends Dialog {

    public final int validity;

    public TextView okButton;
    public TextView closeButton;
    public TextView messageView;

    public MembershipDialog(Context context, int validity) {
        super(context, R.style.advanced_dialog_themes);
        this.validity = validity;
        // The layout is set before bindViews runs, because findViewById can only find views once a
        // content view exists.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_membership, null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.px_1080);
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.px_760);
            }
            window.setAttributes(layoutParams);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // bindContent depends on the fields bindViews sets; in reverse order every null check
        // would fail and the dialog would show no message and have no working buttons.
        bindViews();
        bindContent();
    }

    public static final void onOkClick(MembershipDialog dialog, View it) {
        dialog.dismiss();
    }

    public static final void onCloseClick(MembershipDialog dialog, View it) {
        dialog.dismiss();
    }

    public final void bindContent() {
        String string;
        // Below 30 the count is shown in days, e.g. 7 becomes "7 days"; from 30 up it is shown in
        // whole months by integer division, e.g. 45 becomes "1 months" and 90 becomes "3 months".
        if (this.validity < 30) {
            string = this.validity + " days";
        } else {
            int length = this.validity / 30;
            string = length + " months";
        }
        TextView messageView = this.messageView;
        if (messageView != null) {
            // The resource string is used as a format pattern, and the period text is its only
            // argument.
            String format = getContext().getString(R.string.export_dialog_text_membership_success);
            String string2 = String.format(format, Arrays.copyOf(new Object[]{string}, 1));
            messageView.setText(string2);
        }
        TextView messageView2 = this.messageView;
        if (messageView2 != null) {
            messageView2.setTextColor(ContextCompat.getColor(getContext(), R.color.py));
        }
        // The close button calls onOkClick and the ok button calls onCloseClick; both only dismiss
        // the dialog, so either button simply closes it.
        View findViewById = this.closeButton;
        if (findViewById != null) {
            findViewById.setOnClickListener(view -> onOkClick(this, view));
        }
        View findViewById2 = this.okButton;
        if (findViewById2 != null) {
            findViewById2.setOnClickListener(view -> onCloseClick(this, view));
        }
    }

    public final void bindViews() {
        this.okButton = (TextView) findViewById(R.id.membership_text_button_ok);
        this.closeButton = (TextView) findViewById(R.id.membership_text_button_cancel);
        this.messageView = (TextView) findViewById(R.id.membership_text_message);
    }
}
