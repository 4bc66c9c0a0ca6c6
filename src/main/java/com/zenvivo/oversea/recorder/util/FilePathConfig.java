/*
 * Builds folder paths for camera images and downloads under public external storage, falling back
 * to the app's internal files folder when external storage is not mounted. It also wraps
 * ContextCompat's external cache and files folders. Every lookup returns "" rather than null when
 * a folder is unavailable.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import androidx.core.content.ContextCompat;

public final class FilePathConfig {

    public static final String APP_DIR = "speech";

    public static final String IMAGE_DIR = APP_DIR + "/img";

    public static final String CAMERA_DIR = APP_DIR + "/camera";

    public static final String DOWNLOAD_DIR = APP_DIR + "/download";

    private FilePathConfig() {}

    /**
     * Returns the external storage root only when its state is "mounted"; otherwise "", which
     * callers treat as unavailable.
     */
    private static String getEnvironmentDir() {
        String state = Environment.getExternalStorageState();
        if ("mounted".equals(state)) {
            File sdDir = Environment.getExternalStorageDirectory();
            return sdDir.getPath();
        }
        return "";
    }

    /**
     * With root R, environmentDirName "Download" and dir "speech/download", this yields
     * "R/Download/speech/download".
     */
    public static String getEnvironmentDir(String environmentDirName, String dir) {
        String outPath = getEnvironmentDir();
        if (TextUtils.isEmpty(outPath)) {
            return "";
        }
        return outPath + File.separator + environmentDirName + File.separator + dir;
    }

    public static String getCameraFilePath(Context context, String fileName) {
        // fileName is appended to CAMERA_DIR with no separator, so "x.jpg" gives
        // "speech/camerax.jpg" unless fileName starts with one.
        String dirPath = getEnvironmentDir(
                Environment.DIRECTORY_PICTURES,
                CAMERA_DIR + fileName
        );
        if (!TextUtils.isEmpty(dirPath)) {
            return dirPath;
        }
        return context.getFilesDir().getPath()
                + File.separator + CAMERA_DIR + fileName;
    }

    /**
     * The only method here that creates its folder, so callers can write into the returned path at
     * once.
     */
    public static String getDownloadDirPath(Context context) {
        String path = getEnvironmentDir(Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_DIR);
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getPath() + File.separator + DOWNLOAD_DIR;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getExternalCacheDir(Context context, String path) {
        // A null context or empty path yields "" instead of a bare cache folder.
        if (TextUtils.isEmpty(path) || context == null) {
            return "";
        }
        String outPath = getExternalCacheDir(context);
        if (TextUtils.isEmpty(outPath)) {
            return "";
        }
        return outPath + File.separator + path;
    }

    public static String getExternalCacheDir(Context context) {
        if (context == null) {
            return "";
        }

        // Only the first entry is used; it can be null when that storage is not available.
        File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
        if (cacheDirs.length > 0) {
            File dir = cacheDirs[0];
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return "";
    }

    public static String getExternalFileDir(Context context, String path) {
        if (context == null) {
            return "";
        }

        // path is passed as the folder type, and only the first non-null entry is returned.
        File[] files = ContextCompat.getExternalFilesDirs(context, path);

        if (files.length > 0 && files[0] != null) {
            return files[0].getAbsolutePath();
        }
        return "";
    }
}
