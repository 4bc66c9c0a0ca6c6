/*
 * Bridge action disagreeAndExit ignores the data and callback and has the shared privacy policy
 * manager show its confirmation on the current activity.
 */
package welrarex;

import activity.BaseBridgeHandler;

import app.dialog2.PrivacyPolicyManager;

import jsbridge.BridgeCallback;

public class DisagreeAndExitHandler extends BaseBridgeHandler {
    @Override
    public String getName() {
        return "disagreeAndExit";
    }

    @Override
    public void handle(String date, BridgeCallback callback) {
        PrivacyPolicyManager.getInstance().showPolicyConfirm(getCurrentActivity());
    }
}
