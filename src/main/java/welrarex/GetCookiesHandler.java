/*
 * Bridge action getCookies replies with a JSON object whose cookie field holds the current user's
 * token.
 */
package welrarex;

import activity.BaseBridgeHandler;

import app.account2.UserManager;

import jsbridge.BridgeCallback;

public class GetCookiesHandler extends BaseBridgeHandler {
    @Override
    public String getName() {
        return "getCookies";
    }

    @Override
    public void handle(String date, BridgeCallback callback) {
        String cookies = UserManager.Companion.getInstance().getToken();
        // Built by plain concatenation, so a token abc gives {"cookie":"abc"}.
        String json = "{\"cookie\":\"" + cookies + "\"}";
        callback.respond(json);
    }
}
