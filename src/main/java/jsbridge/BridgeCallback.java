package jsbridge;

/**
 * Answers a web page's bridge call with the given data.
 */
public interface BridgeCallback {
    void respond(String data);
}
