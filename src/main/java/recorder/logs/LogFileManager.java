package recorder.logs;

import app.storage.KeyValueStore;

import audio.RecordStorage;

import com.zenvivo.oversea.recorder.util.LogFileUtils;

import java.io.File;

/**
 * Manages the daily log files (sys-yyyy-MM-dd-log.txt) in the app's online-log folder: whether the
 * server's log gate allows them, removal of old ones, and removal of all of them at logout.
 */
public final class LogFileManager {
    public static final String KEY_LOG_ENABLED = "LOG_FILE_ENABLED";
    /** Logs older than this many days are removed. */
    public static final int KEEP_DAYS = 7;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final LogFileManager INSTANCE = new LogFileManager();

    private LogFileManager() {
    }

    public static LogFileManager getInstance() {
        return INSTANCE;
    }

    /** Stores the log gate; when enabled a line marks the session start, when disabled the logs go. */
    public void writeLogIfEnabled(boolean enabled) {
        KeyValueStore.getInstance().encode(KEY_LOG_ENABLED, enabled);
        if (enabled) {
            LogFileUtils.writeToFile("log enabled by server");
        } else {
            deleteLogFolder();
        }
    }

    public void deleteExpiredLogs() {
        File[] files = new File(RecordStorage.getOnlineLogDir()).listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - KEEP_DAYS * DAY_MILLIS;
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith("sys-") && file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    public void deleteLogFolder() {
        deleteRecursively(new File(RecordStorage.getOnlineLogDir()));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
