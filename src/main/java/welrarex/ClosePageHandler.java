/*
 * Bridge action closePage finishes the current activity, ignoring the data and never invoking the
 * callback.
 */
package welrarex;

import activity.BaseBridgeHandler;

import jsbridge.BridgeCallback;

public class ClosePageHandler extends BaseBridgeHandler {
    @Override
    public String getName() {
        return "closePage";
    }

    @Override
    public void handle(String date, BridgeCallback callback) {
        getCurrentActivity().finish();
    }
}
