package fileimport;

import cache.LocalFileCache;

/**
 * Owns the file lists of an import session; release() drops them when the import screen closes.
 */
public final class FileTaskManager {
    private static final FileTaskManager INSTANCE = new FileTaskManager();

    private FileTaskManager() {
    }

    public static FileTaskManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        LocalFileCache.getInstance().clear();
    }
}
