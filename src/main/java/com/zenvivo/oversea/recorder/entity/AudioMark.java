/*
 * Stores marks placed in a recording as ORMLite rows of table AudioMark. Each mark is linked to a
 * file by fileId and can carry image, video and text content. Marks sort by appMarkTime ascending
 * through compareTo, so sorting a list of them puts the earliest local mark time first.
 */
package com.zenvivo.oversea.recorder.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 录音 标记
 */
@DatabaseTable(tableName = "AudioMark")
public class AudioMark implements Comparable<AudioMark> {

    @Override
    public int compareTo(AudioMark a) {
        // Compares with < and == instead of subtracting, so a large long gap cannot overflow into
        // a wrong sign. Equal appMarkTime values give 0 whatever the other fields hold.
        return this.getAppMarkTime() < a.getAppMarkTime() ? -1 : (this.getAppMarkTime() == a.getAppMarkTime() ? 0 : 1);
    }

    /**
     * generatedId lets the database assign the id on insert, so new marks need no id set before
     * they are stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    // 文件编号
    @DatabaseField(columnName = "fileId")
    private String fileId;
    //标记ID
    @DatabaseField(columnName = "markId")
    private String markId;
    // 插入标记时的时间戳
    @DatabaseField(columnName = "timeStamp")
    private long timeStamp;
    // 插入标记的本地时间戳
    @DatabaseField(columnName = "appMarkTime")
    private long appMarkTime;
    // 图片地址
    @DatabaseField(columnName = "imageHref")
    private String imageHref;
    // 视频地址
    @DatabaseField(columnName = "videoHref")
    private String videoHref;
    // 文本内容
    @DatabaseField(columnName = "text")
    private String text;

    public long getAppMarkTime() {
        return appMarkTime;
    }

    public String getFileId() {
        return fileId;
    }

    public int getId() {
        return id;
    }

    public String getImageHref() {
        return imageHref;
    }

    public String getMarkId() {
        return markId;
    }

    public String getText() {
        return text;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getVideoHref() {
        return videoHref;
    }

    public void setAppMarkTime(long appMarkTime) {
        this.appMarkTime = appMarkTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageHref(String imageHref) {
        this.imageHref = imageHref;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVideoHref(String videoHref) {
        this.videoHref = videoHref;
    }

}
