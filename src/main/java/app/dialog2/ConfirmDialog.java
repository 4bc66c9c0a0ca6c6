/*
 * A chainable confirm dialog built on a layout id, with factory variants that differ only in which
 * optional rows they hide. Each factory shows the dialog before chaining, because show() triggers
 * onCreate, where the content view is set and the cancel flags are applied; the setters that look
 * up views need that layout in place. Text setters write HTML-parsed text, and null given to the
 * title and message setters hides views instead. Every wired view reports its clicks, with its
 * view id, to one shared ConfirmClickListener.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

/**
 * 继承Dialog
 * 功能有：
 * 1 设置窗口大小
 * 2 设置文字内容与控件可见性、点击监听
 * 3 设置可否点击背景与返回键取消
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmClickListener listener;

    public int layoutResId;

    public boolean cancelable = true;

    public ConfirmDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    public static ConfirmDialog create(Context context, int layout) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.TransparentDialog, layout);
        dialog.show();
        return dialog;
    }


    /**
     * Passing null to setMessageText hides btn_other and line_other, leaving the cancel and
     * confirm buttons.
     */
    public static ConfirmDialog createWithCancelButton(Context context) {
        return create(context, R.layout.dialog_has_cancel)
                .setWindowLayout(Gravity.CENTER, 50, 0, 50, 0)
                .applyStyle()
                .setMessageText(null);
    }

    /**
     * Keeps every button of the layout, btn_other included.
     */
    public static ConfirmDialog createBasic(Context context) {
        return create(context, R.layout.dialog_has_cancel)
                .setWindowLayout(Gravity.CENTER, 50, 0, 50, 0)
                .applyStyle();
    }

    /**
     * Hides btn_other with line_other, then btn_cancel with iv_close; btn_confirm is left showing.
     */
    public static ConfirmDialog createWithActions(Context context) {
        return create(context, R.layout.dialog_has_cancel)
                .setWindowLayout(Gravity.CENTER, 50, 0, 50, 0)
                .applyStyle()
                .setMessageText(null)
                .setTitleText(null);
    }

    public final ConfirmDialog applyStyle() {
        LinearLayout layout = findView(R.id.ll_main);
        layout.setBackgroundResource(R.drawable.common_selector_radius_10);
        TextView descView = findView(R.id.tv_desc);
        descView.setTextColor(getContext().getResources().getColor(R.color.common_res_555D6D));
        return this;
    }

    public ConfirmDialog setDismissable(boolean dismissable) {
        this.cancelable = dismissable;
        setCancelable(dismissable);
        return this;
    }

    /**
     * Writes into btn_cancel; null hides btn_cancel and iv_close, while an empty string keeps both
     * and changes nothing.
     */
    public ConfirmDialog setTitleText(String message) {
        if (message == null) {
            return setVisibilityById(R.id.btn_cancel, View.GONE)
                    .setVisibilityById(R.id.iv_close, View.GONE);
        }
        return setTextById(R.id.btn_cancel, message);
    }

    /**
     * Writes into btn_other; null hides btn_other and line_other, and empty text changes nothing.
     */
    public ConfirmDialog setMessageText(String message) {
        if (message == null) {
            return setVisibilityById(R.id.btn_other, View.GONE)
                    .setVisibilityById(R.id.line_other, View.GONE);
        }
        return setTextById(R.id.btn_other, message);
    }

    /**
     * The tip is made visible even when message is empty and its text stays unchanged.
     */
    public ConfirmDialog setSecondaryText(String message) {
        return setTextById(R.id.tv_tip, message)
                .setVisibilityById(R.id.tv_tip, View.VISIBLE);
    }

    public ConfirmDialog setDescriptionText(String message) {
        return setTextById(R.id.tv_desc, message)
                .setVisibilityById(R.id.tv_desc, View.VISIBLE);
    }

    public ConfirmDialog setPositiveText(String message) {
        return setTextById(R.id.btn_confirm, message);
    }

    public ConfirmDialog setPositiveListener(ConfirmClickListener listener) {
        return setClickListeners(listener, R.id.btn_confirm);
    }

    public ConfirmDialog setPrimaryListeners(ConfirmClickListener listener) {
        return setClickListeners(listener, R.id.btn_cancel, R.id.btn_confirm);
    }

    public ConfirmDialog setAllListeners(ConfirmClickListener listener) {
        return setClickListeners(listener, R.id.btn_cancel, R.id.btn_confirm, R.id.btn_other);
    }

    public ConfirmDialog setVisibilityById(int viewId, int visibility) {
        View btn = findView(viewId);
        btn.setVisibility(visibility);
        return this;
    }

    public ConfirmDialog setTextById(int id, String message) {
        if (TextUtils.isEmpty(message)) return this;
        TextView tv = findView(id);
        CharSequence text = Html.fromHtml(message);
        tv.setText(text);
        return this;
    }

    /**
     * One listener serves the whole dialog: a second call replaces it for views wired earlier as
     * well.
     */
    public ConfirmDialog setClickListeners(ConfirmClickListener listener, int... viewIds) {
        this.listener = listener;

        for (int viewId : viewIds) {
            View button = findViewById(viewId);
            button.setOnClickListener(this);
        }

        return this;
    }

    /**
     * Gravity plus decor padding: left and right 50 place the full-width window's content 50
     * pixels in from each edge.
     */
    public ConfirmDialog setWindowLayout(int gravity, int left, int top, int right, int bottom) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(left, top, right, bottom);
        getWindow().setAttributes(params);
        return this;
    }

    /**
     * Sets touch-outside cancelling directly and back-key cancelling through setDismissable, which
     * stores the same flag again; with false, the dialog closes only through a call to dismiss.
     */
    public ConfirmDialog setCancelableFlags(boolean cancelable) {
        this.cancelable = cancelable;
        setCanceledOnTouchOutside(cancelable);
        this.setDismissable(cancelable);
        return this;
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onClick(this, v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // Applies the stored flag to both cancel paths when the dialog is first created; later
        // changes go through setDismissable or setCancelableFlags.
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    public interface ConfirmClickListener {
        /**
         * 根据id不同，来处理事件
         */
        void onClick(Dialog dialog, int viewId);
    }
}
