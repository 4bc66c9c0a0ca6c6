/*
 * Kinds of network; all() returns a new array of the three constants.
 */
package app.state;

public enum NetworkType {
    wwan, wifi, none;

    public static NetworkType[] all() {
        return new NetworkType[]{wwan, wifi, none};
    }

}
