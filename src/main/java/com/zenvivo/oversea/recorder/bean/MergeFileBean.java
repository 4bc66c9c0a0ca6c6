/*
 * Carries one merged-file entry: two String ids, an int sample rate, an int length and a String
 * kept in format. Values are stored exactly as passed to the constructor or setters, with no
 * validation, so zeros, negatives and nulls pass through unchanged; @Keep asks for the class to be
 * retained during code shrinking.
 */
package com.zenvivo.oversea.recorder.bean;

import androidx.annotation.Keep;

/**
 * @Description 合并列表返回字段
 */
@Keep
public class MergeFileBean {
    /**
     * 合并后的文件ID
     */
    private String fileId;

    /**
     * 采样率
     */
    private int sampleRate;

    /**
     * 音频长度
     */
    private int timeLen;

    /**
     * 合并文件ID
     */
    private String identifier;

    /**
     * 时间戳
     */
    private String format;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every creation site
     * must supply all five values in this exact order.
     */
    public MergeFileBean(String fileId, int sampleRate, int timeLen, String identifier, String format) {
        this.fileId = fileId;
        this.sampleRate = sampleRate;
        this.timeLen = timeLen;
        this.identifier = identifier;
        this.format = format;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFormat() {
        return format;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text with Strings quoted and ints bare, e.g.
        // MergeFileBean{fileId='a', sampleRate=16000, ...}; a null String prints as 'null' inside
        // the quotes.
        return "MergeFileBean{" +
                "fileId='" + fileId + '\'' +
                ", sampleRate=" + sampleRate +
                ", timeLen=" + timeLen +
                ", identifier='" + identifier + '\'' +
                ", format='" + format + '\'' +
                '}';
    }
}
