package app.contract2;

/** Presenter side of the shop home: ShopPresenter implements it, app.home.HomeFragment calls it. */
public interface BannerView {
    /** Loads the coin and card assets. */
    void hideBanner();

    void getBanner();
}
