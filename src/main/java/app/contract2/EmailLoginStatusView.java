package app.contract2;

/** Presenter side of the email login screen: EmailLoginPresenter implements it, EmailLoginActivity calls it. */
public interface EmailLoginStatusView {
    void emailLogin(String email, String password);
}
