package com.zenvivo.oversea.recorder.base.mvp;

import android.content.Context;
import android.os.Bundle;

import com.zenvivo.oversea.recorder.base.BaseActivity;

/**
 * Activity base of the MVP screens: the presenter is created before BaseActivity.onCreate runs
 * its hooks, and the view calls presenters make (loading, tips, context) map onto BaseActivity.
 */
public abstract class BasePresenterActivity<P> extends BaseActivity {
    public P presenter;
    /** The same presenter under the name some screens use. */
    public P mPresenter;

    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
            mPresenter = presenter;
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getPresenter();
        super.onCreate(savedInstanceState);
    }

    public Context getContext() {
        return this;
    }

    public void showMessage(String message) {
        showLoading(message == null ? "" : message);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showSuccess(String message) {
        showTip(message == null ? "" : message);
    }

    public void showError(String message) {
        showAlert(message == null ? "" : message);
    }
}
