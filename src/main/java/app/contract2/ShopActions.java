package app.contract2;

/** Presenter side of the shop home: ShopPresenter implements it, app.home.HomeFragment calls it. */
public interface ShopActions {
    /** Loads the coin and card assets. */
    void loadUserAsset();

    void getBanner();
}
