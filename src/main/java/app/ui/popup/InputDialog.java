/*
 * Popup with one text field limited to 30 characters, a close button and a confirm button, filling
 * in the layout, height and view hooks of BasePopupWindow. Callers chain setCancelListener, then
 * showWithText to preset the text, store the confirm listener and show the popup, and optionally
 * showKeyboard to focus the field and raise the soft keyboard. The field is assigned only in
 * initViews, so showWithText and showKeyboard rely on that having run first.
 */
package app.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.account2.BasePopupWindow;
import app.toast.IdeaToast;

import com.zenvivo.oversea.recorder.R;

/**
 * desc   : 输入弹窗
 */
public class InputDialog extends BasePopupWindow implements View.OnClickListener {
    public EditText input;
    public InputConfirmListener confirmListener;
    public CancelListener cancelListener;

    public InputDialog(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_with_editview;
    }

    @Override
    public int getContentHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void initViews() {
        TextView cancelView = contentView.findViewById(R.id.iv_close);
        TextView confirmView = contentView.findViewById(R.id.tv_detail_confirm);
        input = contentView.findViewById(R.id.et_dialog_content);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        input.setOnClickListener(this);
        // 限制输入字数
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        setContentView(contentView);
        // Focusable lets the popup window take key input, which the EditText needs before the user
        // can type.
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_dialog_content:
                input.requestFocus();
                break;
            case R.id.iv_close:
                if (cancelListener != null) {
                    // The cancel listener runs before dismiss, and close still dismisses when no
                    // listener is set.
                    cancelListener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_detail_confirm:
                String content = input.getText().toString();
                // Only a trimmed copy is tested, but the listener gets the text as typed; for
                // input of only spaces the toast shows and the early return keeps the popup open.
                if (TextUtils.isEmpty(content.trim())) {
                    IdeaToast.makeSuccessToast(context, context.getString(R.string.dialog_name_no_input_input_empty)).show();
                    return;
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm(content);
                }
                dismiss();
                break;
        }
    }

    public InputDialog showKeyboard(final Context context) {
        // The new Handler binds to the calling thread's looper, so this must be called from a
        // thread that has one; the work runs 10 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                // Places the cursor after the last character.
                input.setSelection(input.getText().length());
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so a keyboard that is already showing
                // would be hidden.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 10);
        return this;
    }

    public InputDialog showWithText(String text, InputConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        input.setText(text);
        show2();
        return this;
    }

    public InputDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public interface InputConfirmListener {
        void onConfirm(String input);
    }

    public interface CancelListener {
        void onCancel();
    }
}
