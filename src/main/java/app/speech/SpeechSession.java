package app.speech;

import asr.SpeechEngine;

/**
 * Live recognition beside a recording: starts an engine for one language, feeds it the captured PCM and
 * hands its results to the page's RecognizeCallback. Results that arrive after stop() has returned are
 * dropped, and starting again (a new language, a resume) ends the running session first.
 */
public class SpeechSession {
    private SpeechEngine engine;
    private RecognizeCallback callback;
    private Object token;

    public synchronized void start(String languageCode, RecognizeCallback callback) {
        stop();
        this.callback = callback;
        token = new Object();
        engine = new SpeechEngine(languageCode, listenerFor(token));
        engine.start();
    }

    public synchronized void feed(byte[] pcm, int length) {
        if (engine != null) {
            engine.feed(pcm, length);
        }
    }

    public synchronized void stop() {
        if (engine != null) {
            // The engine may still give its final result while it stops; that result is passed on.
            engine.stop();
            engine = null;
        }
    }

    public synchronized boolean isActive() {
        return engine != null;
    }

    private synchronized RecognizeCallback target(Object session) {
        return engine != null && token == session ? callback : null;
    }

    private SpeechEngine.Listener listenerFor(final Object session) {
        return new SpeechEngine.Listener() {
            @Override
            public void onResult(String json) {
                RecognizeCallback target = target(session);
                if (target != null) {
                    target.onRecognizeResult(json);
                }
            }

            @Override
            public void onFinal(String json) {
                RecognizeCallback target = target(session);
                if (target != null) {
                    target.onRecognizeFinal(json);
                }
            }

            @Override
            public void onError(String message) {
                RecognizeCallback target = target(session);
                if (target != null) {
                    target.onError(message);
                }
            }
        };
    }
}
