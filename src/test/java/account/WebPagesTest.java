/*
 * Opens WebViewActivity through the links in the login page's agreement text, link 0 for the
 * agreement and link 1 for privacy, then calls its JavaScript bridge as a page would, through
 * handleCallFromPage. The agreement test checks that the getCookies answer comes back as evaluated
 * JavaScript and that closePage ends the activity. The privacy test registers ivy and then posts
 * the web login form to StubServer with OkHttp. It passes the "data" part of the server's answer
 * to loginSuccess and expects MainActivity to open with ivy's details in UserManager.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonParser;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.WebViewActivity;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account2.UserManager;
import app.dialog2.PrivacyPolicyManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** WebViewActivity from the login page's links; a page's bridge calls reach the welrarex handlers. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Before
    public void emptyServer() {
        StubServer.start();
        StubServer.reset();
        // Granted before the login page starts, so it finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static WebViewActivity openLink(int n) throws Exception {
        MainActivity main = Ui.meTab().get();
        LoginActivity login = Ui.next(main, LoginActivity.class).get();
        // n counts the ClickableSpans in the text in order, so 0 is the first link.
        Ui.tapLink(login.findViewById(R.id.agreement_text), n);
        return Ui.next(login, WebViewActivity.class).get();
    }

    @Test
    public void agreementPageAnswersGetCookiesAndClosesOnClosePage() throws Exception {
        WebViewActivity page = openLink(0);
        assertEquals(PrivacyPolicyManager.getInstance().getAgreementUrl(), shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("privacyAgree/TRUE version/1.0.0 platform/Android", page.webView.getSettings().getUserAgentString());

        // Calls like getCookies are answered asynchronously through evaluated JavaScript under the
        // callback id, so the next line polls for it.
        page.webView.handleCallFromPage("getCookies", null, "cb_1");
        Ui.waitFor("the answer", () -> shadowOf(page.webView).getLastEvaluatedJavascript() != null);
        // The answer is embedded in a JavaScript string, so its quotes arrive backslash-escaped;
        // the expected text is an empty cookie, {\"cookie\":\"\"}, after that escaping.
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("{\\\"cookie\\\":\\\"\\\"}"));
        page.webView.handleCallFromPage("closePage", null, null);
        // Checked right away, with no wait, so closePage must finish the activity during the call
        // itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPageLogsInThroughLoginSuccess() throws Exception {
        LoginApi api = RM.getInstance().create(LoginApi.class);
        // Hashed with the same salt as the app, so the form login below matches the registered
        // password.
        String pw = MD5Utils.getMD5WithSalt("secret123", Ui.SALT);
        api.sendCode("ivy@example.com").blockingFirst();
        api.emailRegister("ivy@example.com", pw, StubServer.emailCode("ivy@example.com")).blockingFirst();
        WebViewActivity page = openLink(1);
        assertEquals(PrivacyPolicyManager.getInstance().getPrivacyUrl(), shadowOf(page.webView).getLastLoadedUrl());

        // the web login page's form, then its bridge call with what the server answered
        Request form = new Request.Builder().url(StubServer.baseUrl() + "sys-voiceclub-web/tripartite/web_login")
                .post(new FormBody.Builder().add("email", "ivy@example.com").add("password", pw).build()).build();
        String userInfo;
        try (Response r = new OkHttpClient().newCall(form).execute()) {
            // Only the "data" object is kept, as JSON text, because loginSuccess takes the user
            // info as a string.
            userInfo = JsonParser.parseString(r.body().string()).getAsJsonObject().get("data").toString();
        }
        page.webView.handleCallFromPage("loginSuccess", userInfo, null);

        Ui.next(page, MainActivity.class);
        assertEquals(String.valueOf(StubServer.userId("ivy@example.com")), UserManager.Companion.getInstance().getUserId());
        assertEquals("ivy", UserManager.Companion.getInstance().getUserName());
        // Only the token's prefix is checked, since the rest comes from the server.
        assertTrue(UserManager.Companion.getInstance().getToken().startsWith("userid="));
    }
}
