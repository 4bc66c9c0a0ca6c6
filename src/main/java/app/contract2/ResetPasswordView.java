package app.contract2;

/** View side of the set password screen: SetPasswordActivity implements it, SetPasswordPresenter calls it. */
public interface ResetPasswordView {
    void showResetSuccess();

    void showResetError(String msg);
}
