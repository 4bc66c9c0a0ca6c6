/*
 * A dialog shown from a layout id, with chainable setters for text, visibility and click wiring
 * but no window sizing. showIfAlive shows it only for a live Activity. show() runs onCreate, which
 * sets the content view and the cancel flags, and the setters that look up views rely on that
 * layout. Every wired view reports to one shared SimpleClickListener with its id.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

/**
 * 继承Dialog
 * 功能有：
 * 1 设置文字内容与控件可见性、点击监听
 * 2 设置可否返回键取消
 *
 */

public class SimpleDialog extends Dialog implements View.OnClickListener {

    public SimpleClickListener listener;

    public int layoutResId;
    public boolean cancelable = true;

    public SimpleDialog(Context context, int themeResId, int layout) {
        super(context, themeResId);
        layoutResId = layout;
    }

    /**
     * For a context that is not an Activity, or an Activity that is finishing, the dialog is
     * returned without being shown.
     */
    public static SimpleDialog showIfAlive(Context context, int layoutId) {
        SimpleDialog dialog = new SimpleDialog(context, R.style.TransparentDialog, layoutId);
        //只在Activity未结束时显示
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) dialog.show();
        }
        return dialog;
    }

    /**
     * Sets back-key cancelling now and keeps the flag for onCreate, which also applies it to
     * touch-outside cancelling.
     */
    public SimpleDialog setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }

    /**
     * Writes into btn_cancel; null hides it along with iv_close.
     */
    public SimpleDialog setTitleText(String titleText) {
        if (titleText == null) {
            return setVisibilityById(R.id.btn_cancel, View.GONE).setVisibilityById(R.id.iv_close, View.GONE);
        }
        return setTextById(R.id.btn_cancel, titleText);
    }

    public SimpleDialog setPositiveText(String text) {
        return setTextById(R.id.btn_confirm, text);
    }

    /**
     * Writes into tv_tip_left; null hides tv_tip_left and iv_close, and empty text changes
     * nothing.
     */
    public SimpleDialog setMessageText(String text) {
        if (text == null) {
            return setVisibilityById(R.id.tv_tip_left, View.GONE)
                    .setVisibilityById(R.id.iv_close, View.GONE);
        }
        return setTextById(R.id.tv_tip_left, text);
    }

    /**
     * Null or empty text is ignored; any other text is parsed as HTML before display.
     */
    public SimpleDialog setTextById(int id, String message) {
        if (TextUtils.isEmpty(message)) return this;
        TextView tv = findView(id);
        CharSequence text = Html.fromHtml(message);
        tv.setText(text);
        return this;
    }

    public SimpleDialog setAllListeners(SimpleClickListener listener) {
        return setClickListeners(listener, R.id.btn_cancel, R.id.btn_confirm, R.id.tv_tip_left);
    }

    /**
     * A later call replaces the listener for all views wired before it, and each id must exist in
     * the layout.
     */
    public SimpleDialog setClickListeners(SimpleClickListener listener, int... viewIds) {
        this.listener = listener;
        for (int viewId : viewIds) {
            View button = findViewById(viewId);
            button.setOnClickListener(this);
        }
        return this;
    }

    public SimpleDialog setVisibilityById(int viewId, int visibility) {
        View btn = findView(viewId);
        btn.setVisibility(visibility);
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
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    public interface SimpleClickListener {
        void onClick(Dialog dialog, int viewId);
    }
}
