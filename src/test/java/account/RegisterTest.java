/*
 * Walks sign-up from an empty stub server: me tab, login, e-mail login, then its sign-up link. The
 * address page enables next only for an address with a domain. The code page enables continue once
 * the code the server mailed is entered, and the password page refuses two different passwords.
 * After submit the server holds the account and the pages above e-mail login finish, leaving
 * e-mail login open.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.EmailInputActivity;
import com.zenvivo.oversea.recorder.ui.activity.EmailLoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.SetPasswordActivity;
import com.zenvivo.oversea.recorder.ui.activity.VerificationCodeActivity;
import com.zenvivo.oversea.recorder.ui.widget.SecurityCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Sign-up from the "me" tab: e-mail, code from the server, password twice, back at e-mail login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Before
    public void emptyServer() {
        StubServer.start();
        // The reset leaves the server with no accounts, so ann's address is new.
        StubServer.reset();
    }

    @Test
    public void signUpWithEmailCodeAndPassword() throws Exception {
        MainActivity main = Ui.meTab().get();
        LoginActivity login = Ui.next(main, LoginActivity.class).get();
        Ui.tap(login, R.id.email_login_text);
        EmailLoginActivity emailLogin = Ui.next(login, EmailLoginActivity.class).get();
        // The sign-up text holds a link span, and index 0 taps its first link.
        Ui.tapLink(emailLogin.findViewById(R.id.signUpText), 0);

        EmailInputActivity input = Ui.next(emailLogin, EmailInputActivity.class).get();
        Ui.type(input, R.id.emailInput, "ann@example");
        // "ann@example" has no dot after the @, so next stays disabled.
        assertFalse("an address without a domain is refused", input.findViewById(R.id.nextButton).isEnabled());
        Ui.type(input, R.id.emailInput, "ann@example.com");
        assertTrue(input.findViewById(R.id.nextButton).isEnabled());
        Ui.tap(input, R.id.nextButton);

        VerificationCodeActivity verify = Ui.next(input, VerificationCodeActivity.class).get();
        // The code is mailed asynchronously once the address is submitted, so the test waits for
        // the server to have it.
        Ui.waitFor("the code mail", () -> StubServer.emailCode("ann@example.com") != null);
        String code = StubServer.emailCode("ann@example.com");
        SecurityCodeView codeView = verify.findViewById(R.id.code_view);
        // The code is set on the view's inner edit text, as typing would fill it. Continue enables
        // only after that.
        codeView.editText.setText(code);
        Ui.waitFor("the continue button", () -> verify.findViewById(R.id.btn_continue).isEnabled());
        Ui.tap(verify, R.id.btn_continue);

        SetPasswordActivity setPassword = Ui.next(verify, SetPasswordActivity.class).get();
        Ui.type(setPassword, R.id.etContent, "secret123");
        Ui.type(setPassword, R.id.etContent2, "secret124");
        // The second field differs by one character, so submit stays disabled until the two match.
        assertFalse("different passwords are refused", setPassword.findViewById(R.id.tvSubmit).isEnabled());
        Ui.type(setPassword, R.id.etContent2, "secret123");
        Ui.tap(setPassword, R.id.tvSubmit);

        Ui.waitFor("the account", () -> StubServer.userId("ann@example.com") != null);
        // These three pages close, while e-mail login stays open, as checked below.
        Ui.waitFor("the pages above e-mail login to close", () -> setPassword.isFinishing() && verify.isFinishing() && input.isFinishing());
        assertFalse(emailLogin.isFinishing());
        assertNotNull(StubServer.userId("ann@example.com"));
    }
}
