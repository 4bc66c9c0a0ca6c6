package app.contract2;

/** Presenter side of the coin detail list: CoinDetailListPresenter implements it, CoinDetailListActivity calls it. */
public interface ProgressView {
    /** Loads a page of the coin ledger. */
    void onProgress(int page, int pageSize);
}
