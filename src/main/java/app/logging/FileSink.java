package app.logging;

/**
 * Receives analytics log lines that go to a file.
 */
public interface FileSink {
    void write(String text);
}
