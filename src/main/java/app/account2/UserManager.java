/*
 * Manages the logged-in user's stored identity and session teardown. User id, name, membership
 * flag and token live in KeyValueStore; getters read them with an empty-string default, and
 * removeUserInfo deletes them. clearSession wipes cookies, the guide mark, log files and this
 * user's recordings, stops playback and posts an AppInitializer event. logout schedules
 * logoutAndFinish on the main thread, which toasts, clears the session and closes activities; a
 * single instance comes from a Kotlin Lazy built with UserManagerFactory.
 */
package app.account2;

import com.zenvivo.oversea.recorder.R;
import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zenvivo.event_capture_api.provider.HxCbasAgentProvider;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.TokenUtil;

import app.analytics.CbasTracker;
import kotlin.jvm.functions.Function0;
import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.ThreadUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import recorder.AppInitializer;
import recorder.logs.LogFileManager;
import app.recorder.play.RecordPlayManager;
import org.greenrobot.eventbus.EventBus;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.storage.KeyValueStore;

/**
 * 用户模块
 */
public final class UserManager {
    public static final Companion Companion =  new Companion(null);
    
    public static final void logoutAndFinish(UserManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Shows the login-expired message before any data is cleared.
        ShareToastHelper.INSTANCE.showToast(MyApplication.getContext().getString(R.string.login_expired), 0);
        manager.clearSession();
        // Every stacked activity that is not a LoginActivity is finished, so any LoginActivity
        // stays open.
        if (ListUtils.isNotEmpty(MyApplication.getActivityStack())){
            for (Activity item : MyApplication.getActivityStack()) {
                if (!(item instanceof LoginActivity)){
                    item.finish();
                }
            }
        }
    }
    
    
    /**
     * 清除 Session
     */
    public final void clearSession() {
        clearCookies();
        // Read first because the guide-mark key and deleteRecordAll both depend on this id.
        String str = Companion.getInstance().getUserId();
        // 清除首页引导信息
        // The key is the prefix plus the user id, e.g. "USER_GUIDE_MARK_42" for user 42.
        KeyValueStore.getInstance().remove("USER_GUIDE_MARK_" + str);
        // 清除日志系统相关信息
        LogFileManager.getInstance().deleteLogFolder();
        // 清除录音数据
        TbRecordInfoDao tbRecordInfoDao = new TbRecordInfoDao(MyApplication.getContext());
        // Deletes only the records stored under this user id.
        tbRecordInfoDao.deleteRecordAll(str);
        // 清除录音播放逻辑
        RecordPlayManager.getInstance().stopService(MyApplication.getContext());
        // Posted last, after the local data is gone.
        EventBus.getDefault().post(new AppInitializer());
    }
    
    /**
     * 移除用户信息
     */
    public final void removeUserInfo() {
        // The session token goes with the user (nothing else removed it, so a logged-out app kept
        // sending it and MainActivity.checkLogin still passed).
        KeyValueStore.getInstance().removeValueForKey(KeyValueStore.TOKEN);
        KeyValueStore.getInstance().removeValueForKey("USER_ID");
        KeyValueStore.getInstance().removeValueForKey("USER_NAME");
        KeyValueStore.getInstance().removeValueForKey("USER_IS_MEMBER");
    }

    /**
     * 获取token
     */
    public final String getToken() {
        // The null check throws if decodeString returns null despite the default.
        String decodeString = KeyValueStore.getInstance().decodeString(KeyValueStore.TOKEN, "");
        Intrinsics.checkNotNullExpressionValue(decodeString, "getKV().decodeString(KV.TOKEN, \"\")");
        return decodeString;
    }

    /**
     * The cookie handed to web and Flutter pages is the login token.
     */
    public final String getCookie() {
        return getToken();
    }

    /**
     * 返回用户ID
     */
    public final String getUserId() {
        String decodeString = KeyValueStore.getInstance().decodeString("USER_ID", "");
        Intrinsics.checkNotNullExpressionValue(decodeString, "getKV().decodeString(KV.USER_ID, \"\")");
        return decodeString;
    }

    /**
     * 返回userName
     */
    public final String getUserName() {
        String decodeString = KeyValueStore.getInstance().decodeString("USER_NAME", "");
        Intrinsics.checkNotNullExpressionValue(decodeString, "getKV().decodeString(KV.USER_NAME, \"\")");
        return decodeString;
    }

    /**
     * 更新用户ID
     */
    public final void updateAnalyticsUserId() {
        // The device UDID becomes the analytics user id, and the stored user info and token are
        // then removed.
        String userId = TokenUtil.getUDID(MyApplication.getContext());
        HxCbasAgentProvider.INSTANCE.setUserId(CbasTracker.instance.getAppId(), userId);
        removeUserInfo();
    }


    /**
     * 清除 Cookie
     */
    public final void clearCookies() {
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws.
        CookieSyncManager.createInstance(MyApplication.getContext());
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        // Removes session cookies only; persistent cookies remain.
        instance.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 退出登录
     */
    public final void logout() {
        // The lock only covers posting the task. logoutAndFinish runs later through ThreadUtils,
        // outside this lock.
        synchronized (this) {
            final UserManager userManager = this;
            ThreadUtils.runOnMainThread(() -> UserManager.logoutAndFinish(userManager));
        }
    }

    /**
     * 清除Session
     */
    public final void resetSession() {
        // Same as clearSession, so the stored user info and token stay.
        clearSession();
    }


    /**
     * Called once by the Lazy to build the single UserManager.
     */
    public static final class UserManagerFactory extends Lambda<UserManager> implements Function0<UserManager> {
        public static final UserManagerFactory INSTANCE = new UserManagerFactory();
        public UserManagerFactory() {
            super(0);
        }

        @Override
        public final UserManager invoke() {
            return new UserManager();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final UserManager getInstance() {
            // The first call builds the instance and later calls return the same one; Kotlin's
            // default lazy is synchronized, so concurrent first calls still share it.
            return UserManager.getInstanceDelegate().getValue();
        }

        public  Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Lazy<UserManager> instance = LazyKt.lazy(UserManagerFactory.INSTANCE);

    public static UserManager getInstance() {
        return Companion.getInstance();
    }

    public static final Lazy<UserManager> getInstanceDelegate() {
        return instance;
    }
}
