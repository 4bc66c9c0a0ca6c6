/*
 * Centered membership notice dialog with two buttons, both of which just dismiss it. The colored
 * flag picks the message: when true, a plain string resource drawn in a dark text color; when
 * false, an HTML string resource whose color is left unchanged. The constructor sizes the window
 * from dimension resources and makes the dialog cancelable. It must call findViews before
 * bindContent, because binding reads the stored views.
 */
package app.dialog;

import com.zenvivo.oversea.recorder.R;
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

public final class NoticeDialog extends Dialog {
    public TextView leftButton;
    public TextView rightButton;
    public TextView messageText;
    public final boolean colored;

    public NoticeDialog(Context context, boolean colored) {
        super(context, R.style.CenterNoticeDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        this.colored = colored;
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dialog_notice, null));
        Window window = this.getWindow();
        if (window != null) {
            Window tmp = this.getWindow();
            WindowManager.LayoutParams layoutParams = null;
            if (tmp != null) {
                layoutParams = tmp.getAttributes();
                if (layoutParams != null) {
                    layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.notice_dialog_width);
                    layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.notice_dialog_height);
                }
            }

            window.setAttributes(layoutParams);
        }

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.findViews();
        this.bindContent();
    }

    public final void findViews() {
        this.leftButton = (TextView)this.findViewById(R.id.tv_sure);
        this.rightButton = (TextView)this.findViewById(R.id.tv_cancel);
        this.messageText = (TextView)this.findViewById(R.id.tv_content);
    }

    public final void bindContent() {
        TextView it;
        // colored is final, so every call to bindContent takes the same branch and the color set
        // here is never undone.
        if (colored) {
            TextView message = this.messageText;
            if (message != null) {
                message.setText((this.getContext().getString(R.string.membership_notice_member)));
            }

            it = this.messageText;
            if (it != null) {
                it.setTextColor(ContextCompat.getColor(getContext(), R.color.text_dark));
            }
        } else {
            it = this.messageText;
            if (it != null) {
                // The resource is parsed as HTML, so its tags become styling rather than visible
                // text.
                it.setText(Html.fromHtml(this.getContext().getString(R.string.membership_notice_html)));
            }
        }

        // rightButton holds the tv_cancel view and leftButton holds the tv_sure view; onFirstClick
        // and onSecondClick behave the same, dismissing the dialog and ignoring the clicked view.
        it = this.rightButton;
        if (it != null) {
            it.setOnClickListener(host -> {
                onFirstClick(NoticeDialog.this, host);
            });
        }

        it = this.leftButton;
        if (it != null) {
            it.setOnClickListener(host -> {
                onSecondClick(NoticeDialog.this, host);
            });
        }

    }

    public static final void onFirstClick(NoticeDialog dialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public static final void onSecondClick(NoticeDialog dialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
