/*
 * Centered dialog whose only action is a close button. The constructor inflates the layout, sizes
 * the window from dimension resources, and turns off cancelling. It then looks up the button
 * before binding its click listener, so a tap on that button is how the user leaves the dialog.
 */
package app.dialog;

import com.zenvivo.oversea.recorder.R;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class CloseOnlyDialog extends Dialog {
    public TextView closeButton;

    public CloseOnlyDialog(Context context) {
        super(context, R.style.CenterNoticeDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dialog_close_only, null));
        Window window = this.getWindow();
        if (window != null) {
            Window window2 = this.getWindow();
            WindowManager.LayoutParams layoutParams = null;
            if (window2 != null) {
                layoutParams = window2.getAttributes();
                if (layoutParams != null) {
                    layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.close_only_dialog_width);
                    layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.close_only_dialog_height);
                }
            }

            window.setAttributes(layoutParams);
        }

        // Both flags are false, so back press and taps outside are ignored; turning either on
        // would let users close the dialog without the button.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.findViews();
        this.bindClose();
    }

    public final void findViews() {
        this.closeButton = this.findViewById(R.id.tv_sure);
    }

    /**
     * Does nothing when findViews stored no button, so findViews must run first.
     */
    public final void bindClose() {
        TextView close = this.closeButton;
        if (close != null) {
            close.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {

                public final void onClick(View it) {
                    CloseOnlyDialog.this.dismiss();
                }
            }));
        }
    }
}
