/*
 * Shows a dialog with one text field and hands the entered text to a callback. The constructor
 * sizes the window, looks up the views and wires three buttons. Cancel and close only dismiss,
 * while confirm checks the field first. Empty input produces a toast and leaves the dialog open;
 * otherwise the callback receives the text, and the dialog is not dismissed here.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import com.zenvivo.oversea.recorder.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import app.toast.IdeaToast;

public final class TextInputDialog extends Dialog {

    /**
     * Required to be non-null by the constructor, so onConfirmClick calls it without a check. It
     * receives the field's text as a String.
     */
    public final Function1<String, Unit> callback;

    public TextView cancelButton;

    public EditText inputField;

    public TextView closeButton;

    public TextView confirmButton;

    public TextInputDialog(Context context, Function1<? super String, Unit> callback) {
        super(context, R.style.Theme_IdeaDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<String, Unit>) callback;
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dialog_text_input_layout, null));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params;
            Window window2 = getWindow();
            if (window2 != null) {
                params = window2.getAttributes();
                if (params != null) {
                    params.width = context.getResources().getDimensionPixelSize(R.dimen.dp_270);
                    // Fixed pixel width and height from dimension resources, reapplied to the
                    // window through setAttributes.
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.dp_357);
                }
            } else {
                params = null;
            }
            window.setAttributes(params);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        bindViews();
        bindClickListeners();
    }

    public final void bindViews() {
        this.cancelButton = (TextView) findViewById(R.id.tv_cancel);
        this.inputField = (EditText) findViewById(R.id.et_file_name);
        this.closeButton = (TextView) findViewById(R.id.close_btn);
        this.confirmButton = (TextView) findViewById(R.id.tv_sure);
    }

    public final void bindClickListeners() {
        TextView textView = this.cancelButton;
        if (textView != null) {
            textView.setOnClickListener(view -> {
                onCancelClick(this, view);
            });
        }
        TextView textView2 = this.closeButton;
        if (textView2 != null) {
            textView2.setOnClickListener(view -> {
                onCloseClick(this, view);
            });
        }
        TextView textView3 = this.confirmButton;
        if (textView3 != null) {
            textView3.setOnClickListener(view -> {
                onConfirmClick(this, view);
            });
        }
    }

    public static final void onCancelClick(TextInputDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public static final void onCloseClick(TextInputDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public static final void onConfirmClick(TextInputDialog dialog, View view) {
        CharSequence text;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        EditText editText = dialog.inputField;
        // z stays true, meaning empty, when the field is missing, its text is null or its length
        // is 0. Only a non-empty field reaches the callback.
        boolean z = true;
        if (editText != null && (text = editText.getText()) != null) {
            if (text.length() != 0) {
                z = false;
            }
        }
        if (z) {
            // Empty input shows a toast with the toast_input_empty string and leaves the dialog
            // open so the user can type again.
            IdeaToast.makeSuccessToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_input_empty)).show();
        } else {
            Function1<String, Unit> function1 = dialog.callback;
            EditText editText2 = dialog.inputField;
            // inputField is non-null on this path because a null field keeps z true, so
            // String.valueOf converts the field's current text.
            function1.invoke(String.valueOf(editText2 != null ? editText2.getText() : null));
        }
    }
}
