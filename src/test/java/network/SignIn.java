package network;

import com.zenvivo.oversea.recorder.entity.LoginInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import app.storage.KeyValueStore;
import stubserver.StubServer;

/**
 * Test fixture of the core and network tests: an account on the stand-in server, signed in through
 * the app's LoginApi, with what EmailLoginPresenter keeps after a login (USER_ID and the token).
 */
public final class SignIn {
    private SignIn() {
    }

    /** Registers the address, logs in and stores the session; returns the token. */
    public static String as(String email, String password) {
        LoginApi api = RM.getInstance().create(LoginApi.class);
        api.sendCode(email).blockingFirst();
        String salted = MD5Utils.getMD5WithSalt(password, "PASSWORD_SALT_PLACEHOLDER");
        NetData<Boolean> registered = api.emailRegister(email, salted, StubServer.emailCode(email)).blockingFirst();
        if (registered.status_code != 1) {
            throw new AssertionError("register: " + registered);
        }
        LoginInfo info = api.emailLogin(email, salted).blockingFirst().data;
        KeyValueStore.getInstance().encode("USER_ID", info.getUserId());
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN_KEY, info.getToken());
        return info.getToken();
    }
}
