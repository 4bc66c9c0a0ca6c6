package app.contract2;

import com.zenvivo.oversea.recorder.bean.ImageBean;

import java.util.List;

/** View side of the shop home: app.home.HomeFragment implements it, ShopPresenter calls it. */
public interface ShopHomeView {
    void showImageProgress(int coinNum, int totalTimes);

    /** The assets failed to load. */
    void showImageLoading();

    void showImageList(List<ImageBean> images);

    /** The banner failed to load or is empty. */
    void hideImageLoading();
}
