package app.contract2;

/** Presenter side of the pay goods sheet: ProductListPresenter implements it, ProductPayFragment calls it. */
public interface PayGoodsActions {
    /** Loads the pay goods (goodsType 0). */
    void loadPayGoods();
}
