/*
 * ORMLite entity mapped to the StickyFile table. Each row holds a name, content, creation time, a
 * completion flag with its time, and a move-up flag with its time. As a BaseFile it reports
 * createTime as its start time and moveUpTime as its move-up time, so it can be handled through
 * the same interface as RecordFile.
 */
package com.zenvivo.oversea.recorder.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "StickyFile")
public class StickyFile implements BaseFile {

    //DatabaseField声明了对应表的栏位，准备SQLite database栏位
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "stickyName")
    private String stickyName;
    @DatabaseField(columnName = "stickyContent")
    private String stickyContent;

    @DatabaseField(columnName = "createTime")
    private long createTime;

    /**
     * Nothing here ties completeTime to this flag, so clearing isCompleted leaves the last
     * completeTime stored.
     */
    @DatabaseField(columnName = "isCompleted")
    private boolean isCompleted;
    @DatabaseField(columnName = "completeTime")
    private long completeTime;
    @DatabaseField(columnName = "isMoveUp")
    private boolean isMoveUp;
    @DatabaseField(columnName = "moveUpTime")
    private long moveUpTime;

    /**
     * ORMLite needs this no-argument constructor to build rows read from the database.
     */
    public StickyFile() {


    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStickyName() {
        return stickyName;
    }

    public void setStickyName(String stickyName) {
        this.stickyName = stickyName;
    }

    public String getStickyContent() {
        return stickyContent;
    }

    public void setStickyContent(String stickyContent) {
        this.stickyContent = stickyContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public boolean isMoveUp() {
        return isMoveUp;
    }

    public void setMoveUp(boolean moveUp) {
        isMoveUp = moveUp;
    }

    /**
     * Returns the raw column, which is 0 until setMoveUpTime is called.
     */
    @Override
    public long getMoveUpTime() {
        return moveUpTime;
    }

    public void setMoveUpTime(long moveUpTime) {
        this.moveUpTime = moveUpTime;
    }

    /**
     * The start time seen through BaseFile is createTime, so a row whose createTime was never set
     * reports 0.
     */
    @Override
    public long getStartTime() {
        return createTime;
    }
}
