package app.contract2;

/** Presenter side of the set password screen: SetPasswordPresenter implements it, SetPasswordActivity calls it. */
public interface SetPasswordActions {
    void emailRegister(String email, String password, String verificationCode);

    void resetPassword(String email, String password, String verificationCode);
}
