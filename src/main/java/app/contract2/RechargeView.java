package app.contract2;

/** View side of the verification code screen: VerificationCodeActivity implements it, LoginPresenter calls it. */
public interface RechargeView {
    /** The code is right. */
    void dismissDialog();

    /** Seconds left before a resend. */
    void showAmount(long amount);

    /** The countdown is over. */
    void showPayLoading();

    /** The code was sent. */
    void showPaySuccess();

    void showResendError(String msg);

    void showPayWarning(String msg);

    /** The presenter's name for a wrong code: clears the input ({@link #showPayWarning}). */
    default void showVerifyError(String msg) {
        showPayWarning(msg);
    }

    /** The presenter's name for a failed send: re-arms the resend button ({@link #showResendError}). */
    default void showSendCodeError(String msg) {
        showResendError(msg);
    }
}
