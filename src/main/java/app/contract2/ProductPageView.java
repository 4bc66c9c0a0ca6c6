package app.contract2;

/** Presenter side of the coin shop: ProductListPresenter2 implements it, ProductListFragment and ExchangeConfirmCallback call it. */
public interface ProductPageView {
    void getProductList(int page, int pageSize);

    /** Exchanges coins for the goods. */
    void onPageResult(int coinNumber, int goodsId, int exchangeAmount);
}
