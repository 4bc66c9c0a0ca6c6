/*
 * Drives the email verification-code screen. sendCode and checkVerificationCode call LoginApi on
 * an IO thread and report back on the main thread. Status code 1 triggers the view's success
 * callback, any other code shows the server's status message, and transport errors show the
 * message from ErrorMsg. startResendCountdown emits a falling seconds value each second for 60
 * ticks, then tells the view the countdown finished. The LoginApi instance is built on first use
 * through LoginServiceHolder and then reused.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

import app.contract2.VerificationCodeActions;
import app.contract2.VerificationCodeView;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public final class LoginPresenter
  implements VerificationCodeActions
{
  /**
   * The Retrofit service is created only when the first request reads this value.
   */
  public final Lazy loginServiceLazy = LazyKt.lazy(LoginServiceHolder.INSTANCE);
  
  public final VerificationCodeView mView;

  public LoginPresenter(VerificationCodeView mView)
  {
    Intrinsics.checkNotNullParameter(mView, "mView");
    this.mView = mView;
  }

  // Seconds left in the 60-second countdown
  public static final Long countdownValue(Long elapsed)
  {
    Intrinsics.checkNotNullParameter(elapsed, "it");
    // Example: 0 elapsed gives 60 and 59 elapsed gives 1; 0 is never emitted because only 60 ticks
    // are taken.
    return Long.valueOf(60L - elapsed.longValue());
  }

  public final LoginApi getLoginService()
  {
    Object service = this.loginServiceLazy.getValue();
    Intrinsics.checkNotNullExpressionValue(service, "<get-mLoginService>(...)");
    return (LoginApi)service;
  }

  public final VerificationCodeView getMView() {
    return this.mView;
  }

  @Override
  public void checkVerificationCode(String email, String verificationCode)
  {
    Intrinsics.checkNotNullParameter(email, "email");
    Intrinsics.checkNotNullParameter(verificationCode, "verificationCode");
    getLoginService().checkVerificationCode(email, verificationCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<Object>>() {
      @Override
      public void onNext(NetData<Object> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.status_code == 1) {
          LoginPresenter.this.getMView().onCodeVerified();
          return;
        }
        VerificationCodeView view = LoginPresenter.this.getMView();
        String statusMsg = data.status_msg;
        Intrinsics.checkNotNullExpressionValue(statusMsg, "data.status_msg");
        view.showVerifyError(statusMsg);
      }

      @Override
      public void onError(ErrorMsg msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        LoginPresenter.this.getMView().showVerifyError(msg.getStatus_msg());
      }
    });
  }

  @Override
  public void startResendCountdown() {
    // interval starts with no delay, so 60 shows at once; take(60) ends the stream after the tick
    // for 59 elapsed seconds, which fires onComplete.
    Observable countdown = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(60L).map(LoginPresenter::countdownValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    countdown.subscribe(new Observer(){
      @Override
      public void onSubscribe(Disposable disposable)
      {
        // The disposable is not stored, so nothing here cancels the countdown before it completes.
        Intrinsics.checkNotNullParameter(disposable, "d");
      }

      public void showResendCountdown(long seconds)
      {
        LoginPresenter.this.getMView().showResendCountdown(seconds);
      }

      @Override
      public void onComplete()
      {
        LoginPresenter.this.getMView().onCountdownFinished();
      }

      @Override
      public void onError(Throwable error)
      {
        // Errors are ignored, so onCountdownFinished runs only on normal completion.
        Intrinsics.checkNotNullParameter(error, "e");
      }

      @Override
      public void onNext(Object value)
      {
        // Values arrive as Long from countdownValue and are unboxed through Number to the seconds
        // shown.
        showResendCountdown(((Number)value).longValue());
      }
    });
  }

  @Override
  public void sendCode(String email)
  {
    Intrinsics.checkNotNullParameter(email, "email");
    getLoginService().sendCode(email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<Object>>() {
      @Override
      public void onNext(NetData<Object> data)
      {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.status_code == 1) {
          LoginPresenter.this.getMView().onCodeSent();
          return;
        }
        VerificationCodeView view = LoginPresenter.this.getMView();
        String statusMsg = data.status_msg;
        Intrinsics.checkNotNullExpressionValue(statusMsg, "data.status_msg");
        view.showSendCodeError(statusMsg);
      }

      @Override
      public void onError(ErrorMsg msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        LoginPresenter.this.getMView().showSendCodeError(msg.getStatus_msg());
      }
    });
  }
}
