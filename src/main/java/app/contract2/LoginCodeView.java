package app.contract2;

/** Presenter side of the verification code screen: LoginPresenter implements it, VerificationCodeActivity calls it. */
public interface LoginCodeView {
    /** Checks the typed code. */
    void showLoginResult(String email, String code);

    /** Starts the resend countdown. */
    void hideLoginCode();

    void sendCode(String email);
}
