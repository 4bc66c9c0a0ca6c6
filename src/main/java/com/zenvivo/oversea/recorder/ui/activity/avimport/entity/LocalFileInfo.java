/*
 * Describes one local media file for import: fillAudioInfoFromPath copies path, name, modified
 * time and size from a File, and compareTo orders entries newest first.
 */
package com.zenvivo.oversea.recorder.ui.activity.avimport.entity;

import android.text.TextUtils;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;

import java.io.File;

public class LocalFileInfo implements Comparable<LocalFileInfo> {
    public String path;
    public String name;
    public long createTime;
    public long timeLen;
    public long size;
    public String suffix;
    public boolean isVideo;
    public boolean isImport;
    public String folderName;

    /**
     * Sorts by createTime in descending order: an entry modified at 200 comes before one at 100,
     * and equal times compare as 0.
     */
    @Override
    public int compareTo(LocalFileInfo o) {
        long tempCreatTime = o.createTime;
        if (createTime == tempCreatTime){
            return 0;
        }
        return  createTime > tempCreatTime ?-1 : 1;
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the only dot
     * is the first character: 'a.b.mp3' gives 'mp3' and '.nomedia' gives ''.
     */
    private String getFileSuffix(String name) {
        return name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == 0 ? "" : name.substring(name.lastIndexOf(".") + 1);
    }

    public void fillAudioInfoFromPath(File file, String _folderName) {
        // A null or missing file leaves every field as it was; timeLen is not set here.
        if (file == null || !file.exists()) {
            return;
        }
        path = file.getPath();
        name = TextUtils.isEmpty(file.getName()) ? MyApplication.getAppContext().getString(R.string.import_file_name_empty) : file.getName();
        createTime = file.lastModified();
        size = file.length();
        suffix = getFileSuffix(name);
        isVideo = IdeaCloudUtils.isVideoFile(name);
        isImport = false;
        folderName = _folderName;
    }
}
