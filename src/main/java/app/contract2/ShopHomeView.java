package app.contract2;

import com.zenvivo.oversea.recorder.bean.ImageBean;

import java.util.List;

/** View side of the shop home: app.home.HomeFragment implements it, ShopPresenter calls it. */
public interface ShopHomeView {
    void showUserAsset(int coinNum, int totalTimes);

    /** The assets failed to load. */
    void showAssetsFailed();

    void showBanners(List<ImageBean> images);

    /** The banner list failed to load (an empty list goes to showBanners). */
    void showBannerFailed();
}
