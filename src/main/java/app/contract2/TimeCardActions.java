package app.contract2;

/** Presenter side of the time card list: TimeCardPresenter implements it, TimeCardListFragment calls it. */
public interface TimeCardActions {
    /** Loads a page of time cards; available selects valid or used-up cards. */
    void loadTimeCards(int page, int pageSize, int available);
}
