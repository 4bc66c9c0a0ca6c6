package app.contract2;

/** Presenter side of the verification code screen: LoginPresenter implements it, VerificationCodeActivity calls it. */
public interface VerificationCodeActions {
    /** Checks the typed code. */
    void checkVerificationCode(String email, String code);

    /** Starts the resend countdown. */
    void startResendCountdown();

    void sendCode(String email);
}
