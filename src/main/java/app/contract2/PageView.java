package app.contract2;

import android.content.Context;
import android.widget.EditText;

/**
 * View side of the nickname editor: EditInfoActivity implements it, NickNamePresenter calls it.
 * getContext, showMessage, hideLoading, showSuccess and showError come from BasePresenterActivity,
 * finish from Activity.
 */
public interface PageView {
    void showTitle(int strResId);

    int getLayoutResId();

    EditText getInputView();

    Context getContext();

    void showMessage(String msg);

    void hideLoading();

    void showSuccess(String msg);

    void showError(String msg);

    void finish();
}
