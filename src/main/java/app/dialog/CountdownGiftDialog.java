/*
 * Announces a gift of time in a centered dialog; the time is given in seconds and shown as whole
 * minutes below one hour, or as whole hours from one hour up. The constructor sets the layout,
 * sizes the window and makes the dialog cancelable, then runs findViews before bindContent.
 * bindContent fills a number view and a unit view, builds a message from a format template with
 * the duration text and the count 1, and wires both buttons to dismiss.
 */
package app.dialog;

import com.zenvivo.oversea.recorder.R;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

public final class CountdownGiftDialog extends Dialog {
    public TextView messageText;
    public TextView cancelButton;
    public TextView timeValueText;
    public TextView okButton;
    public TextView unitText;

    public final int seconds;

    public CountdownGiftDialog(Context context, int seconds) {
        super(context, R.style.CenterNoticeDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        this.seconds = seconds;
        setContentView(R.layout.dialog_countdown_gift);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.notice_dialog_width);
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.countdown_gift_dialog_height);
            }
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViews();
        bindContent();
    }

    public final void findViews() {
        this.messageText = this.findViewById(R.id.tv_receive_gift_name);
        this.cancelButton = this.findViewById(R.id.tv_receive);
        this.timeValueText = this.findViewById(R.id.tv_time_card_duration);
        this.okButton = this.findViewById(R.id.tv_cancel);
        this.unitText = this.findViewById(R.id.tv_time_unit);
    }

    public final void bindContent() {
        String str;
        String format;
        TextView textView;
        // The 3600 cutoff picks the unit: 1800 seconds gives 30 minutes, 3599 gives 59, and 7200
        // gives 2 hours. Integer division drops the remainder, so 5400 seconds shows 1 hour and 59
        // seconds shows 0 minutes.
        if (this.seconds < 3600) {
            int minutes = this.seconds / 60;
            if ((textView = this.timeValueText) != null) {
                textView.setText(String.valueOf(minutes));
            }

            if ((textView = this.unitText) != null) {
                textView.setText(this.getContext().getResources().getText(R.string.countdown_unit_minutes));
            }

            // The message text joins the number and the unit string with no space between them,
            // for example 30 followed directly by the minutes unit.
            str = minutes + this.getContext().getResources().getText(R.string.countdown_unit_minutes).toString();
        } else {
            int hours = this.seconds / 3600;
            if ((textView = this.timeValueText) != null) {
                textView.setText(String.valueOf(hours));
            }

            if ((textView = this.unitText) != null) {
                textView.setText(this.getContext().getResources().getText(R.string.countdown_unit_hours));
            }

            str = this.seconds / 3600 + this.getContext().getResources().getText(R.string.countdown_unit_hours).toString();
        }

        if ((textView = this.messageText) != null) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String template = this.getContext().getString(R.string.text_receive_gift_time_card);
            Intrinsics.checkNotNullExpressionValue(template, "context.getString(R.stri…t_receive_gift_time_card)");
            // The template receives two arguments, the duration text and the fixed integer 1;
            // Arrays.copyOf only copies the two-element array before it is passed as varargs.
            format = String.format(template, Arrays.copyOf(new Object[]{str, 1}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            textView.setText(format);
        }

        // okButton holds the tv_cancel view and cancelButton holds the tv_receive view; both
        // handlers only dismiss, so either tap closes the dialog.
        if ((textView = this.okButton) != null) {
            textView.setOnClickListener(host -> {
                onOkClicked(CountdownGiftDialog.this, host);
            });
        }

        if ((textView = this.cancelButton) != null) {
            textView.setOnClickListener(host -> {
                onCancelClicked(CountdownGiftDialog.this, host);
            });
        }

    }

    public static final void onOkClicked(CountdownGiftDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public static final void onCancelClicked(CountdownGiftDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
