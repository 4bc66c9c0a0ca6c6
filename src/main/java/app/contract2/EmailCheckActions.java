package app.contract2;

/** Presenter side of the email entry screen: EmailCheckPresenter implements it, EmailInputActivity calls it. */
public interface EmailCheckActions {
    void checkEmail(String email);
}
