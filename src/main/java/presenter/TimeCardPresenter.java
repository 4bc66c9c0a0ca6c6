/*
 * Loads one page of the current user's time cards and passes the array and the total to the
 * TimeCardView. The user id comes from UserManager at call time, and the UserApi is created lazily
 * through UserServiceFactory on the first request. The call runs on the io scheduler with
 * callbacks on the Android main thread.
 */
package presenter;

import com.zenvivo.oversea.recorder.bean.TimeCardBean;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.contract2.TimeCardActions;
import app.contract2.TimeCardView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 时长卡列表
 */
public final class TimeCardPresenter implements TimeCardActions {

    private final TimeCardView mView;

    /**
     * Built once on the first getMUserService call and reused afterwards.
     */
    private final Lazy mUserService = LazyKt.lazy(UserServiceFactory.INSTANCE);

    public TimeCardPresenter(TimeCardView mView) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        this.mView = mView;
    }

    public final TimeCardView getMView() {
        return mView;
    }

    public final UserApi getMUserService() {
        final Object value = mUserService.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mUserService>(...)");
        return (UserApi) value;
    }

    @Override
    public void loadTimeCards(int page, int pageSize, int sortType) {
        // Read on every call, so a login or logout between calls changes whose cards are
        // requested.
        final String userId = UserManager.Companion.getInstance()
                .getUserId();
        // With no user id, no request is made and the view gets no callback, not even
        // showNoTimeCards.
        if (userId.length() != 0) {
            getMUserService().getTimeCardList(userId, page, pageSize, sortType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetObserver<NetData<TimeCardBean>>() {

                        @Override
                        public void onNext(NetData<TimeCardBean> data) {
                            Intrinsics.checkNotNullParameter(data, "data");
                            LogUtils.d("TimeCardListPresenter getProductList data=" + data);
                            // Every path other than status 1 with a body, including the network
                            // errors below, ends in showNoTimeCards.
                            if (data.status_code == 1) {
                                final TimeCardBean values = data.data;
                                if (values != null) {
                                    // getArray and getTotal are passed in that order, because
                                    // showTimeCards takes the list before the total.
                                    getMView().showTimeCards(values.getArray(), values.getTotal());
                                } else {
                                    getMView().showNoTimeCards();
                                }
                            } else {
                                getMView().showNoTimeCards();
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            Intrinsics.checkNotNullParameter(msg, "msg");
                            getMView().showNoTimeCards();
                        }

                    });
        }
    }
}
