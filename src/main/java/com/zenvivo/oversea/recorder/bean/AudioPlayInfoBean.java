/*
 * Holds the properties of one audio file as private fields. Each getter and setter stores and
 * returns its value unchanged, with no validation or conversion. The one derived value is
 * getFileSizeStr, which renders fileSize as a megabyte string. Many flag and status values are
 * kept as strings and times as int, so callers must parse or compare them themselves and handle
 * the null that an unset string field holds.
 */
package com.zenvivo.oversea.recorder.bean;

import java.text.DecimalFormat;

public class AudioPlayInfoBean {
    private String audioPath;
    /**
     * An int, unlike the long fileId and fileSize, so it reads 0 until set and only holds values
     * that fit in 32 bits; updateTime has the same type.
     */
    private int createTime;
    private String encodingPath;
    private long fileId;
    private String fileName;
    /**
     * Read by getFileSizeStr, which divides it by 1024 twice, so it is treated there as a byte
     * count.
     */
    private long fileSize;
    private int fileStatus;
    private String fileType;
    private String finish;
    private String format;
    private String menuId;
    /**
     * A separate string that getFileSizeStr neither reads nor updates, so it agrees with fileSize
     * only if whoever sets the two keeps them in step.
     */
    private String mp3FileSize;
    private String orderNumber;
    /**
     * Defaults to 0 until set; no range is enforced here.
     */
    private int progress;
    private String remain;
    private String remindTime;
    private int sampleRate;
    /**
     * Like finish, separationEnable, stampEnable, toneEnable and uploadServerStatus, this is a
     * String rather than a boolean or int, so an unset value is null and comparisons must allow
     * for null.
     */
    private String saveConfigStatus;
    private String separationEnable;
    private String source;
    private String stampEnable;
    private String textContent;
    private int timeLen;
    private String toneEnable;
    private int updateTime;
    private String uploadServerStatus;
    private String url;
    private String userId;
    private String vhFileId;
    private int waiting;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getEncodingPath() {
        return encodingPath;
    }

    public void setEncodingPath(String encodingPath) {
        this.encodingPath = encodingPath;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Formats the size in megabytes with exactly two decimals and an M suffix, computed fresh on
     * each call from the current fileSize. For fileSize 1572864: 1572864 / 1024 = 1536, then 1536
     * / 1024.0 = 1.5, giving "1.50M". A size of 0 gives "0.00M".
     */
    public String getFileSizeStr() {
        // The pattern forces at least one integer digit and exactly two fraction digits.
        // DecimalFormat rounds HALF_EVEN by default and takes its decimal separator from the
        // default locale, so some locales show a comma instead of a point.
        DecimalFormat df = new DecimalFormat("######0.00");
        // The first division is long by long and truncates, so any part below a whole kilobyte is
        // dropped: 1500 bytes becomes 1, then 1 / 1024.0 is about 0.00098, shown as "0.00M".
        String fileSize_str = df.format(fileSize / 1024L / 1024.0) + "M";
        return fileSize_str;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMp3FileSize() {
        return mp3FileSize;
    }

    public void setMp3FileSize(String mp3FileSize) {
        this.mp3FileSize = mp3FileSize;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getSaveConfigStatus() {
        return saveConfigStatus;
    }

    public void setSaveConfigStatus(String saveConfigStatus) {
        this.saveConfigStatus = saveConfigStatus;
    }

    public String getSeparationEnable() {
        return separationEnable;
    }

    public void setSeparationEnable(String separationEnable) {
        this.separationEnable = separationEnable;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStampEnable() {
        return stampEnable;
    }

    public void setStampEnable(String stampEnable) {
        this.stampEnable = stampEnable;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public String getToneEnable() {
        return toneEnable;
    }

    public void setToneEnable(String toneEnable) {
        this.toneEnable = toneEnable;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getUploadServerStatus() {
        return uploadServerStatus;
    }

    public void setUploadServerStatus(String uploadServerStatus) {
        this.uploadServerStatus = uploadServerStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVhFileId() {
        return vhFileId;
    }

    public void setVhFileId(String vhFileId) {
        this.vhFileId = vhFileId;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }
}
