/*
 * Logs in with an email and password, stores the returned user id and token, and reports success
 * or failure to the view. The password is first passed through MD5Utils with a fixed salt, and
 * only that result goes to LoginApi.emailLogin, which is created lazily via
 * EmailLoginServiceFactory. The call runs on the io scheduler and its callbacks on the Android
 * main thread.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.LoginInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import app.contract2.EmailLoginResultView;
import app.contract2.EmailLoginActions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import app.storage.KeyValueStore;

/**
 * 邮箱登录
 */
public final class EmailLoginPresenter implements EmailLoginActions {

    private final EmailLoginResultView view;
    private final Lazy loginService = LazyKt.lazy(EmailLoginServiceFactory.INSTANCE);

    public EmailLoginPresenter(EmailLoginResultView mView) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        view = mView;
    }

    public final EmailLoginResultView getView() {
        return view;
    }

    public final LoginApi getLoginService() {
        final Object value = loginService.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mLoginService>(...)");
        return (LoginApi) value;
    }

    @Override
    public void emailLogin(String email, String password) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        final String saltPassword = MD5Utils.getMD5WithSalt(password, "PASSWORD_SALT_PLACEHOLDER");
        // The email is logged, but the password is not logged in either raw or hashed form.
        LogUtils.d("emailLogin email=" + email);
        getLoginService().emailLogin(email, saltPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<LoginInfo>>() {

                    @Override
                    public void onNext(NetData<LoginInfo> data) {
                        Intrinsics.checkNotNullParameter(data, "data");
                        LogUtils.d("EmailLoginPresenter emailLogin data=" + data);
                        // A status_code of 1 with a LoginInfo body is the only path to success;
                        // USER_ID and the token are written before showLoginSuccess, so code run
                        // from that call already finds them in KeyValueStore.
                        if (data.status_code == 1) {
                            final LoginInfo loginInfo = data.data;
                            if (loginInfo != null) {
                                KeyValueStore.getInstance()
                                        .encode("USER_ID", loginInfo.getUserId());
                                KeyValueStore.getInstance()
                                        .encode(KeyValueStore.TOKEN_KEY,
                                                loginInfo.getToken());
                                getView().showLoginSuccess();
                            } else {
                                // A success status without a body is treated as a failure with
                                // code -1, and the message is left to the view's default.
                                EmailLoginResultView.DefaultImpls.showLoginFailureWithDefault(getView(), -1, null, 2, null);
                            }
                        } else {
                            // Server rejections pass the real status_code and status_msg through,
                            // so the view can tell the cases apart.
                            getView().showLoginFailure(data.status_code, data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        // Network or parse errors use the same -1 fallback as an empty success
                        // body, so the view cannot distinguish the two.
                        EmailLoginResultView.DefaultImpls.showLoginFailureWithDefault(getView(), -1, null, 2, null);
                    }

                });
    }
}
