package app.account;

import app.logging.Logger;
import app.storage.KeyValueStore;

import cb.l_2;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.entity.UserInfo;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.util.ServerManager;

import db.k_2;

import ra.t_2;

public final class AccountRepository {

    public static final AccountRepository INSTANCE = new AccountRepository();

    /**
     * The callback gets the server's data on status code 1, otherwise -1, including on network
     * error.
     */
    public final void checkDeleteAccount(String userId, l_2<? super Integer, t_2> callback) {
        k_2.e(userId, "userId");
        k_2.e(callback, "callback");
        RM.getInstance().create(UserApi.class).checkDeleteAccountStatus(userId)
                .subscribeOn(pa.a_2.b())
                .observeOn(u9.a_2.a())
                .subscribe(new CheckDeleteAccountObserver(callback));
    }

    /**
     * The cookie is parsed as UserInfo JSON. Gson yields null for an empty string, which fails at
     * splitInfo. Id and name are stored under separate keys.
     */
    public final void saveUserInfo(String cookie) {
        k_2.e(cookie, "cookie");
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(cookie, UserInfo.class);
        userInfo.splitInfo();
        KeyValueStore.getStore().encode(KeyValueStore.KEY_USER_INFO, userInfo.getUserInfo());
        KeyValueStore.getStore().encode("USER_ID", userInfo.getUserId());
        KeyValueStore.getStore().encode("USER_NAME", userInfo.getUserName());
    }

    /**
     * onSuccess runs only when the server returns data true. False, null data or an error all call
     * onFailure.
     */
    public final void virtualLogin2(AccountRepository.LoginCallback callback) {
        k_2.e(callback, "callback");
        Logger.log("url:" + ServerManager.getInstance().getAddress(0));
        RM.getInstance().create(UserApi.class).virtualLogin()
                .subscribeOn(pa.a_2.b())
                .observeOn(u9.a_2.a())
                .subscribe(new VirtualLoginObserver(callback));
    }

    // 静态接口
    public interface LoginCallback {
        void onSuccess();
        void onFailure();
    }
}
