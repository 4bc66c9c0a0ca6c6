package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

/**
 * Shows a gift duration in whole minutes below one hour, otherwise in whole hours. Both buttons
 * only dismiss, and back or an outside touch also cancels.
 */
public final class CountdownGiftDialog extends Dialog {
    public TextView messageText;
    public TextView cancelButton;
    public TextView timeValueText;
    public TextView okButton;
    public TextView unitText;

    public final int seconds;

    public CountdownGiftDialog(Context context, int seconds) {
        super(context, 2131689995);
        Intrinsics.checkNotNullParameter(context, "context");
        this.seconds = seconds;
        setContentView(2131493115);

        // Width and height are written into the window's attribute object; a null window or null
        // attributes skips the sizing.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.width = context.getResources().getDimensionPixelSize(2131165523);
                layoutParams.height = context.getResources().getDimensionPixelSize(2131165530);
            }
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Views must be found before binding; otherwise every reference is still null and each
        // binding is skipped.
        findViews();
        bindContent();
    }

    public final void findViews() {
        this.messageText = this.findViewById(2131297485);
        this.cancelButton = this.findViewById(2131297482);
        this.timeValueText = this.findViewById(2131297575);
        this.okButton = this.findViewById(2131297309);
        this.unitText = this.findViewById(2131297582);
    }

    public final void bindContent() {
        String str;
        String format;
        TextView textView;
        // Below 3600 seconds the value is truncated minutes: 3599 gives 59, 90 gives 1, and
        // anything under 60 gives 0.
        if (this.seconds < 3600) {
            int minutes = this.seconds / 60;
            if ((textView = this.timeValueText) != null) {
                textView.setText(String.valueOf(minutes));
            }

            if ((textView = this.unitText) != null) {
                textView.setText(this.getContext().getResources().getText(2131624329));
            }

            // Number and unit are joined with no space to form the text passed into the message
            // template.
            str = minutes + this.getContext().getResources().getText(2131624329).toString();
        } else {
            // Hours truncate too: 7199 seconds shows 1, 7200 shows 2.
            int hours = this.seconds / 3600;
            if ((textView = this.timeValueText) != null) {
                textView.setText(String.valueOf(hours));
            }

            if ((textView = this.unitText) != null) {
                textView.setText(this.getContext().getResources().getText(2131624297));
            }

            str = this.seconds / 3600 + this.getContext().getResources().getText(2131624297).toString();
        }

        if ((textView = this.messageText) != null) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String template = this.getContext().getString(2131624381);
            Intrinsics.checkNotNullExpressionValue(template, "context.getString(R.stri…t_receive_gift_time_card)");
            // The template receives the duration text first and the constant 1 second; this order
            // must match its placeholders.
            format = String.format(template, Arrays.copyOf(new Object[]{str, 1}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            textView.setText((CharSequence) format);
        }

        if ((textView = this.okButton) != null) {
            textView.setOnClickListener((View.OnClickListener) (host -> {
                onOkClicked(CountdownGiftDialog.this, host);
            }));
        }

        if ((textView = this.cancelButton) != null) {
            textView.setOnClickListener((View.OnClickListener) (host -> {
                onCancelClicked(CountdownGiftDialog.this, host);
            }));
        }

    }

    public static final void onOkClicked(CountdownGiftDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    public static final void onCancelClicked(CountdownGiftDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }
}
