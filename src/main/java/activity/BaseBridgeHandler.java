/*
 * Abstract base for bridge handlers that fills the ActivityProvider role by returning the activity
 * that ActivityManager's singleton currently reports.
 */
package activity;

import android.app.Activity;

import com.zenvivo.oversea.recorder.util.ActivityManager;

import jsbridge.BridgeHandler;

public abstract class BaseBridgeHandler implements BridgeHandler, ActivityProvider {

    public BaseBridgeHandler() {
    }

    @Override
    public Activity getCurrentActivity() {
        return ActivityManager.getInstance().currentActivity();
    }
}
