/*
 * Maps the device locale's language to the codes the app uses and brings the app's existing task
 * to the foreground.
 */
package com.zenvivo.oversea.recorder.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenvivo.oversea.recorder.MyApplication;

import java.util.List;

public class AppUtil {

    /**
     * 返回语言
     */
    public static String getLanguage() {
        // Only "zh" gives "CN"; every other language, for example "fr", gives "EN".
        String language = MyApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (language.equals("zh")) {
            return "CN";
        }
        return "EN";
    }

    /**
     * Returns lowercase codes, unlike getLanguage: "zh" is returned unchanged and any other
     * language gives "en".
     */
    public static String getLanguageType() {
        String language = MyApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (!language.equals("zh")) {
            return "en";
        }
        return language;
    }

    @SuppressLint("NewApi")
    public static void talkAppToForeGround(Context mContext) {

        android.app.ActivityManager activityManager = (android.app.ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Inspects at most 20 running tasks; recent Android versions return only the caller's own
        // tasks from getRunningTasks.
        List<android.app.ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(20);

        for (android.app.ActivityManager.RunningTaskInfo appProcess : appProcesses) {

            // The first task whose base activity belongs to this package is chosen, and the loop
            // stops after moving it.
            if (appProcess.baseActivity.getPackageName().equals(mContext.getPackageName())) {
                Log.e("timerTask", "timerTask  pid " + appProcess.id);
                Log.e("timerTask", "timerTask  processName " + appProcess.topActivity.getPackageName());
                Log.e("timerTask", "timerTask  getPackageName " + mContext.getPackageName());
                // MOVE_TASK_WITH_HOME also places the home screen behind the task; moveTaskToFront
                // requires the REORDER_TASKS permission.
                activityManager.moveTaskToFront(appProcess.id, android.app.ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }

}
