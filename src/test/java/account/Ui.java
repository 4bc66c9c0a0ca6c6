package account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.storage.KeyValueStore;
import start.AppStart;
import stubserver.StubServer;

/** Shared steps of the account tests: wait for the app, follow the activity it opens, type, tap. */
final class Ui {
    static final String SALT = "PASSWORD_SALT_PLACEHOLDER";

    private Ui() {
    }

    /** Lets time pass on the main looper and the app's worker threads run until the condition holds (10 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(25); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the activity starts one of this class, then runs it up to resumed. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) { found[0] = i; return true; }
            }
            return false;
        });
        ActivityController<T> c = Robolectric.buildActivity(type, found[0]).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        e.setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** A tap, a second after anything before it (the app's click debouncer holds taps for 500 ms). */
    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(android.view.View v) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the n-th link (ClickableSpan) of a text, as a finger on that word does. */
    static void tapLink(TextView tv, int n) {
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.getText().length(), ClickableSpan.class);
        spans[n].onClick(tv);
        ShadowLooper.idleMainLooper();
    }

    static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /**
     * An account made and signed in through the app's own LoginApi, as EmailLoginPresenter keeps
     * it (USER_ID and the token), for the jobs that begin signed in. Returns the user id.
     */
    static long signedIn(String email, String password) {
        LoginApi api = RM.getInstance().create(LoginApi.class);
        String pw = MD5Utils.getMD5WithSalt(password, SALT);
        api.sendCode(email).blockingFirst();
        api.emailRegister(email, pw, StubServer.emailCode(email)).blockingFirst();
        com.zenvivo.oversea.recorder.entity.LoginInfo info = api.emailLogin(email, pw).blockingFirst().data;
        KeyValueStore.getInstance().encode("USER_ID", info.getUserId());
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN_KEY, info.getToken());
        return StubServer.userId(email);
    }

    /**
     * Starts the app from its launcher and opens the "me" tab. The app's click debouncer is one
     * static flag re-armed by a delayed task; a test that ended before that task ran leaves it
     * held, so each test starts with it armed, as a fresh process would.
     */
    static ActivityController<MainActivity> meTab() throws InterruptedException {
        try {
            java.lang.reflect.Field f = com.zenvivo.oversea.recorder.util.Debouncer.class.getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<MainActivity> main = AppStart.main();
        tap(main.get(), R.id.tab_me);
        return main;
    }
}
