package com.zenvivo.oversea.recorder.util.permission;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions the app asks for, by use.
 */
public final class Permission {
    private Permission() {
    }

    /** Reading the user's audio and video files (media permissions from Android 13 on). */
    public static String[] getStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Reading the user's pictures. */
    public static String[] getPictureStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static final class StorageGroup {
        public static final String[] PERMISSION_LIST = getStoragePermission();

        private StorageGroup() {
        }
    }

    /** Recording: the microphone plus the storage the recordings are saved in. */
    public static final class RecordingGroup {
        public static final String[] PERMISSION_LIST = recording();

        private RecordingGroup() {
        }

        private static String[] recording() {
            String[] storage = getStoragePermission();
            String[] list = new String[storage.length + 1];
            list[0] = Manifest.permission.RECORD_AUDIO;
            System.arraycopy(storage, 0, list, 1, storage.length);
            return list;
        }
    }

    public static final class LocationGroup {
        public static final String[] PERMISSION_LIST = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        private LocationGroup() {
        }
    }
}
