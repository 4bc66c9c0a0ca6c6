/*
 * A one-button message dialog whose content, size and text are all set in the constructor, so it
 * is ready before show(). The constructor inflates the layout and sizes the window from two
 * dimension resources. findViews then looks up the title, tip and confirm views, and bindData
 * copies the constructor arguments into them. findViews must run first, because bindData skips any
 * view field that is still null.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

public final class CustomDialog extends Dialog {
    public final String title;

    public final String message;

    public final String buttonText;

    public CustomDialog(Context context, String title, String message, String button) {
        super(context, R.style.TransparentDialog);
        this.title = title;
        this.message = message;
        buttonText = button;
        // Set here rather than in onCreate, so the findViewById calls below already see the
        // layout.
        setContentView(LayoutInflater.from(context).inflate(R.layout.custom_dialog, null));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (attributes != null) {
                attributes.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                attributes.height = context.getResources().getDimensionPixelSize(R.dimen.dimens_150dp);
            }
            window.setAttributes(attributes);
        }

        //查找用户界面基础部件
        findViews();

        //设置数据到界面基础部件
        bindData();
    }

    public TextView titleView;
    public TextView contentView;
    public TextView buttonView;

    /**
     * A null title or message shows as empty text, and a click on the button dismisses the dialog.
     */
    public final void bindData() {
        if (this.titleView != null) {
            TextView titleTextView = this.titleView;
            String titleText = title;
            if (titleText == null) {
                titleText = "";
            }
            titleTextView.setText(titleText);
        }
        if (this.contentView != null) {
            TextView contentTextView = this.contentView;
            String messageText = message;
            if (messageText == null) {
                messageText = "";
            }
            contentTextView.setText(messageText);
        }
        if (this.buttonView != null) {
            this.buttonView.setText(this.buttonText);
        }
        View button = this.buttonView;
        if (button != null) {
            button.setOnClickListener(view -> CustomDialog.dismissOnClick(CustomDialog.this, view));
        }
    }

    public final void findViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_tip);
        buttonView = findViewById(R.id.tv_confirm);
    }

    /**
     * The clicked view is not used; any click simply dismisses the dialog.
     */
    public static void dismissOnClick(CustomDialog dialog, View it) {
        dialog.dismiss();
    }
}
