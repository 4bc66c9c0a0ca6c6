package com.zenvivo.oversea.recorder.entity;

/**
 * The record the server created for a saved RSS audio: file id, length in seconds, format and
 * sample rate.
 */
public class SaveRssData {
    private String fileId;
    private long timeLen;
    private String format;
    private int sampleRate;

    public String getFileId() {
        return fileId;
    }

    public long getTimeLen() {
        return timeLen;
    }

    public String getFormat() {
        return format;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
