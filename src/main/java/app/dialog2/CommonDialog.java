/*
 * A reusable dialog that inflates a layout given by resource id and offers chainable setters that
 * fill, color and wire views inside it. The static factories build it with the transparent theme
 * and call show() before returning. show() runs onCreate, which sets the content view, so findView
 * and every setter can reach the layout's views only after that. One DialogClickListener is shared
 * by every view wired through setClickListeners, and each click reports the dialog and the clicked
 * view's id.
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

public class CommonDialog extends Dialog implements View.OnClickListener {

    public DialogClickListener listener;

    public int layoutResId;
    /**
     * Read in onCreate to set both back-key and touch-outside cancelling; it defaults to true.
     */
    public boolean cancelable = true;

    public CommonDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    public static CommonDialog showLayout(Context context, int layoutResId) {
        CommonDialog dialog = new CommonDialog(context, R.style.TransparentDialog, layoutResId);
        dialog.show();
        return dialog;
    }

    /**
     * Does the same steps as showLayout and returns an already shown dialog, so callers can chain
     * setters at once.
     */
    public static CommonDialog showDialogLayout(Context context, int layoutResId) {
        CommonDialog dialog = new CommonDialog(context, R.style.TransparentDialog, layoutResId);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the confirm layout centered at full window width with 50 pixels of decor padding on
     * the left and right, then applies the common background and description color.
     */
    public static CommonDialog showDefault(Context context) {
        return showDialogLayout(context, R.layout.dialog_confirm)
                .setWindowLayout(Gravity.CENTER, 50, 0, 50, 0)
                .applyStyle();
    }

    public final CommonDialog applyStyle() {
        LinearLayout layout = findView(R.id.ll_main);
        layout.setBackgroundResource(R.drawable.common_selector_radius_10);
        TextView descView = findView(R.id.tv_desc);
        descView.setTextColor(getContext().getResources().getColor(R.color.common_res_555D6D));
        return this;
    }

    /**
     * Calls setCancelable at once; the stored flag is read only by onCreate, which has already run
     * for dialogs made by the factories.
     */
    public CommonDialog setDismissable(boolean dismissable) {
        this.cancelable = dismissable;
        setCancelable(dismissable);
        return this;
    }

    public CommonDialog setCancelButtonText(String message) {
        return setTextById(R.id.btn_cancel, message);
    }

    public CommonDialog setConfirmButtonText(String message) {
        return setTextById(R.id.btn_confirm, message);
    }

    public CommonDialog setDescriptionText(String message) {
        return setTextById(R.id.tv_desc, message);
    }

    public CommonDialog setConfirmButtonColor(int color) {
        return setTextColorById(R.id.btn_confirm, color);
    }

    public CommonDialog setTextColorById(int id, int color) {
        TextView tv = findView(id);
        tv.setTextColor(color);
        return this;
    }

    /**
     * Null or empty text is ignored and the view keeps its current text; any other text is parsed
     * as HTML, so tags render as styling.
     */
    public CommonDialog setTextById(int id, String message) {
        if (TextUtils.isEmpty(message)) return this;
        TextView tv = findView(id);
        CharSequence text = Html.fromHtml(message);
        tv.setText(text);
        return this;
    }

    public CommonDialog setButtonListeners(DialogClickListener listener) {
        return setClickListeners(listener, R.id.btn_cancel, R.id.btn_confirm);
    }

    /**
     * Replaces the single listener for the whole dialog, so a later call also redirects clicks
     * from views wired earlier; every id must exist in the layout, since a missing one gives null
     * from findViewById.
     */
    public CommonDialog setClickListeners(DialogClickListener listener, int... viewIds) {
        this.listener = listener;
        for (int viewId : viewIds) {
            View button = findViewById(viewId);
            button.setOnClickListener(this);
        }
        return this;
    }

    /**
     * Left and right padding on the decor view act as side margins for the full-width window, so
     * 50 and 50 keep the content 50 pixels in from each edge.
     */
    public CommonDialog setWindowLayout(int gravity, int left, int top, int right, int bottom) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(left, top, right, bottom);
        getWindow().setAttributes(params);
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

    public interface DialogClickListener {
        void onClick(Dialog dialog, int viewId);
    }
}
