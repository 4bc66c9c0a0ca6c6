/*
 * Bridge action disagreePrivacy behaves exactly like disagreeAndExit: it asks the shared privacy
 * policy manager to show its confirmation and sends no reply.
 */
package welrarex;

import activity.BaseBridgeHandler;

import app.dialog2.PrivacyPolicyManager;

import jsbridge.BridgeCallback;

public class DisagreePrivacyHandler extends BaseBridgeHandler {
    @Override
    public String getName() {
        return "disagreePrivacy";
    }

    @Override
    public void handle(String date, BridgeCallback callback) {
        PrivacyPolicyManager.getInstance().showPolicyConfirm(getCurrentActivity());
    }
}
