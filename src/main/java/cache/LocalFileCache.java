package cache;

import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the local media files found by the import scans: one list per scanned folder
 * (or type directory) and one per file type ("audio", "video").
 */
public final class LocalFileCache {
    private static final LocalFileCache INSTANCE = new LocalFileCache();
    private final Map<String, List<LocalFileInfo>> folderFiles = new HashMap<>();
    private final Map<String, List<LocalFileInfo>> typeFiles = new HashMap<>();

    private LocalFileCache() {
    }

    public static LocalFileCache getInstance() {
        return INSTANCE;
    }

    /** A copy of the list cached under the key, or null when there is none. */
    public synchronized List<LocalFileInfo> getFiles(String key) {
        List<LocalFileInfo> files = folderFiles.get(key);
        return files == null ? null : new ArrayList<>(files);
    }

    public synchronized void putFiles(String key, List<LocalFileInfo> files) {
        folderFiles.put(key, files == null ? new ArrayList<>() : new ArrayList<>(files));
    }

    public synchronized void putTypeFiles(String type, List<LocalFileInfo> files) {
        typeFiles.put(type, files == null ? new ArrayList<>() : new ArrayList<>(files));
    }

    /** Every file of the type lists, audio first. */
    public synchronized List<LocalFileInfo> getAllTypeFiles() {
        List<LocalFileInfo> all = new ArrayList<>();
        List<LocalFileInfo> audio = typeFiles.get("audio");
        List<LocalFileInfo> video = typeFiles.get("video");
        if (audio != null) {
            all.addAll(audio);
        }
        if (video != null) {
            all.addAll(video);
        }
        return all;
    }

    public synchronized void clear() {
        folderFiles.clear();
        typeFiles.clear();
    }
}
