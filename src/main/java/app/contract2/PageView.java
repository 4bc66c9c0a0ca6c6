package app.contract2;

import android.content.Context;
import android.widget.EditText;

/**
 * View side of the nickname editor: EditInfoActivity implements it, NickNamePresenter calls it.
 * getContext, hideLoading and showError come from BasePresenterActivity, showTip from BaseActivity,
 * finish from Activity.
 */
public interface PageView {
    void showTitle(int strResId);

    int getLayoutResId();

    EditText getInputView();

    Context getContext();

    void hideLoading();

    void showError(String msg);

    void showTip(String msg);

    void finish();

    default void showMessage(String msg) {
        showTip(msg);
    }

    default void showSuccess(String msg) {
        showTip(msg);
    }
}
