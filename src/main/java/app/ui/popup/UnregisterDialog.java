/*
 * Popup with one unregister button; a tap calls the constructor's listener and then dismisses,
 * while a null listener makes the tap do nothing.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account2.BasePopupWindow;

import com.zenvivo.oversea.recorder.R;

public class UnregisterDialog extends BasePopupWindow implements View.OnClickListener {
    public TextView unregisterView;
    public UnregisterListener listener;

    /**
     * The listener may be null, in which case clicks are ignored and the popup stays open.
     */
    public UnregisterDialog(Context context, View anchorView, UnregisterListener listener) {
        super(context, anchorView);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_unregister;
    }

    @Override
    public int getContentHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void initViews() {
        unregisterView = contentView.findViewById(R.id.tv_unregsiter);
        unregisterView.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, so it is called while the popup is still showing.
        if (view.getId() == R.id.tv_unregsiter&&listener!=null) {
            listener.unRegister();
            dismiss();
        }
    }

    public interface UnregisterListener {
        void unRegister();
    }
}
