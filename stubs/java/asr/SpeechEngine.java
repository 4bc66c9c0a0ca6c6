// Stand-in for the streaming speech-recognition engine the recorder sends its audio to (the maker's
// recognizer or a cloud ASR service; neither can be had here). Plain stand-in: it takes the 16 kHz mono
// PCM it is fed and recognizes nothing, so it never reports text; stop() ends the session quietly.
package asr;

public class SpeechEngine {

    /** Results as the engine sends them: JSON {"data":[{"text","bg","ed"}],"type"}. */
    public interface Listener {
        void onResult(String json);

        void onFinal(String json);

        void onError(String message);
    }

    private final String languageCode;
    private final Listener listener;
    private boolean running;
    private long bytesFed;

    public SpeechEngine(String languageCode, Listener listener) {
        this.languageCode = languageCode;
        this.listener = listener;
    }

    public void start() {
        running = true;
        bytesFed = 0;
    }

    public void feed(byte[] pcm, int length) {
        if (running) {
            bytesFed += length;
        }
    }

    public void stop() {
        running = false;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
