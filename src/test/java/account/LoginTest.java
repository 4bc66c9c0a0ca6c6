/*
 * Registers bob on the stub server in setup through the app's own LoginApi, using the same salted
 * MD5 password hash the app sends, then drives e-mail login from the me tab. One test logs in and
 * expects MainActivity, the server's user id and the nickname on the me tab. The other types a
 * wrong password and expects the server's message as a toast, no token, and the password field
 * emptied when it gets focus again.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;


import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.ui.activity.EmailLoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.account2.UserManager;
import stubserver.StubServer;

/** E-mail login from the "me" tab; a wrong password shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void accountOnServer() {
        StubServer.start();
        StubServer.reset();
        LoginApi api = RM.getInstance().create(LoginApi.class);
        // A code must be sent before emailRegister, which takes the code the stub server mailed.
        // blockingFirst waits for each reply in turn.
        api.sendCode("bob@example.com").blockingFirst();
        api.emailRegister("bob@example.com", MD5Utils.getMD5WithSalt("secret123", Ui.SALT), StubServer.emailCode("bob@example.com")).blockingFirst();
        // The phone-state permission is granted so the login pages do not stop to ask for it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * With nobody signed in, the me tab leads to LoginActivity; its e-mail link then opens
     * EmailLoginActivity.
     */
    private EmailLoginActivity emailLogin() throws Exception {
        MainActivity main = Ui.meTab().get();
        LoginActivity login = Ui.next(main, LoginActivity.class).get();
        Ui.tap(login, R.id.email_login_text);
        return Ui.next(login, EmailLoginActivity.class).get();
    }

    @Test
    public void logInThenTheMeTabShowsTheNickname() throws Exception {
        EmailLoginActivity page = emailLogin();
        Ui.type(page, R.id.emailInput, "bob@example.com");
        Ui.type(page, R.id.passwordInput, "secret123");
        Ui.tap(page, R.id.loginButton);

        MainActivity main = Ui.next(page, MainActivity.class).get();
        // UserManager keeps the user id as a string, so the server's numeric id is compared as
        // text.
        assertEquals(String.valueOf(StubServer.userId("bob@example.com")), UserManager.Companion.getInstance().getUserId());
        Ui.tap(main, R.id.tab_me);
        // The nickname appears only after the me tab asks the server, so it is polled, and the
        // view may not exist until the tab is shown.
        Ui.waitFor("the nickname", () -> {
            TextView name = main.findViewById(R.id.tv_login_account);
            return name != null && "bob".contentEquals(name.getText());
        });
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        EmailLoginActivity page = emailLogin();
        Ui.type(page, R.id.emailInput, "bob@example.com");
        Ui.type(page, R.id.passwordInput, "secret999");
        Ui.tap(page, R.id.loginButton);

        Ui.waitFor("the message", () -> "wrong password".equals(Ui.lastToast()));
        // A failed login stores no token, so the token stays an empty string.
        assertTrue(UserManager.Companion.getInstance().getToken().isEmpty());
        // Focus moves to the e-mail field and back to the password field; the password is wiped on
        // that second focus.
        page.findViewById(R.id.emailInput).requestFocus();
        page.findViewById(R.id.passwordInput).requestFocus();
        assertEquals("the wrong password is wiped on the next focus", "", ((TextView) page.findViewById(R.id.passwordInput)).getText().toString());
    }
}
