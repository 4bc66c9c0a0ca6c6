package app.contract2;

/** Presenter side of the add-to-list dialog: ListenListPresenter implements it, AddListenDialog calls it. */
public interface AddToListActions {
    /** Loads the user's lists. */
    void loadListens(String userId);
}
