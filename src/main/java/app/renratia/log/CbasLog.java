package app.renratia.log;

import app.tracking.LogDispatcher;

import com.orhanobut.logger.Logger;

/**
 * Log facade of the analytics SDK: lines go to the logger (adapters set by the processor) and, for
 * info and above, to the SDK's file sink.
 */
public final class CbasLog {
    private CbasLog() {
    }

    public static void debug(String message) {
        Logger.d("%s", message);
    }

    public static void debug(String tag, String message) {
        Logger.t(tag).d("%s", message);
    }

    public static void info(String message) {
        Logger.i("%s", message);
        LogDispatcher.INSTANCE.logFile(message);
    }

    public static void warn(String message) {
        Logger.w("%s", message);
        LogDispatcher.INSTANCE.logFile(message);
    }

    public static void error(String message) {
        Logger.e("%s", message);
        LogDispatcher.INSTANCE.logFile(message);
    }

    public static void error(String message, Throwable throwable) {
        Logger.e(throwable, "%s", message);
        LogDispatcher.INSTANCE.logFile(message + "\n" + android.util.Log.getStackTraceString(throwable));
    }
}
