package shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import app.storage.KeyValueStore;
import app.toast.IdeaToastDialog;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.shadows.ShadowDialog;
import start.AppStart;
import stubserver.StubServer;

/**
 * Test support for the shop jobs: a signed-up user on the stand-in server, logged in in the app the
 * way the e-mail login leaves it (USER_ID and the token in the key-value store), plus waiting for
 * the app's network answers on the main looper.
 */
final class ShopSession {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build();

    final String email;
    final String token;
    final String userId;

    private ShopSession(String email, String token, String userId) {
        this.email = email;
        this.token = token;
        this.userId = userId;
    }

    /** Signs a new user up on the server (code from the server's mail hook) and logs it in. */
    static ShopSession signUp(String email) {
        postAs("sys-voiceclub-web/tripartite/send_code", null, "email", email);
        postAs("sys-voiceclub-web/tripartite/email_register", null, "email", email, "password", "pw-" + email,
                "verificationCode", StubServer.emailCode(email));
        JsonObject data = postAs("sys-voiceclub-web/tripartite/email_login", null, "email", email, "password", "pw-" + email)
                .getAsJsonObject("data");
        return new ShopSession(email, data.get("token").getAsString(), data.get("userId").getAsString());
    }

    /** Signs a user up and makes it the app's logged-in user. */
    static ShopSession loggedIn(String email) {
        ShopSession s = signUp(email);
        // An exception in the app's network callbacks ends in RxJava's error handler; a test must see it.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> CrashCatcher.crash = e);
        // Taps are debounced by one flag for all views that a delayed task sets back; a test that
        // ends right after a tap drops that task with its looper, so the flag starts each test open.
        try {
            java.lang.reflect.Field enabled = com.zenvivo.oversea.recorder.util.Debouncer.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        KeyValueStore.getInstance().encode("USER_ID", s.userId);
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN_KEY, s.token);
        return s;
    }

    /** Starts the app from its launcher as this user and opens the bottom tab with the given id. */
    static MainActivity openTab(int tabId) throws InterruptedException {
        MainActivity main = AppStart.main().get();
        tap(main.findViewById(tabId));
        watched = main.getWindow().getDecorView();
        return main;
    }

    /** The fragment of the given type among the activity's fragments. */
    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + host);
    }

    /** A form POST to the server as this user (the app's calls go through the app; this is for setup and checks). */
    JsonObject post(String path, String... kv) {
        return postAs(path, token, kv);
    }

    private static JsonObject postAs(String path, String token, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request.Builder rb = new Request.Builder().url(StubServer.start() + path).post(form.build());
        if (token != null) rb.header("token", token);
        try (Response r = HTTP.newCall(rb.build()).execute()) {
            JsonObject body = JsonParser.parseString(r.body().string()).getAsJsonObject();
            if (body.get("status_code").getAsInt() != 1) throw new AssertionError(path + " -> " + body);
            return body;
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** A GET from the server as this user, with query parameters. */
    JsonObject get(String path, String... kv) {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(StubServer.start() + path).newBuilder();
        for (int i = 0; i < kv.length; i += 2) url.addQueryParameter(kv[i], kv[i + 1]);
        try (Response r = HTTP.newCall(new Request.Builder().url(url.build()).header("token", token).build()).execute()) {
            JsonObject body = JsonParser.parseString(r.body().string()).getAsJsonObject();
            if (body.get("status_code").getAsInt() != 1) throw new AssertionError(path + " -> " + body);
            return body;
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** The user's orders on the server with the given status (0 unpaid, 2 completed). */
    com.google.gson.JsonArray orders(int status) {
        return get("sys-voiceclub-web/api/v1/store/pay_order_list", "userId", userId, "page", "1", "pageSize", "50",
                "orderStatus", String.valueOf(status)).getAsJsonObject("data").getAsJsonArray("list");
    }

    /** Whether the server counts the user as a member. */
    boolean member() {
        return get("sys-voiceclub-web/api/v3/user/info", "userId", userId).getAsJsonObject("data").get("isMember").getAsBoolean();
    }

    /** The user's coin balance on the server. */
    int coins() {
        return post("sys-voiceclub-web/api/v1/store/get_asset", "userId", userId).getAsJsonObject("data").get("allCoinNumber").getAsInt();
    }

    /** The seconds left on the user's unexpired time cards, as the server counts them. */
    int cardSeconds() {
        return post("sys-voiceclub-web/api/v1/store/get_asset", "userId", userId).getAsJsonObject("data").get("allTimeCard").getAsInt();
    }

    /** Lays a list out on a phone-sized screen and returns how many rows it shows. */
    static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount();
    }

    /** The first RecyclerView in a view tree. */
    static RecyclerView recyclerIn(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = recyclerIn(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The row at the given position of a laid-out list. */
    static View row(RecyclerView list, int position) {
        rows(list);
        return list.getChildAt(position);
    }

    /** Runs the main looper until the condition holds (network answers arrive on io threads first). */
    static void await(BooleanSupplier condition) {
        // The app's CrashHandler swallows uncaught exceptions; a test must see them instead.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashCatcher)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashCatcher());
        }
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (CrashCatcher.crash != null) {
                Throwable t = CrashCatcher.crash;
                CrashCatcher.crash = null;
                throw new AssertionError("the app crashed", t);
            }
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting; dialogs " + dialogs() + "; screen " + texts(watched));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The view whose texts a timed-out wait reports. */
    static View watched;

    private static String dialogs() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) b.append(d.getClass().getSimpleName()).append(d.isShowing() ? "+ " : "- ");
        return b.toString();
    }

    private static String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).getVisibility() == View.VISIBLE) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    /** A user's tap: the fake clock moves on first (taps are debounced by time), then the click. */
    static void tap(View v) {
        pause();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the fake clock move on, as a user waits between taps (clicks are debounced by time). */
    static void pause() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static final class CrashCatcher implements Thread.UncaughtExceptionHandler {
        static volatile Throwable crash;

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            crash = e;
        }
    }

    /** The text of the latest toast the app showed (its toasts are IdeaToastDialogs), or null. */
    /** The resultStatus the Alipay stand-in's later payV2 calls answer (null: unpaid), set from here only. */
    static void payTaskAnswers(String resultStatus) {
        try {
            java.lang.reflect.Field f = com.alipay.sdk.app.PayTask.class.getDeclaredField("testResultStatus");
            f.setAccessible(true);
            f.set(null, resultStatus);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String latestToast() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d instanceof IdeaToastDialog) return ((IdeaToastDialog) d).message;
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
