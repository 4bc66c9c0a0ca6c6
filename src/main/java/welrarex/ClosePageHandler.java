package welrarex;

import activity.BaseActivity2;

import jsbridge.BridgeCallback;

public class ClosePageHandler extends BaseActivity2 {
    @Override
    public String getName() {
        return "closePage";
    }

    @Override
    public void handle(String date, BridgeCallback callback) {
        getCurrentActivity().finish();
    }
}
