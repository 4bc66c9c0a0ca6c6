package app.speech;

/**
 * Results of the speech recognizer while recording; json holds {"data":[{"text","bg","ed"}],"type"}.
 */
public interface RecognizeCallback {
    void onRecognizeResult(String json);

    void onError(String msg);

    void onRecognizeFinal(String json);
}
