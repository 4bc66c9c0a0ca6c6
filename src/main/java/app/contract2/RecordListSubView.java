package app.contract2;

/**
 * View side of a list's records: PlayListActivity implements it, ListenPagePresenter calls it.
 * dismissLoading and showTip come from BaseActivity; getContext, hideLoading and showError from
 * BasePresenterActivity.
 */
public interface RecordListSubView extends RecordListView2 {
    void dismissLoading();

    void showTip(String msg);

    /** Leaves select mode (PlayListActivity overrides it). */
    void exitSelectMode();

    /** PlayListActivity has nothing to clear. */
    @Override
    default void showEmptyRecords() {
    }
}
