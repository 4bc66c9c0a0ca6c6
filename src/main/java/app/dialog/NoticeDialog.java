package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

/**
 * The colored flag picks which message is shown. Both buttons only dismiss, and back or an outside
 * touch also cancels.
 */
public final class NoticeDialog extends Dialog {
    public TextView leftButton;
    public TextView rightButton;
    public TextView messageText;
    public final boolean colored;

    public NoticeDialog(Context context, boolean colored) {
        super(context, 2131689995);
        Intrinsics.checkNotNullParameter(context, "context");
        this.colored = colored;
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(2131493111, null));
        Window window = this.getWindow();
        if (window != null) {
            Window tmp = this.getWindow();
            WindowManager.LayoutParams layoutParams = null;
            if (tmp != null) {
                layoutParams = tmp.getAttributes();
                if (layoutParams != null) {
                    layoutParams.width = context.getResources().getDimensionPixelSize(2131165523);
                    layoutParams.height = context.getResources().getDimensionPixelSize(2131165524);
                }
            }

            window.setAttributes(layoutParams);
        }

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // findViews must precede bindContent; otherwise the null checks skip every binding.
        this.findViews();
        this.bindContent();
    }

    public final void findViews() {
        this.leftButton = (TextView)this.findViewById(2131297557);
        this.rightButton = (TextView)this.findViewById(2131297309);
        this.messageText = (TextView)this.findViewById(2131297321);
    }

    public final void bindContent() {
        TextView it;
        // Colored mode sets plain text with a color; otherwise the message is parsed as HTML and
        // keeps the default color.
        if (colored) {
            TextView message = this.messageText;
            if (message != null) {
                message.setText((this.getContext().getString(2131624393)));
            }

            it = this.messageText;
            if (it != null) {
                it.setTextColor(ContextCompat.getColor(getContext(), (int)2131099972));
            }
        } else {
            it = this.messageText;
            if (it != null) {
                it.setText(Html.fromHtml(this.getContext().getString(2131624238)));
            }
        }

        // onFirstClick is bound to rightButton and onSecondClick to leftButton; both end in
        // dismiss.
        it = this.rightButton;
        if (it != null) {
            it.setOnClickListener((View.OnClickListener)(host -> {
                onFirstClick(NoticeDialog.this, host);
            }));
        }

        it = this.leftButton;
        if (it != null) {
            it.setOnClickListener((View.OnClickListener)(host -> {
                onSecondClick(NoticeDialog.this, host);
            }));
        }

    }

    public static final void onFirstClick(NoticeDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    public static final void onSecondClick(NoticeDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }
}
