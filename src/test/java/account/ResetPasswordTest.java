/*
 * Drives the app's "forgot password" screens under Robolectric against StubServer, from the "me"
 * tab through the e-mail login page to the code page. Before each test, an account for joe is
 * registered through the app's own LoginApi, so the reset starts from an address the server knows.
 * The helpers chain: emailLogin reaches EmailLoginActivity, forgot carries the typed address to
 * EmailInputActivity and on to VerificationCodeActivity, and enterCode fills the code and presses
 * continue. Each test reads the mailed code back from StubServer instead of a real inbox.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.ui.activity.EmailInputActivity;
import com.zenvivo.oversea.recorder.ui.activity.EmailLoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.SetPasswordActivity;
import com.zenvivo.oversea.recorder.ui.activity.VerificationCodeActivity;
import com.zenvivo.oversea.recorder.ui.widget.SecurityCodeView;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** "Forgot password": code, new password, log in with it; a wrong code and an unknown address are refused. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @Before
    public void accountOnServer() {
        // Start and then reset, so each test sees only the account registered below and no codes
        // left from an earlier test.
        StubServer.start();
        StubServer.reset();
        LoginApi api = RM.getInstance().create(LoginApi.class);
        // The code must be requested first: emailRegister is handed StubServer.emailCode for the
        // same address, and that is only set once sendCode has run.
        api.sendCode("joe@example.com").blockingFirst();
        // The password is hashed with Ui.SALT, as Ui.signedIn does, so the app's later logins
        // compare against the same hash.
        api.emailRegister("joe@example.com", MD5Utils.getMD5WithSalt("secret123", Ui.SALT), StubServer.emailCode("joe@example.com")).blockingFirst();
        // Granted before any activity starts, so the login pages find it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private EmailLoginActivity emailLogin() throws Exception {
        MainActivity main = Ui.meTab().get();
        LoginActivity login = Ui.next(main, LoginActivity.class).get();
        Ui.tap(login, R.id.email_login_text);
        return Ui.next(login, EmailLoginActivity.class).get();
    }

    private VerificationCodeActivity forgot(EmailLoginActivity page, String email) {
        Ui.type(page, R.id.emailInput, email);
        Ui.tap(page, R.id.forgotPasswordButton);
        EmailInputActivity input = Ui.next(page, EmailInputActivity.class).get();
        // The address typed on the login page must arrive prefilled here; the test uses it as is
        // and types nothing more.
        assertEquals(email, ((android.widget.TextView) input.findViewById(R.id.emailInput)).getText().toString());
        Ui.tap(input, R.id.nextButton);
        return Ui.next(input, VerificationCodeActivity.class).get();
    }

    private static void enterCode(VerificationCodeActivity verify, String code) {
        ((SecurityCodeView) verify.findViewById(R.id.code_view)).editText.setText(code);
        // Tapping before the button is enabled would do nothing, so this polls, up to Ui.waitFor's
        // 400 rounds of 25 ms, until it is.
        Ui.waitFor("the continue button", () -> verify.findViewById(R.id.btn_continue).isEnabled());
        Ui.tap(verify, R.id.btn_continue);
    }

    @Test
    public void resetThenLogInWithTheNewPassword() throws Exception {
        EmailLoginActivity page = emailLogin();
        VerificationCodeActivity verify = forgot(page, "joe@example.com");
        // The code mail goes out asynchronously after the tap, so the test polls until the server
        // holds a code for the address.
        Ui.waitFor("the code mail", () -> StubServer.emailCode("joe@example.com") != null);
        enterCode(verify, StubServer.emailCode("joe@example.com"));
        SetPasswordActivity setPassword = Ui.next(verify, SetPasswordActivity.class).get();
        Ui.type(setPassword, R.id.etContent, "fresh4567");
        Ui.type(setPassword, R.id.etContent2, "fresh4567");
        Ui.tap(setPassword, R.id.tvSubmit);
        // Submitting closes SetPasswordActivity; the e-mail login page must still be open, with
        // its address kept, so only the password is typed next.
        Ui.waitFor("back at e-mail login", setPassword::isFinishing);
        assertFalse(page.isFinishing());

        Ui.type(page, R.id.passwordInput, "fresh4567");
        Ui.tap(page, R.id.loginButton);
        // Ui.next throws if MainActivity never starts, so this line is the check that the new
        // password logs in.
        Ui.next(page, MainActivity.class);
    }

    @Test
    public void aWrongCodeIsRefusedAndCleared() throws Exception {
        EmailLoginActivity page = emailLogin();
        VerificationCodeActivity verify = forgot(page, "joe@example.com");
        Ui.waitFor("the code mail", () -> StubServer.emailCode("joe@example.com") != null);
        // This picks a six-digit code that cannot match: if the mailed code were 000000, it sends
        // 111111; otherwise it sends 000000.
        String wrong = StubServer.emailCode("joe@example.com").equals("000000") ? "111111" : "000000";
        enterCode(verify, wrong);
        // The refusal shows as the code boxes emptying. The next line checks that no page was
        // started.
        Ui.waitFor("the refusal", () -> ((SecurityCodeView) verify.findViewById(R.id.code_view)).getEditContent().isEmpty());
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
        // Five digits typed, then two pasted: the code keeps its first six.
        String code = StubServer.emailCode("joe@example.com");
        ((SecurityCodeView) verify.findViewById(R.id.code_view)).editText.setText(code.substring(0, 5));
        // With a mailed code of 123456, "12345" is already set, and "69" follows, seven digits in
        // all; reaching SetPasswordActivity shows the extra 9 was dropped.
        enterCode(verify, code.substring(5) + "9");
        Ui.next(verify, SetPasswordActivity.class);
    }

    @Test
    public void anUnknownAddressIsOfferedSignUp() throws Exception {
        EmailLoginActivity page = emailLogin();
        Ui.type(page, R.id.emailInput, "nobody@example.com");
        Ui.tap(page, R.id.forgotPasswordButton);
        EmailInputActivity input = Ui.next(page, EmailInputActivity.class).get();
        Ui.tap(input, R.id.nextButton);
        // The dialog only appears after the server answers that the address is unknown, so the
        // test polls for it.
        Ui.waitFor("the join-now dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog join = ShadowDialog.getLatestDialog();
        Ui.tap(join.findViewById(R.id.btn_confirm));
        // The code page is started by EmailInputActivity, not by the dialog, so the intent is
        // looked for on the input page.
        VerificationCodeActivity verify = Ui.next(input, VerificationCodeActivity.class).get();
        assertTrue("continues as a sign-up", verify.getIntent().getBooleanExtra("isRegister", false));
        assertNotNull(verify);
    }
}
