/*
 * Receives a bridge call's data string plus a callback for replying.
 */
package jsbridge;

public interface BridgeHandler {

    void handle(String date, BridgeCallback callback);

}
