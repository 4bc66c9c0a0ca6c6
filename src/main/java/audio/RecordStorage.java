/*
 * Static storage helpers for the recorder. They cover fixed folder layouts under the app's
 * external files folder and the shared external storage, folder creation on demand, and deleting a
 * recording's companion files. They also compute volume from sample buffers, read asset properties
 * and check Wi-Fi. The inner-storage folder getters create their folder if needed and return its
 * path.
 */
package audio;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.ThreadPoolUtils;

import app.state.RecognitionState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Every path field is computed once when the class is initialized, so MyApplication's context must
 * exist before this class is first used. The index-based getters depend on the order of the array
 * elements.
 */
public class RecordStorage {

    // SD卡的外置目录
    public static final String externalRecordSDCardPath = Environment.getExternalStorageDirectory() + File.separator + "HxRecord";
    // App内置的目录
    public static final String appInnerStoragePath = MyApplication.getAppContext().getExternalFilesDir(null) + File.separator + "HxRecord";

    // record files path
    public static final String[] appInnerStorageItems = {
            appInnerStoragePath + File.separator + "wav",
            appInnerStoragePath + File.separator + "new_pcm",
            appInnerStoragePath + File.separator + "json",
            appInnerStoragePath + File.separator + "online_log",
            appInnerStoragePath + File.separator + "pcm_backup"
    };

    // record text path
    public static final String[] appInnerStorageTextItems = {
            appInnerStoragePath + File.separator + "txt",
            appInnerStoragePath + File.separator + "word"
    };

    /**
     * Order matters: index 1 is new_pcm and index 2 is json, used by getExternalPcmDir and
     * getExternalJsonDir. Those getters do not create the folders.
     */
    public static final String[] externalRecordSDCardItems = {
            externalRecordSDCardPath + File.separator + "wav",
            externalRecordSDCardPath + File.separator + "new_pcm",
            externalRecordSDCardPath + File.separator + "json"
    };
    public static final String[] appExternalStorageTextItems = {
            externalRecordSDCardPath + File.separator + "txt",
            externalRecordSDCardPath + File.separator + "word"
    };


    public static String getExternalJsonDir() {
        return externalRecordSDCardItems[2];
    }

    /**
     * Inner getters map to positions in appInnerStorageItems: 0 wav, 1 new_pcm, 2 json, 3
     * online_log, 4 pcm_backup.
     */
    public static String getOnlineLogDir() {
        return getAppInnerStorageRecordDir(3);
    }

    public static String getExternalPcmDir() {
        return externalRecordSDCardItems[1];
    }

    public static String getPcmBackupDir() {
        return getAppInnerStorageRecordDir(4);
    }

    public static String getPcmDir() {
        return getAppInnerStorageRecordDir(1);
    }

    /**
     * Returns an empty string when no external cache folder is available; otherwise it makes sure
     * an apk subfolder exists and returns its path.
     */
    public static String getApkCacheDir(Context context) {
        final File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return "";
        }
        String path = cacheDir.getPath() + File.separator + "apk";
        File apk = new File(path);
        if (!apk.exists()) {
            apk.mkdir();
        }
        return apk.getPath();
    }

    /**
     * Creates the tmp folder on each call if it is missing, so callers get an existing path unless
     * creation fails.
     */
    public static String getTmpDir() {
        String tmpPath = appInnerStoragePath + File.separator + "tmp";
        File tmpDirectory = new File(tmpPath);
        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdirs();
        }

        return tmpPath;
    }

    public static String getJsonDir() {
        return getAppInnerStorageRecordDir(2);
    }

    public static String getTxtDir() {
        return getAppInnerStorageRecordTextDir(0);
    }

    public static String getWordDir() {
        return getAppInnerStorageRecordTextDir(1);
    }

    public static String getWavDir() {
        return getAppInnerStorageRecordDir(0);
    }

    /**
     * Returns false when the context, the connectivity service or the Wi-Fi NetworkInfo is
     * missing.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null) {
                    return wifiNetworkInfo.isConnected();
                }
            }
        }
        return false;
    }

    /**
     * Mean square of the samples in [start, end), in decibels. Samples {100, -100} give 20000 / 2
     * = 10000 and 10 * log10(10000) = 40. A squared short fits an int (at most 2^30), and the sum
     * is kept in a long. Silence yields -Infinity and an empty range yields NaN.
     */
    public static double calcPowerDb(final short[] recBuffer, final int bufferStartIndex, final int bufferEndIndex) {
        long volume = 0;
        for (int index = bufferStartIndex; index < bufferEndIndex; ++index) {
            volume += recBuffer[index] * recBuffer[index];
        }
        double amplitude = volume / (double) (bufferEndIndex - bufferStartIndex);
        return 10 * Math.log10(amplitude);
    }

    /**
     * Mean absolute sample in [start, end), mapped to 10 * log10(mean / 2 + 1); the +1 keeps
     * silence at 0 instead of -Infinity. Example: {100, -100} gives mean 100 and 10 * log10(51) ≈
     * 17.1. An empty range gives NaN.
     */
    public static double calcAmplitudeDb(final short[] recBuffer, final int bufferStartIndex, final int bufferEndIndex) {
        double sum = 0;
        int r = 0;
        for (int currentIndex = bufferStartIndex; currentIndex < bufferEndIndex; currentIndex++) {
            r = recBuffer[currentIndex];
            sum += Math.abs(r);
        }
        sum = sum / (bufferEndIndex - bufferStartIndex);

        return 10 * Math.log10(sum / 2f + 1);
    }

    public static void mkdirsIfMissing(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Creates the inner root and its five record folders. The text folders are made by their own
     * getters, and the external folders are not created here.
     */
    public static void createRecordDirs() {
        mkdirsIfMissing(appInnerStoragePath);
        for (String path : appInnerStorageItems) {
            LogUtils.d(path);
            mkdirsIfMissing(path);
        }
    }

    public static boolean isFileExists(TbRecordInfo tbRecordInfo) {
        return tbRecordInfo.filePath != null && new File(tbRecordInfo.filePath).exists();
    }

    public static void deleteRecordFiles(final String wavPath) {
        // The name keeps its leading separator, e.g. "/a/wav/rec1.wav" gives "/rec1", so it is
        // appended directly to each folder. wavPath must contain a separator followed later by a
        // '.', or substring throws.
        String fileName = wavPath.substring(wavPath.lastIndexOf(File.separator), wavPath.lastIndexOf("."));
        String pcmPath = getPcmDir() + fileName + ".pcm";
        String jsonPath = getJsonDir() + fileName + ".json";
        String pcmInSDPath = getExternalPcmDir() + fileName + ".pcm";
        String jsonInSDPath = getExternalJsonDir() + fileName + ".json";
        String pcmBakPath = getPcmBackupDir() + fileName + ".pcm";
        // The paths are resolved on the caller's thread, which may create missing folders, while
        // the deletion runs on the pool. Files that do not exist are only logged.
        ThreadPoolUtils.runTask(new Runnable() {
            @Override
            public void run() {
                // Add all the files that need to be deleted to the collection
                final String[] paths = {wavPath, pcmPath, jsonPath, pcmInSDPath, jsonInSDPath, pcmBakPath};
                for (String pathFile : paths) {
                    File file = new File(pathFile);
                    if (file.exists()) {
                        file.delete();
                        Log.d("deleteRecordFile", "run: 删除文件");
                    } else {
                        Log.d("deleteRecordFile", "run: 文件不存在");
                    }
                }
            }
        });

    }

    public static void clearTmpDir() {
        // getTmpDir recreates the folder first, so the directory branch normally runs. Only the
        // entries directly inside are deleted before the folder itself.
        String tmpDir = getTmpDir();
        File tmpDirectory = new File(tmpDir);

        if (tmpDirectory.isDirectory()) {
            for (File file : tmpDirectory.listFiles()) {
                if (file.exists()) {
                    file.delete();
                }
            }

            tmpDirectory.delete();
        } else if (tmpDirectory.exists()) {
            tmpDirectory.delete();
        }
    }

    public static Properties loadAssetProperties(Context context, String fileName) throws IOException {
        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(fileName);
        // The asset stream is closed even when loading fails, and the IOException still reaches
        // the caller.
        try {
            properties.load(inputStream);
        } finally {
            inputStream.close();
        }
        return properties;
    }

    public static String readAssetProperty(Context context, String fileName, String key) {
        // Returns "--" only when the asset cannot be read; a missing key returns null from
        // getProperty.
        String s = "--";
        try {
            Properties properties = loadAssetProperties(context, fileName);
            s = properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getCodeVersion(Context context, String key) {
        String s = readAssetProperty(context, "code_ver.properties", key);
        return s;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isDictation(TbRecordInfo tbRecordInfo) {
        // Relies on fileStatus holding a RecognitionState ordinal, so reordering that enum changes
        // the result.
        return tbRecordInfo.fileStatus == RecognitionState.dictation.ordinal();
    }

    public static String getAppInnerStorageRecordDir(int dirIndex) {
        // An index past the end falls back to the root path without creating it; a negative index
        // throws ArrayIndexOutOfBoundsException.
        if (dirIndex >= appInnerStorageItems.length) {
            return appInnerStoragePath;
        } else {
            String path = appInnerStorageItems[dirIndex];
            mkdirsIfMissing(path);
            return path;
        }
    }

    public static String getAppInnerStorageRecordTextDir(int dirIndex) {
        if (dirIndex >= appInnerStorageTextItems.length) {
            return appInnerStoragePath;
        } else {
            String path = appInnerStorageTextItems[dirIndex];
            mkdirsIfMissing(path);
            return path;
        }
    }
}
