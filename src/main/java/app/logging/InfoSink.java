package app.logging;

/**
 * Receives analytics log lines that go to the info log.
 */
public interface InfoSink {
    void write(String text);
}
