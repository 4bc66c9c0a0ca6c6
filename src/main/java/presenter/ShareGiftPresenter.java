/*
 * Drives the invite screen. redeemInviteCode submits an invite code for the current user, and
 * loadInviteData fetches that user's invite details. Both share one lazily built InviteApi and do
 * nothing when the user id is empty. Each runs on the io scheduler, reports back on the main
 * thread, and ends in either a success view call or a failure view call.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.InviteData;
import com.zenvivo.oversea.recorder.entity.ReceiveGiftData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.InviteApi;
import com.zenvivo.oversea.recorder.util.AppUtil;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.contract2.InviteActions;
import app.contract2.InviteView;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <pre>
 * desc   :分享有礼信息处理器
 *
 * </pre>
 */
public final class ShareGiftPresenter implements InviteActions {

    /**
     * Created through InviteApiProvider on the first getInviteService call and reused by both
     * requests.
     */
    public final Lazy mInviteService = LazyKt.lazy(InviteApiProvider.INSTANCE);
    public final InviteView mView;

    public ShareGiftPresenter(InviteView mView) {
        this.mView = mView;
    }

    public final InviteApi getInviteService() {
        return (InviteApi) this.mInviteService.getValue();
    }

    @Override
    public void redeemInviteCode(String inviteCode) {
        String userId = UserManager.Companion.getInstance().getUserId();
        // An empty user id returns without any view callback, so the view gets neither
        // showRedeemed nor showRedeemFailed.
        if (userId.isEmpty()) {
            return;
        }
        getInviteService().receiveGift(userId, inviteCode, 7)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<ReceiveGiftData>>() {
                    @Override
                    public void onNext(NetData<ReceiveGiftData> data) {
                        LogUtils.d("ShareGiftPresenter requestReceiveGift data=" + data.data);
                        // Success needs status_code 1, non-null data and isReceiveSuccess true.
                        // Anything else, errors included, goes to showRedeemFailed.
                        if (data.status_code == 1 && data.data != null && data.data.isReceiveSuccess()) {
                            Integer duration = data.data.getDuration();
                            // A null duration is reported as 0, so showRedeemed always receives an
                            // int.
                            getView().showRedeemed(duration != null ? duration : 0);
                        } else {
                            getView().showRedeemFailed();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().showRedeemFailed();
                    }
                });
    }

    @Override
    public void loadInviteData() {
        String userId = UserManager.Companion.getInstance().getUserId();
        // As with redeeming, an empty id sends nothing and gives no view callback.
        if (userId.isEmpty()) {
            return;
        }
        getInviteService().getInviteData(userId, "2", AppUtil.getLanguageType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<InviteData>>() {
                    @Override
                    public void onNext(NetData<InviteData> data) {
                        LogUtils.d("ShareGiftPresenter requestData data=" + data.data);
                        // The reply needs status_code 1 and non-null data to reach showInvite.
                        // Anything else, errors included, goes to showInviteLoadFailed.
                        if (data.status_code == 1 && data.data != null) {
                            getView().showInvite(data.data);
                        } else {
                            getView().showInviteLoadFailed();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().showInviteLoadFailed();
                    }
                });
    }

    public final InviteView getView() {
        return mView;
    }
}
