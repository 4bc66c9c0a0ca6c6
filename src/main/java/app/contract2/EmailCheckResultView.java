package app.contract2;

/** View side of the email entry screen: EmailInputActivity implements it, EmailCheckPresenter calls it. */
public interface EmailCheckResultView {
    /** The email is registered. */
    void showEmailRegistered();

    /** The email is not registered. */
    void showEmailNotRegistered();

    void showEmailError(String msg);
}
