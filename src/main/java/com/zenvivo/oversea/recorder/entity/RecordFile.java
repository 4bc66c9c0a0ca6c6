/*
 * ORMLite entity mapped to the RecordFile table, one row per recording. Each row holds a name,
 * file paths, start time, duration, last-open time, three recognition result strings, and flags
 * for move-up, record type and collection. Every field carries an explicit columnName, and its
 * accessors read and write the field directly. As a BaseFile it reports recordStartTime as its
 * start time and moveUpTime as its move-up time. Code written against BaseFile can therefore read
 * both times without knowing the concrete type.
 */
package com.zenvivo.oversea.recorder.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "RecordFile")
public class RecordFile implements BaseFile {



    /**
     * generatedId lets ORMLite assign the id when a row is created. A new instance therefore holds
     * 0 here until it is inserted.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private int id;
    /**
     * Column names are fixed by columnName, so renaming a Java field leaves the stored column
     * unchanged. Changing a columnName string points the field at a different column.
     */
    @DatabaseField(columnName = "recordName")
    private String recordName;
    @DatabaseField(columnName = "filePath")
    private String filePath;
    @DatabaseField(columnName = "pcmFilePath")
    private String pcmFilePath;
    @DatabaseField(columnName = "recordStartTime")
    private long recordStartTime;
    @DatabaseField(columnName = "duration")
    private long duration;
    @DatabaseField(columnName = "lastOpenTime")
    private long lastOpenTime;
    @DatabaseField(columnName = "isRecognizeAll")
    private boolean isRecognizeAll;
    /**
     * These three text columns are stored as opaque strings; nothing in this class parses them.
     */
    @DatabaseField(columnName = "recognizeResult")
    private String recognizeResult;
    @DatabaseField(columnName = "recognizeResultForFirst")
    private String recognizeResultForFirst;
    @DatabaseField(columnName = "recognizeResultForHighLight")
    private String recognizeResultForHighLight;
    @DatabaseField(columnName = "isMoveUp")
    private boolean isMoveUp;
    @DatabaseField(columnName = "moveUpTime")
    private long moveUpTime;
    @DatabaseField(columnName = "recordType")
    private String recordType;
    @DatabaseField(columnName = "isCollected")
    private boolean isCollected;


    /**
     * ORMLite builds rows read from the database through this no-argument constructor before
     * filling in the fields.
     */
    public RecordFile() {

    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecordName() {
        return this.recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPcmFilePath() {
        return this.pcmFilePath;
    }

    public void setPcmFilePath(String pcmFilePath) {
        this.pcmFilePath = pcmFilePath;
    }

    public long getRecordStartTime() {
        return this.recordStartTime;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLastOpenTime() {
        return this.lastOpenTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }


    public boolean isRecognizeAll() {
        return this.isRecognizeAll;
    }

    public void setRecognizeAll(boolean isRecognizeAll) {
        this.isRecognizeAll = isRecognizeAll;
    }

    public String getRecognizeResult() {
        return this.recognizeResult;
    }

    public void setRecognizeResult(String recognizeResult) {
        this.recognizeResult = recognizeResult;
    }

    public String getRecognizeResultForFirst() {
        return this.recognizeResultForFirst;
    }

    public void setRecognizeResultForFirst(String recognizeResultForFirst) {
        this.recognizeResultForFirst = recognizeResultForFirst;
    }

    public String getRecognizeResultForHighLight() {
        return this.recognizeResultForHighLight;
    }

    public void setRecognizeResultForHighLight(String recognizeResultForHighLight) {
        this.recognizeResultForHighLight = recognizeResultForHighLight;
    }

    public boolean isMoveUp() {
        return this.isMoveUp;
    }

    public void setMoveUp(boolean isMoveUp) {
        this.isMoveUp = isMoveUp;
    }

    /**
     * Returns the raw moveUpTime column, which is 0 when it was never set.
     */
    @Override
    public long getMoveUpTime() {
        return this.moveUpTime;
    }

    public void setMoveUpTime(long moveUpTime) {
        this.moveUpTime = moveUpTime;
    }

    public String getRecordType() {
        return this.recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public boolean isCollected() {
        return this.isCollected;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * Prints the id, name, file path, start time, duration, last-open time, the recognize-all flag
     * and recognizeResult. The other columns are left out, and a null string field prints as null.
     */
    @Override
    public String toString() {
        return "RecordFile{" +
                "id=" + id +
                ", recordName='" + recordName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", recordStartTime=" + recordStartTime +
                ", duration=" + duration +
                ", lastOpenTime=" + lastOpenTime +
                ", isRecognizeAll=" + isRecognizeAll +
                ", recognizeResult='" + recognizeResult + '\'' +
                '}';
    }

    /**
     * Under BaseFile, a recording's start time is recordStartTime, the same value
     * getRecordStartTime returns.
     */
    @Override
    public long getStartTime() {
        return recordStartTime;
    }
}
