package app.contract2;

/** Presenter side of the pay goods sheet: ProductListPresenter implements it, ProductPayFragment calls it. */
public interface LoadingView {
    /** Loads the pay goods (goodsType 0). */
    void hideLoading();
}
