/*
 * Drives the home screen: it fetches the notify message, banner images and user info, records an
 * app-open time and uploads the user's network country. Each request goes through RM-created or
 * lazily created API interfaces on the io scheduler, and results are delivered to the
 * RecordDetailView on the Android main thread. The notifyInFlight flag is the only state shared
 * across calls; it keeps a second notify request from starting while one is pending. The area
 * upload goes through RequestUtils instead and reports back via AreaUploadListener.
 */
package presenter;

import com.zenvivo.oversea.recorder.bean.ImageBean;
import com.zenvivo.oversea.recorder.entity.NotifyMsgData;
import com.zenvivo.oversea.recorder.entity.User;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.MessageApi;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;

import app.contract2.HomeActions;
import app.contract2.RecordDetailView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 首页
 */
public final class HomePresenter extends RecordListModel implements HomeActions {

    private final RecordDetailView mView;
    /**
     * Built on the first getBanner call through OtherServiceFactory and reused afterwards.
     */
    private final Lazy mOtherService = LazyKt.lazy(OtherServiceFactory.INSTANCE);
    /**
     * True from the moment a notify request is sent until its onNext or onError runs; this holds
     * only as long as loadNotifyMessage is also called on the main thread, where those callbacks
     * run.
     */
    private boolean notifyInFlight;

    public HomePresenter(RecordDetailView mView) {
        super(mView);
        Intrinsics.checkNotNullParameter(mView, "mView");
        this.mView = mView;
    }

    public final RecordDetailView getMView() {
        return mView;
    }

    public final OtherApi getMOtherService() {
        final Object value = mOtherService.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mOtherService>(...)");
        return (OtherApi) value;
    }

    @Override
    public void loadNotifyMessage(String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        // An empty userId or a request already in flight makes the call a no-op, so repeated calls
        // made while waiting collapse into one request.
        final boolean displayAllowed = !notifyInFlight && userId.length() != 0;
        if (displayAllowed) {
            LogUtils.d("HomePageFragmentContainer getNotifyMsg");
            // Set before subscribing, so a second call made before the reply arrives cannot pass
            // the check above.
            notifyInFlight = true;
            RM.getInstance()
                    .create(MessageApi.class)
                    .getNotifyMsg(userId, "2")
                    .subscribeOn(
                            Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetObserver<NetData<NotifyMsgData>>() {

                        @Override
                        public void onNext(NetData<NotifyMsgData> data) {
                            Intrinsics.checkNotNullParameter(data, "data");
                            // Cleared first, whatever the status, so the next call can fetch
                            // again.
                            notifyInFlight = false;
                            if (data.status_code == 1) {
                                final NotifyMsgData notifyMsgData = data.data;
                                // Nothing is shown unless the status is 1 and both the body and
                                // its inner NotifyMsg are non-null.
                                if (notifyMsgData != null) {
                                    final NotifyMsgData.NotifyMsg notifyMsg = notifyMsgData.getNotifyMsg();
                                    if (notifyMsg != null) {
                                        getMView().showNotifyMsg(notifyMsg);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            super.onError(msg);
                            // Cleared after the default error handling, so a failed request does
                            // not block later ones.
                            notifyInFlight = false;
                        }

                    });
        }
    }

    @Override
    public void getBanner() {
        getMOtherService().getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NetObserver<NetData<List<ImageBean>>>() {

                            @Override
                            public void onNext(NetData<List<ImageBean>> data) {
                                Intrinsics.checkNotNullParameter(data, "data");
                                LogUtils.d("ShopPresenter getBanner data=" + data);
                                // Any failure, including a null list, falls back to
                                // showImageEmpty; a non-null but empty list still goes to
                                // showImages.
                                if (data.status_code == 1) {
                                    final List<ImageBean> values = data.data;
                                    if (values != null) {
                                        getMView().showImages(values);
                                    } else {
                                        getMView().showImageEmpty();
                                    }
                                } else {
                                    getMView().showImageEmpty();
                                }
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                Intrinsics.checkNotNullParameter(msg, "msg");
                                getMView().showImageEmpty();
                            }

                        });
    }

    @Override
    public void loadUserInfo(String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        RM.getInstance()
                .create(UserApi.class)
                .getUserInfo(userId, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<User>>() {

                    @Override
                    public void onNext(NetData<User> data) {
                        Intrinsics.checkNotNullParameter(data, "data");
                        // Only a successful reply that carries a user is shown; other statuses
                        // leave the view unchanged, and errors go to NetObserver's own onError.
                        if (data.status_code == 1 && data.data != null) {
                            getMView().showRecordUser(data.data);
                        }
                    }

                });
    }

    @Override
    public void sendOpenTime() {
        RM.getInstance()
                .create(UserApi.class)
                .sendOpenTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NotifyErrorLogger());
    }

    @Override
    public void uploadArea(String userId, String networkCountryIso) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(networkCountryIso, "networkCountryIso");

        LogUtils.d("uploadArea networkCountryIso:" + networkCountryIso);
        // Without a user id nothing is uploaded, although the country is still logged above.
        if (userId.length() == 0) {
            return;
        }
        try {
            RequestUtils.getInstance()
                    .addArea(userId, networkCountryIso, networkCountryIso,
                            new AreaUploadListener());
        } catch (Exception e) {
            LogUtils.e("uploadArea error");
        }
    }
}
