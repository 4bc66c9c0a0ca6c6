/*
 * Account calls made through one shared instance. The two network calls each create a UserApi
 * service from RM, run the request on the RxJava io scheduler and hand the result, on the Android
 * main thread, to an observer that turns it into the caller's callback. saveUserInfo works only
 * locally: it parses a JSON string into UserInfo and writes three of its values into
 * KeyValueStore.
 */
package app.account;

import com.zenvivo.oversea.recorder.util.Log;
import app.storage.KeyValueStore;

import kotlin.jvm.functions.Function1;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.entity.UserInfo;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.util.ServerManager;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class AccountRepository {

    public static final AccountRepository INSTANCE = new AccountRepository();

    /**
     * The callback gets the server's value when the status code is 1, and -1 on any other status
     * or on a network error.
     */
    public final void checkDeleteAccount(String userId, Function1<? super Integer, Unit> callback) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RM.getInstance().create(UserApi.class).checkDeleteAccountStatus(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CheckDeleteAccountObserver(callback));
    }

    public final void saveUserInfo(String cookie) {
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        Gson gson = new Gson();
        // The cookie string is parsed as JSON into UserInfo, and splitInfo runs on it before the
        // three stored values are read.
        UserInfo userInfo = gson.fromJson(cookie, UserInfo.class);
        userInfo.splitInfo();
        // The web login's cookie line is the session the app sends (UserManager.getToken reads
        // KeyValueStore.TOKEN; KEY_USER_INFO was written here and read nowhere).
        KeyValueStore.getInstance().encode(KeyValueStore.TOKEN, userInfo.getUserInfo());
        KeyValueStore.getInstance().encode("USER_ID", userInfo.getUserId());
        KeyValueStore.getInstance().encode("USER_NAME", userInfo.getUserName());
    }

    /**
     * Logs the ServerManager address at index 0, then requests a virtual login. onSuccess fires
     * only when the server returns true; false, a null value or an error lead to onFailure.
     */
    public final void virtualLogin2(AccountRepository.LoginCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Log.d("url:" + ServerManager.getInstance().getAddress(0));
        RM.getInstance().create(UserApi.class).virtualLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VirtualLoginObserver(callback));
    }

    // 静态接口
    public interface LoginCallback {
        void onSuccess();
        void onFailure();
    }
}
