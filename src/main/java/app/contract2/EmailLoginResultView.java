package app.contract2;

/** View side of the email login screen: EmailLoginActivity implements it, EmailLoginPresenter calls it. */
public interface EmailLoginResultView {
    /** Login succeeded. */
    void showLoginSuccess();

    void showLoginFailure(int code, String msg);

    /** Calls with default arguments: bit 1 of mask set gives msg its default, null (the view shows its default tip). */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void showLoginFailureWithDefault(EmailLoginResultView view, int code, String msg, int mask, Object marker) {
            if ((mask & 2) != 0) {
                msg = null;
            }
            view.showLoginFailure(code, msg);
        }
    }
}
