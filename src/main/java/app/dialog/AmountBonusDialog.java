/*
 * Shows a bonus amount as a number with a leading plus sign in a centered dialog, and closes when
 * its button is tapped. The constructor inflates the layout, sizes the window, and lets back press
 * or an outside touch cancel the dialog. It then calls findViews before bindContent, because
 * binding reads the views that the lookup stores.
 */
package app.dialog;

import com.zenvivo.oversea.recorder.R;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class AmountBonusDialog extends Dialog {
    public TextView closeButton;
    public TextView amountText;
    public final int amount;

    public AmountBonusDialog(Context context, int amount) {
        super(context, R.style.CenterNoticeDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        this.amount = amount;
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dialog_amount_bonus, null));
        Window window = this.getWindow();
        if (window != null) {
            Window tmp = this.getWindow();
            WindowManager.LayoutParams layoutParams = null;
            if (tmp != null) {
                layoutParams = tmp.getAttributes();
                if (layoutParams != null) {
                    // Width and height come from dimension resources converted to whole pixels, so
                    // the size follows screen density.
                    layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.amount_bonus_dialog_width);
                    layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.amount_bonus_dialog_height);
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
        this.closeButton = (TextView)this.findViewById(R.id.tv_sure);
        this.amountText = (TextView)this.findViewById(R.id.tv_reward_num);
    }

    @SuppressLint({"SetTextI18n"})
    public final void bindContent() {
        // Each view is null-checked, so binding still runs if the layout lacks a view; that view
        // is simply left unbound. An amount of 25 shows as +25.
        TextView textView = this.amountText;
        if (textView != null) {
            textView.setText("+" + amount);
        }

        textView = this.closeButton;
        if (textView != null) {
            textView.setOnClickListener(host -> {
                onCloseClicked(AmountBonusDialog.this, host);
            });
        }

    }

    /**
     * Static handler called from the click lambda; it ignores the clicked view and dismisses the
     * dialog.
     */
    public static final void onCloseClicked(AmountBonusDialog dialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
