package localfile;

import cache.LocalFileCache;

import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;

import java.util.List;

/**
 * Gives the local audio and video files the import scans found (for the import search).
 */
public final class LocalFileManager {
    private static final LocalFileManager INSTANCE = new LocalFileManager();

    private LocalFileManager() {
    }

    public static LocalFileManager getInstance() {
        return INSTANCE;
    }

    public List<LocalFileInfo> getAllFileList() {
        return LocalFileCache.getInstance().getAllTypeFiles();
    }
}
