/*
 * Asks the login service whether an email is registered and turns the reply into one of three view
 * calls. The LoginApi is built lazily on first use through EmailCheckServiceFactory, then reused
 * for later checks. The request runs on the io scheduler and its callbacks run on the Android main
 * thread, so the view methods are invoked there.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.contract2.EmailCheckResultView;
import app.contract2.EmailCheckActions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 邮箱检查
 */
public final class EmailCheckPresenter implements EmailCheckActions {

    private final EmailCheckResultView view;
    /**
     * Created on the first getLoginService call, not at construction.
     */
    private final Lazy loginService = LazyKt.lazy(EmailCheckServiceFactory.INSTANCE);

    public EmailCheckPresenter(EmailCheckResultView mView) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        view = mView;
    }

    public final EmailCheckResultView getView() {
        return view;
    }

    public final LoginApi getLoginService() {
        final Object value = loginService.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mLoginService>(...)");
        return (LoginApi) value;
    }

    @Override
    public void checkEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        getLoginService().checkEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Integer>>() {

                    @Override
                    public void onNext(NetData<Integer> data) {
                        Intrinsics.checkNotNullParameter(data, "data");
                        LogUtils.d("EmailInputPresenter checkEmail data=" + data);
                        // A status_code of 1 means the server handled the request; any other code
                        // forwards status_msg to the view as an error.
                        if (data.status_code == 1) {
                            final Integer checkStatus = data.data;
                            // Only a data value of exactly 1 counts as registered; null, 0 or any
                            // other number shows the not-registered state.
                            if (checkStatus == null || checkStatus != 1) {
                                getView().showEmailNotRegistered();
                            } else {
                                getView().showEmailRegistered();
                            }
                        } else {
                            getView().showEmailError(data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        // Transport or parse failures reuse the same error display as a rejected
                        // request.
                        getView().showEmailError(msg.getStatus_msg());
                    }

                });
    }
}
