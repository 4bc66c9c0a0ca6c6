package com.zenvivo.oversea.recorder.entity;

/** The record a saved link audio became (LinkApi save_audio). */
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

    @Override
    public String toString() {
        return "SaveRssData{fileId='" + fileId + "', timeLen=" + timeLen + ", format='" + format
                + "', sampleRate=" + sampleRate + '}';
    }
}
