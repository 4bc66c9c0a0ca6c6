package app.contract2;

/** Presenter side of the coin detail list: CoinDetailListPresenter implements it, CoinDetailListActivity calls it. */
public interface CoinDetailActions {
    /** Loads a page of the coin ledger. */
    void loadCoinDetails(int page, int pageSize);
}
