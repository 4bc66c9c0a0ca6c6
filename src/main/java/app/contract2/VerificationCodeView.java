package app.contract2;

/** View side of the verification code screen: VerificationCodeActivity implements it, LoginPresenter calls it. */
public interface VerificationCodeView {
    /** The code is right. */
    void onCodeVerified();

    /** Seconds left before a resend. */
    void showResendCountdown(long seconds);

    /** The countdown is over. */
    void onCountdownFinished();

    /** The code was sent. */
    void onCodeSent();

    /** A failed send: re-arms the resend button. */
    void showSendCodeError(String msg);

    /** A wrong code: clears the input. */
    void showVerifyError(String msg);
}
