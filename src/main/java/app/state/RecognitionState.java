/*
 * Recognition states; all() returns a new array of all five in declaration order.
 */
package app.state;

public enum RecognitionState {
    ready,
    dictation,
    finish,
    wait,
    fail;

    public static RecognitionState[] all() {
        return new RecognitionState[]{ready, dictation, finish, wait, fail};
    }
}
