/*
 * Ignores incoming data and answers every call with one fixed string.
 */
package jsbridge;

public class DefaultBridgeHandler implements BridgeHandler {

    public String name = "DefaultHandler";


    @Override
    public void handle(String date, BridgeCallback callback) {
        // With a null callback no reply is sent.
        if (callback != null) {
            callback.respond("DefaultHandler response data");
        }
    }
}
