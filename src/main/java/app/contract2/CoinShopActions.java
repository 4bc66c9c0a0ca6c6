package app.contract2;

/** Presenter side of the coin shop: ProductListPresenter2 implements it, ProductListFragment and ExchangeConfirmCallback call it. */
public interface CoinShopActions {
    void getProductList(int page, int pageSize);

    /** Exchanges coins for the goods. */
    void exchangeProduct(int coinNumber, int goodsId, int exchangeAmount);
}
