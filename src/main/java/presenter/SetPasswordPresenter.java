/*
 * Sends an email registration or a password reset request and reports the reply on a
 * ResetPasswordView. Both methods pass the password through MD5Utils.getMD5WithSalt with the same
 * fixed second argument before sending. Each runs its request on an io scheduler and handles the
 * reply on the main thread with identical rules. Success is reported only when the status code is
 * 1 and the reply data is Boolean.TRUE; every other outcome calls showResetError.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import app.contract2.SetPasswordActions;
import app.contract2.ResetPasswordView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class SetPasswordPresenter implements SetPasswordActions {

    /**
     * Filled by LoginApiFactory on the first getLoginService() call.
     */
    public final Lazy<LoginApi> loginServiceLazy;
    public final ResetPasswordView view;

    public final LoginApi getLoginService() {
        Object value = this.loginServiceLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mLoginService>(...)");
        return (LoginApi) value;
    }

    public final ResetPasswordView getView() {
        return this.view;
    }

    @Override
    public void emailRegister(String email, String password, String verificationCode) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(verificationCode, "verificationCode");
        // Only the value returned by getMD5WithSalt is sent, so the raw password is never passed
        // to the service. resetPassword uses the same second argument; changing one without the
        // other would make the two flows produce different values for one password.
        String saltPassword = MD5Utils.getMD5WithSalt(password,"PASSWORD_SALT_PLACEHOLDER");
        this.getLoginService().emailRegister(email, saltPassword,  verificationCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<Boolean>>() {
            @Override
            public void onNext(NetData<Boolean> data) {
                Intrinsics.checkNotNullParameter(data, "data");
                LogUtils.d("SetPasswordPresenter emailRegister data=" + data);
                if (data.status_code == 1) {
                    // Boolean.TRUE.equals also covers null data, which falls to the fixed failure
                    // message instead of throwing on unboxing.
                    if(Boolean.TRUE.equals(data.data)) {
                        SetPasswordPresenter.this.getView().showResetSuccess();
                    } else {
                        SetPasswordPresenter.this.getView().showResetError("Set Password Failure");
                    }
                } else {
                    // A status other than 1 passes the server's status_msg through unchanged.
                    SetPasswordPresenter.this.getView().showResetError(data.status_msg);
                }

            }

            @Override
            public void onError(ErrorMsg msg) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                // Request failures show the status_msg carried by ErrorMsg.
                SetPasswordPresenter.this.getView().showResetError(msg.getStatus_msg());
            }
        });
    }

    @Override
    public void resetPassword(String email, String password, String verificationCode) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(verificationCode, "verificationCode");
        String saltPassword = MD5Utils.getMD5WithSalt(password,"PASSWORD_SALT_PLACEHOLDER");
        this.getLoginService().resetPassword(email, saltPassword,  verificationCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<Boolean>>() {
            @Override
            public void onNext(NetData<Boolean> data) {
                Intrinsics.checkNotNullParameter(data, "data");
                LogUtils.d("SetPasswordPresenter resetPassword data=" + data);
                if (data.status_code == 1) {
                    // Same result rules as emailRegister: status 1 with TRUE succeeds, and status
                    // 1 with FALSE or null shows "Set Password Failure".
                    if(Boolean.TRUE.equals(data.data)) {
                        SetPasswordPresenter.this.getView().showResetSuccess();
                    } else {
                        SetPasswordPresenter.this.getView().showResetError("Set Password Failure");
                    }
                } else {
                    SetPasswordPresenter.this.getView().showResetError(data.status_msg);
                }

            }

            @Override
            public void onError(ErrorMsg msg) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                SetPasswordPresenter.this.getView().showResetError(msg.getStatus_msg());
            }
        });
    }

    public SetPasswordPresenter(ResetPasswordView mView) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        this.view = mView;
        this.loginServiceLazy = LazyKt.lazy(LoginApiFactory.INSTANCE);
    }

    /**
     * Lazy initializer that asks RM.getInstance() to create the LoginApi; lazy runs it at most
     * once per presenter.
     */
    public static final class LoginApiFactory extends Lambda<LoginApi> implements Function0<LoginApi> {
        public static final SetPasswordPresenter.LoginApiFactory INSTANCE = new SetPasswordPresenter.LoginApiFactory();

        @Override
        public final LoginApi invoke() {
            return RM.getInstance().create(LoginApi.class);
        }

        public LoginApiFactory() {
            super(0);
        }
    }
}
