package app.contract2;

/** Presenter side of the email login screen: EmailLoginPresenter implements it, EmailLoginActivity calls it. */
public interface EmailLoginActions {
    void emailLogin(String email, String password);
}
