package com.zenvivo.oversea.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tencent.mmkv.MMKV;

import app.dialog2.PrivacyPolicyManager;
import app.lifecycle.ActivityTracker;
import app.storage.KeyValueStore;

import com.zenvivo.oversea.recorder.util.CrashHandler;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.ServerManager;
import com.zenvivo.oversea.recorder.util.upload.UploadService;

/**
 * The application (manifest android:name). It holds the static application context, which must be
 * set before anything reads it (audio.RecordStorage builds its paths from it in a static
 * initializer), keeps the list of live activities, and starts in onCreate what nothing else starts.
 */
public class MyApplication extends Application {
    /** Key and id of the translation service that TranslateUtil signs its requests with. */
    public static String sdkAppKey = "YOUR_SDK_APP_KEY";
    public static String sdkAppId = "YOUR_SDK_APP_ID";

    private static Context context;
    /** Every live activity, oldest first; callers finish entries while iterating. */
    private static List<Activity> activityStack = new CopyOnWriteArrayList<>();

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    public static List<Activity> getActivities() {
        return activityStack;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
        activityStack = new CopyOnWriteArrayList<>();
        registerActivityLifecycleCallbacks(new ActivityListCallbacks());
        // The key-value store (KeyValueStore) must be ready before anything reads a setting.
        MMKV.initialize(this);
        ActivityTracker.initialize(this);
        // Crash files under crash_info, which CrashActivity lists.
        CrashHandler.getInstance().init(this);
        // The server flags (test or release list) before RM first reads the address.
        ServerManager.getInstance().init(this);
        Log.init(KeyValueStore.getInstance().decodeBool("LOG_STATUS", false));
        // A user who agreed on an earlier start gets the privacy layer at once; the first start
        // registers it when the popup is agreed (PrivacyCacheHolder.initStatistics, MainActivity).
        if (PrivacyPolicyManager.getInstance().isPolicyAgreed()) {
            PrivacyCacheHolder.getInstanceLazy().initPrivacyConfig();
        }
        // The upload queue: UploadService.getInstance() stays null until the service is created.
        startService(new Intent(this, UploadService.class));
    }

    /** Adds each activity when it is created and removes it when it is destroyed. */
    private static final class ActivityListCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    }
}
