/*
 * Watches activity lifecycle events and stops every CbasInitializer processor when an activity
 * pauses or stops while the app is no longer in the foreground. No process of this package at
 * foreground importance counts as background. The other callbacks do nothing.
 */
package app.lifecycle2

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.renratia.CbasInitializer
import com.zenvivo.android.b2c.privacy.plugin.sdk.PrivacyProxy

class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        // Pause and stop both check, so when both find the app in the background,
        // stopAllProcessors is called twice.
        if (!isAppInForeground(activity)) {
            CbasInitializer.INSTANCE.stopAllProcessors()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (!isAppInForeground(activity)) {
            CbasInitializer.INSTANCE.stopAllProcessors()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Returns true only when a process whose name equals the package name has
     * IMPORTANCE_FOREGROUND. A null process list gives false, and so does a process with a
     * different name, such as one with a ":remote" suffix.
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = PrivacyProxy.getRunningAppProcesses(activityManager)
        if (runningAppProcesses != null) {
            val packageName = context.packageName
            for (runningAppProcess in runningAppProcesses) {
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.processName == packageName) {
                    return true
                }
            }
        }
        return false
    }

}
