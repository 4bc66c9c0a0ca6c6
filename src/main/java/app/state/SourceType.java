/*
 * Source kinds; all() returns a new array of the three constants.
 */
package app.state;

public enum SourceType {
    audio, word, text;

    public static SourceType[] all() {
        return new SourceType[]{audio, word, text};
    }
}
