/*
 * Three logging output modes: off, on, and file.
 */
package app.tracking;

public enum LogOutputMode {
    OFF,
    ON,
    FILE;

    private LogOutputMode() {
    }
}
