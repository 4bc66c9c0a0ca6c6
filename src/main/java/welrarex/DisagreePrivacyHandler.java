package welrarex;

import activity.BaseActivity2;

import app.dialog2.PrivacyPolicyManager;

import jsbridge.BridgeCallback;

public class DisagreePrivacyHandler extends BaseActivity2 {
    @Override
    public String getName() {
        return "disagreePrivacy";
    }

    @Override
    public void handle(String date, BridgeCallback callback) {
        PrivacyPolicyManager.getInstance().showPolicyConfirm(getCurrentActivity());
    }
}
