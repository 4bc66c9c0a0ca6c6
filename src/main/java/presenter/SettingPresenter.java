/*
 * Serves the settings screen with three independent requests for the current user: assets, profile
 * and limit. Each runs on the io scheduler and delivers its result on the Android main thread to a
 * UserInfoView. Only loadUserInfo is guarded by the loading flag, so overlapping calls to it are
 * dropped until the pending one finishes. loadUserAsset and getUserLimit send a new request on
 * every call.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.AssetData;
import com.zenvivo.oversea.recorder.entity.User;
import com.zenvivo.oversea.recorder.entity.UserLimit;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.contract2.UserInfoView;
import app.contract2.MineActions;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <pre>
 * desc   :设置界面信息处理器
 *
 * </pre>
 */
public final class SettingPresenter implements MineActions {

    public final UserInfoView view;
    /**
     * Set only by loadUserInfo, while its user-info request is in flight. Both callbacks clear it,
     * so a failed request does not block later calls.
     */
    public boolean loading;

    public SettingPresenter(UserInfoView view) {
        this.view = view;
    }

    /**
     * Loads the user's assets and passes the all-time card value to showTimeCardTotal. An empty
     * user id means no request and no view callback.
     */
    @Override
    public void loadUserAsset() {
        String userId = UserManager.Companion.getInstance().getUserId();
        if (userId.isEmpty()) {
            return;
        }
        RM.getInstance().create(StoreApi.class)
                .getUserAsset(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<AssetData>>() {
                    @Override
                    public void onNext(NetData<AssetData> data) {
                        LogUtils.d("SettingPresenter getUserAsset data=" + data);
                        // Success needs both status_code 1 and non-null data. Every other outcome,
                        // errors included, ends in showAssetsFailed.
                        if (data.status_code == 1) {
                            AssetData assetData = data.data;
                            if (assetData != null) {
                                getView().showTimeCardTotal(assetData.getAllTimeCard());
                            } else {
                                getView().showAssetsFailed();
                            }
                        } else {
                            getView().showAssetsFailed();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().showAssetsFailed();
                    }
                });
    }

    @Override
    public void loadUserInfo() {
        // A call made while a request is pending returns at once, and the view gets no callback
        // for it.
        if (loading) {
            return;
        }
        loading = true;
        // Unlike loadUserAsset, there is no empty-id check here, so the id goes to getUserInfo
        // whatever its value.
        String userId = UserManager.Companion.getInstance().getUserId();
        RM.getInstance().create(UserApi.class)
                .getUserInfo(userId, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<User>>() {
                    @Override
                    public void onNext(NetData<User> t) {
                        // Cleared before the view is told, so showUserInfo may call loadUserInfo
                        // again and start a new request.
                        loading = false;
                        // Status 1 passes t.data as is, and that can be null. The view therefore
                        // sees null both for failures and for a success reply with no data.
                        if (t.status_code == 1) {
                            getView().showUserInfo(t.data);
                        } else {
                            getView().showUserInfo(null);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        loading = false;
                        getView().showUserInfo(null);
                    }
                });
    }

    @Override
    public void getUserLimit() {
        // Passes t.data to showUserLimit without checking status_code, so a non-1 reply still
        // reaches the view with whatever data it carries. Both callbacks run the NetObserver base
        // handling before logging and calling the view.
        RM.getInstance().create(UserApi.class)
                .getUserLimit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<UserLimit>>() {
                    @Override
                    public void onNext(NetData<UserLimit> t) {
                        super.onNext(t);
                        Log.d("获取额度信息成功");
                        getView().showUserLimit(t.data);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        super.onError(msg);
                        Log.d("获取额度信息失败");
                        getView().showUserLimit(null);
                    }
                });
    }

    public final UserInfoView getView() {
        return view;
    }
}
