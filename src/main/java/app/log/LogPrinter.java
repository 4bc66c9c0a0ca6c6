/*
 * Receives one log message with its priority and tag.
 */
package app.log;

public interface LogPrinter {
    void println(int priority, String tag, String message);
}
