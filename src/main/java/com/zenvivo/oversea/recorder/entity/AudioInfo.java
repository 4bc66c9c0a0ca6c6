/*
 * Holds the path, name, modification time and byte size of an audio file, filled from a File;
 * timeLen is not set here.
 */
package com.zenvivo.oversea.recorder.entity;

import android.text.TextUtils;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;

import java.io.File;

public class AudioInfo {
    public String path;
    public String name;
    public long createTime;
    public long size;
    public long timeLen;

    public void fillAudioInfoFromPath(File audioFile) {
        // A null or missing file leaves every field as it was.
        if (null == audioFile || !audioFile.exists()) {
            return;
        }

        path = audioFile.getPath();
        // An empty file name falls back to the test_file_name string resource.
        name = TextUtils.isEmpty(audioFile.getName())
                ? MyApplication.getAppContext().getString(R.string.test_file_name)
                : audioFile.getName();
        createTime = audioFile.lastModified();
        size = audioFile.length();
    }
}
