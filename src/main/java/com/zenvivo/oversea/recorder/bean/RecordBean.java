/*
 * Models one audio record through plain fields: ids, paths, size, status, timing, text content and
 * option flags. Apart from getFileSizeStr, which formats the byte count as megabytes, each method
 * only reads or writes a single field. Three boolean options have two getters each, a get form and
 * an is form, both returning the same field. There is no constructor, so a new instance starts
 * with null Strings, 0 numbers and false flags.
 */
package com.zenvivo.oversea.recorder.bean;

import java.text.DecimalFormat;

public class RecordBean {
    private String audioPath;               // 音频存放的路径位置
    /**
     * createTime and updateTime are longs while remindTime is a String, so only the first two can
     * be compared numerically.
     */
    private long createTime;                // 创建时间 - 日期
    private String encodingPath;            // 编码文件路径
    /**
     * fileId is a long, whereas vhFileId holds a String id; nothing here links or converts one to
     * the other.
     */
    private long fileId;                    // 数据ID
    private String fileName;                // 文件名称
    private long fileSize;                  // 文件大小 - 字节
    private int fileStatus;                 // 处理状态
    private int fileType;                   // 文件类型
    private String finish;
    private String format;                  // 文件格式
    /**
     * Accessed through isHaveDownload and setHaveDownload rather than get and set names.
     */
    private boolean isHaveDownload;         // 是否下载
    private String menuId;                  // 菜单
    /**
     * A String kept apart from the numeric fileSize; getFileSizeStr reads only fileSize, never
     * this field.
     */
    private String mp3FileSize;             // mp3文件大小
    private int progress;                   // 转译进度
    private String remain;
    private String remindTime;              // 转写完成时间
    /**
     * Kept as a String here, unlike the int sampleRate in MergeFileBean, so callers must parse it
     * before doing arithmetic.
     */
    private String sampleRate;              // 采样率
    private int saveConfigStatus;
    private boolean separationEnable;
    private long updateTime;                // 更新时间
    private String url;                     // 下载链接
    private long userId;                    // 用户 id
    private String vhFileId;                // 接口返回的fileId
    private int waiting;                    // 排队中取消转写之前排第几位
    private int timeLen;                    // 录音时长
    private String textContent;             // 转写文档文本内容
    /**
     * Set independently of textContent; it is not recomputed when the text changes.
     */
    private int wordCount;                  // 文本字数
    private boolean stampEnable;            // 是否开启了时间戳
    private boolean toneEnable;             // 是否开启了语气词
    private String orderNumber;             // 订单编号
    /**
     * Stored as a plain int, so values outside the listed 0 to 3 are accepted without error.
     */
    private int source;                     // 0：录音  1：导入   2：分段上传  3：条子
    /**
     * Likewise any int is accepted here; nothing enforces the listed 0 to 2.
     */
    private int uploadServerStatus;         // 0:已经上传 1:上传中 2:上传失败


    public String getAudioPath() {
        return audioPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEncodingPath() {
        return encodingPath;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * The byte count is converted in two steps: fileSize / 1024 is long division, so it truncates
     * to whole kilobytes, then / 1024.D turns the result into a double of megabytes. Example:
     * 1,572,864 bytes gives 1536, then 1.5, formatted as 1.50M; 1,000 bytes gives 0 and so 0.00M.
     * The pattern forces at least one integer digit and exactly two decimals, rounding half-even,
     * and the decimal separator follows the default locale.
     */
    public String getFileSizeStr() {
        return new DecimalFormat("######0.00").format(fileSize / 1024 / 1024.D) + "M";
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFinish() {
        return finish;
    }

    public String getFormat() {
        return format;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMp3FileSize() {
        return mp3FileSize;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getProgress() {
        return progress;
    }

    public String getRemain() {
        return remain;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public int getSaveConfigStatus() {
        return saveConfigStatus;
    }

    /**
     * Returns the same field as isSeparationEnable. The getStampEnable/isStampEnable and
     * getToneEnable/isToneEnable pairs work the same way, so a change to one getter should be
     * mirrored in its twin.
     */
    public boolean getSeparationEnable() {
        return separationEnable;
    }

    public int getSource() {
        return source;
    }

    public boolean getStampEnable() {
        return stampEnable;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public boolean getToneEnable() {
        return toneEnable;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUploadServerStatus() {
        return uploadServerStatus;
    }

    public String getUrl() {
        return url;
    }

    public long getUserId() {
        return userId;
    }

    public String getVhFileId() {
        return vhFileId;
    }

    public int getWaiting() {
        return waiting;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isHaveDownload() {
        return isHaveDownload;
    }

    public boolean isSeparationEnable() {
        return separationEnable;
    }

    public boolean isStampEnable() {
        return stampEnable;
    }

    public boolean isToneEnable() {
        return toneEnable;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEncodingPath(String encodingPath) {
        this.encodingPath = encodingPath;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Takes have_download and writes the isHaveDownload field; there is no getHaveDownload.
     */
    public void setHaveDownload(boolean have_download) {
        isHaveDownload = have_download;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMp3FileSize(String mp3FileSize) {
        this.mp3FileSize = mp3FileSize;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSaveConfigStatus(int saveConfigStatus) {
        this.saveConfigStatus = saveConfigStatus;
    }

    public void setSeparationEnable(boolean separationEnable) {
        this.separationEnable = separationEnable;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStampEnable(boolean stampEnable) {
        this.stampEnable = stampEnable;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public void setToneEnable(boolean toneEnable) {
        this.toneEnable = toneEnable;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadServerStatus(int uploadServerStatus) {
        this.uploadServerStatus = uploadServerStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVhFileId(String vhFileId) {
        this.vhFileId = vhFileId;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

}
