package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.account2.BaseFragment;

/**
 * Fragment base of the MVP screens: it creates the presenter once, then runs bindViews(view) and
 * initViews() when the view exists, and onFirstShow() the first time the page becomes visible.
 */
public abstract class BaseMvpFragment<P> extends BaseFragment {
    private P presenter;

    public abstract P createPresenter();

    /** Called once, right after createPresenter. */
    public void initPresenter() {
    }

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
            initPresenter();
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter exists before BaseFragment.onCreate runs initData.
        getPresenter();
        super.onCreate(savedInstanceState);
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getLogTag() {
        return getPageName();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        bindViews(view);
        initViews();
    }

    public void bindViews(View view) {
    }

    public void initViews() {
    }

    /** Looks a view up in the fragment's root once and caches it until the view is destroyed. */
    public View getCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null && getView() != null) {
            view = getView().findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public FragmentActivity getActivityContext() {
        return getActivity();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public boolean isVisibleToUser() {
        return getUserVisibleHint() && isResumed();
    }

    /** True while the page counts as visible (resumed, shown and with the user-visible hint). */
    public boolean isFragmentVisible() {
        return isLoaded();
    }

    public void onFirstShow() {
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        onFirstShow();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showError(String message) {
        if (message != null) {
            showToast(message);
        }
    }

    public void showTip(String message) {
        if (message != null) {
            showToast(message);
        }
    }
}
