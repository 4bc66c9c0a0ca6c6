/*
 * Keeps process-wide static records of the current activity, its class, whether an activity is
 * resumed, and a running count, all updated from lifecycle callbacks that initialize registers.
 * Each field keeps its default (null, false or 0) until initialize has run with the application.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker {
    public static Activity currentActivity;
    public static Application application;
    public static Class activityClass;
    public static boolean resumed;
    public static int activityCount;

    public static Activity setCurrentActivity(Activity activity) {
        return currentActivity = activity;
    }

    public static Class setCurrentActivityClass(Class clazz) {
        return activityClass = clazz;
    }

    /**
     * Returns the count as it was before the increment, and decreaseCount does the same.
     */
    public static int increaseCount() {
        return activityCount++;
    }

    public static int decreaseCount() {
        return activityCount--;
    }

    public static boolean setResumed(boolean value) {
        return resumed = value;
    }


    public static Application getApplication() {
        return application;
    }

    public static final void initialize(Application app) {
        application = app;
        // Only resume and pause change any state: the count rises on each resume and falls on each
        // pause, so it tracks activities that were resumed and not yet paused. currentActivity is
        // not cleared on pause or destroy and keeps the last resumed activity.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            public void onActivityStarted(Activity activity) {

            }

            public void onActivityPaused(Activity activity) {
                decreaseCount();
                setResumed(false);
            }

            public void onActivityResumed(Activity activity) {
                setCurrentActivity(activity);
                setCurrentActivityClass(activity.getClass());
                increaseCount();
                setResumed(true);
            }

            public void onActivityStopped(Activity activity) {

            }


            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }


            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
