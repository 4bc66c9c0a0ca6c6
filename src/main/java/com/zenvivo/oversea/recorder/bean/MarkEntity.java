/*
 * Represents a mark placed at a recording timestamp, with text, bookkeeping times and a selection
 * flag for multi-select. Marks sort in ascending timeStamp order through compareTo.
 */
package com.zenvivo.oversea.recorder.bean;

public class MarkEntity implements Comparable<MarkEntity>{

    /**
     * 按照录音时间戳进行升序排序
     */
    @Override
    public int compareTo(MarkEntity markEntity) {
        // Returns the difference of the two timestamps. For 3000 and 1500 it gives 1500, so the
        // first mark sorts after the second. Equal timestamps compare as 0, and a stable sort
        // keeps such marks in their original order.
        return this.timeStamp - markEntity.timeStamp;  //升序
    }

    private String markId;
    private String fileId;
    private int timeStamp;
    private String text;
    private long createTime;
    private long updateTime;
    private long appMarkTime;
    /**
     * The constructor does not set it, so a new mark starts unselected.
     */
    private boolean isSelect;  //是否被选中，多选标记

    public MarkEntity(String fileId, int timeStamp, String text) {
        // One clock reading feeds markId and all three times, so a new mark's createTime,
        // updateTime and appMarkTime are equal. Two marks created in the same millisecond get the
        // same markId.
        long timeMillis = System.currentTimeMillis();
        this.markId = String.valueOf(timeMillis);
        this.fileId = fileId;
        this.timeStamp = timeStamp;
        this.text = text;
        this.createTime = timeMillis;
        this.updateTime = timeMillis;
        this.appMarkTime = timeMillis;
    }

    /**
     * @return 获取app标记时间
     */
    public long getAppMarkTime() {
        return appMarkTime;
    }

    /**
     * @return 获取创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getMarkId() {
        return markId;
    }

    /**
     * @return 获取文本
     */
    public String getText() {
        return text;
    }

    /**
     * 获取该记录的时间戳
     */
    public int getTimeStamp() {
        return timeStamp;
    }

    /**
     * @return 获取更新时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * @return 是否被选中：多选状态的选中状态
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setAppMarkTime(long appMarkTime) {
        this.appMarkTime = appMarkTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
