/*
 * Singleton that sends log lines to two static sinks shared by all callers. Each method drops a
 * null message, and also drops it when its sink is unset.
 */
package app.tracking;

import app.logging.FileSink;
import app.logging.InfoSink;

public final class LogDispatcher {
    public static final LogDispatcher INSTANCE = new LogDispatcher();
    public static InfoSink infoSink;
    public static FileSink fileSink;

    public final void logInfo(String log) {
        if (log == null) return;
        // The static field is read once into a local, so a reassignment to null cannot slip in
        // between the check and the write.
        InfoSink sink = infoSink;
        if (sink == null) return;

        sink.write(log);
    }

    public final void logFile(String log) {
        if(log == null) return;
        FileSink sink = fileSink;
        if(sink == null) return;
        sink.write(log);
    }
}
