package app.contract2;

/** Presenter side of the add-to-list dialog: ListenListPresenter implements it, AddListenDialog calls it. */
public interface VerifyCodeView {
    /** Loads the user's lists. */
    void showCodeMessage(String userId);
}
