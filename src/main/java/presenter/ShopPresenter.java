/*
 * Feeds the shop home screen with the user's asset totals and the banner images. The two requests
 * are independent, each through its own lazily built service: StoreApi from ShopStoreProvider and
 * OtherApi from OtherApiProvider. Both run on the io scheduler and answer on the main thread.
 * Asset loading is skipped for an empty user id and while an earlier asset request is still
 * pending, but banners can be requested at any time.
 */
package presenter;

import com.zenvivo.oversea.recorder.bean.ImageBean;
import com.zenvivo.oversea.recorder.entity.AssetData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.contract2.ShopActions;
import app.contract2.ShopHomeView;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <pre>
 * desc   :商城信息处理器
 *
 * </pre>
 */
public final class ShopPresenter implements ShopActions {

    public final ShopHomeView view;
    /**
     * Each lazy builds its service on the first getter call and keeps it for this presenter.
     */
    public final Lazy storeService = LazyKt.lazy(ShopStoreProvider.INSTANCE);
    public final Lazy otherService = LazyKt.lazy(OtherApiProvider.INSTANCE);
    /**
     * Set only by loadUserAsset while its asset request is in flight. getBanner has no such guard.
     */
    public boolean loading;

    public ShopPresenter(ShopHomeView view) {
        this.view = view;
    }

    public final StoreApi getStoreService() {
        return (StoreApi) storeService.getValue();
    }

    public final OtherApi getOtherService() {
        return (OtherApi) otherService.getValue();
    }

    @Override
    public void loadUserAsset() {
        String userId = UserManager.Companion.getInstance().getUserId();
        // A skipped call gives no view callback at all, so after an empty id or a repeated call
        // the view gets no answer.
        if (loading || userId.isEmpty()) {
            return;
        }
        loading = true;
        getStoreService()
                .getUserAsset(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<AssetData>>() {
                    @Override
                    public void onNext(NetData<AssetData> data) {
                        LogUtils.d("ShopPresenter getUserAsset data=" + data);
                        // Cleared before any view call, so the view may call loadUserAsset again
                        // from inside the callback.
                        loading = false;
                        if (data.status_code == 1) {
                            AssetData assetData = data.data;
                            if (assetData != null) {
                                // Coin count and time-card value are passed together. Null data, a
                                // non-1 status and errors all end in showAssetsFailed.
                                getView().showUserAsset(assetData.getAllCoinNumber(), assetData.getAllTimeCard());
                            } else {
                                getView().showAssetsFailed();
                            }
                        } else {
                            getView().showAssetsFailed();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        // Clearing here as well as in onNext means an error does not leave later
                        // loadUserAsset calls blocked.
                        loading = false;
                        getView().showAssetsFailed();
                    }
                });
    }

    @Override
    public void getBanner() {
        // With no loading guard, overlapping calls each send their own request, and each reply
        // reaches the view separately.
        getOtherService()
                .getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<List<ImageBean>>>() {
                    @Override
                    public void onNext(NetData<List<ImageBean>> data) {
                        LogUtils.d("ShopPresenter getBanner data=" + data);
                        if (data.status_code == 1) {
                            List<ImageBean> imageList = data.data;
                            // Only a null list counts as failure. An empty list still goes to
                            // showBanners.
                            if (imageList != null) {
                                getView().showBanners(imageList);
                            } else {
                                getView().showBannerFailed();
                            }
                        } else {
                            getView().showBannerFailed();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().showBannerFailed();
                    }
                });
    }

    public final ShopHomeView getView() {
        return view;
    }
}
