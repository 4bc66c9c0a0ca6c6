/*
 * Record entity that ORMLite maps to the TbRecordInfo table through its @DatabaseField members,
 * with the other fields held in memory only. Records arrive as a loosely typed HashMap through
 * readFromMap, which type-checks each value and falls back to a default. They leave as a HashMap
 * through conversionToFlutterMap, which renames keys and rescales millisecond timestamps, and
 * transitionBeanToMap applies that to a whole list. The Parcel constructor and writeToParcel move
 * a subset of fields in one shared fixed order. equals matches on fileId first and recordLID
 * second, which is why hashCode is constant.
 */
package com.zenvivo.oversea.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zenvivo.oversea.recorder.entity.paragraph.ParagraphListEntity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.state.DownloadState;
import app.state.RecognitionState;

@DatabaseTable(tableName = "TbRecordInfo")
public class TbRecordInfo implements BaseFile, Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Values for fileType; readFromMap leaves fileType at 0, FILE_TYPE_RECORD, when the map has no
     * Integer under "fileType".
     */
    public static final int FILE_TYPE_RECORD = 0;
    public static final int FILE_TYPE_IMPORT = 1;
    public static final int FILE_TYPE_QUICK_RECORD = 2;

    /**
     * ORMLite assigns this on insert, so it is 0 until then; equals falls back to it when a fileId
     * is empty, and conversionToFlutterMap sends it as the fileId when fileId is null.
     */
    @DatabaseField(generatedId = true, columnName = "recordLID")
    public int recordLID;

    /**
     * This is the only uniqueCombo column in the class, so the table's unique constraint covers
     * fileId alone.
     */
    @DatabaseField(columnName = "fileId", uniqueCombo = true)
    public String fileId;

    @DatabaseField(columnName = "userInfoID")
    public String userInfoID = "";

    @DatabaseField(columnName = "fileName")
    public String fileName;

    @DatabaseField(columnName = "fileType")
    public int fileType;

    @DatabaseField(columnName = "remindTime")
    public long remindTime;

    @DatabaseField(columnName = "textContent")
    public String textContent;

    @DatabaseField(columnName = "timeLen")
    public long timeLen;

    @DatabaseField(columnName = "audioPath")
    public String audioPath = "";

    @DatabaseField(columnName = "fileStatus")
    public int fileStatus;

    @DatabaseField(columnName = "lastOpenTime")
    public long lastOpenTime;

    @DatabaseField(columnName = "createTime")
    public long createTime;

    @DatabaseField(columnName = "updateTime")
    public long updateTime;

    /**
     * Read from and written to the map key "audioLocalUrl"; a non-empty value also makes
     * conversionToFlutterMap report the download as finished.
     */
    @DatabaseField(columnName = "filePath")
    public String filePath;

    @DatabaseField(columnName = "pcmFilePath")
    public String pcmFilePath;

    /**
     * Persisted, but neither parceled nor put in the Flutter map, so a parceled copy has it null.
     */
    @DatabaseField(columnName = "playTempFilePath")
    public String playTempFilePath;

    @DatabaseField(columnName = "recognizeResultForHighLight")
    public String recognizeResultForHighLight;

    @DatabaseField(columnName = "recognizeResultForFirst")
    public String recognizeResultForFirst;

    /**
     * Not a column, yet the parcel code still carries it.
     */
    public String text;

    @DatabaseField(columnName = "source")
    public int source = 2;

    @DatabaseField(columnName = "format")
    public String format;

    @DatabaseField(columnName = "sampleRate")
    public int sampleRate; //采样率

    @DatabaseField(columnName = "fileSize")
    public long fileSize;

    @DatabaseField(columnName = "isTopTime")
    public long isTopTime = 0;

    @DatabaseField(columnName = "recognizeResult")
    public String recognizeResult;

    @DatabaseField(columnName = "isLoad2Net")
    public boolean isLoad2Net = false;//是否上传到网络号

    @DatabaseField(columnName = "isWavLoad2Net")
    public boolean isWavLoad2Net = false;//是否上传到网络号

    @DatabaseField(columnName = "isTopInList")
    public boolean isTopInList = false;//是否置顶

    /**
     * The Java name differs from the column name, so ORMLite queries must use "isDelete".
     */
    @DatabaseField(columnName = "isDelete")
    public int delFlag = 0;//1已删除0未删除

    @DatabaseField(columnName = "isRecognizeAll")
    public boolean isRecognizeAll = false;//是否全部识别完了

    @DatabaseField(columnName = "progress")
    public int progress = 0;

    @DatabaseField(columnName = "summary")
    public String summary = "";

    /**
     * Not a column; read from and returned under the map key "url", and readFromMap replaces the
     * empty default with null when that key holds no String.
     */
    public String url = "";//语音链接下载地址

    /**
     * 录音详情保存配置状态
     */
    @DatabaseField(columnName = "saveConfigStatus")
    public int saveConfigStatus = 0;
    public String finish = "";

    public String failedReasons = "";

    public String localFileId;//文件的 localFileId

    public String serverFileId;//文件的 serverFileId

    /**
     * Taken from the map only when the value is a Double, so an Integer such as 50 reads back as
     * 0.0.
     */
    public double uploadProgress;//上传进度

    /**
     * Defaults to 2 here and in readFromMap, is read from the key "uploadStatus", and is written
     * back under both "uploadStatus" and "status".
     */
    @DatabaseField(columnName = "uploadState")
    public int uploadState = 2;

    /**
     * 下载状态，见 {@link DownloadState}
     */
    public int downloadStatus;

    /**
     * readFromMap accepts this only when the map already holds a ParagraphListEntity object and
     * does not build one from contentJson.
     */
    public ParagraphListEntity content;

    public String contentJson;

    public String contentText;

    public int evaluate;

    /**
     * Stored as an int but exchanged with the map as a decimal String, with readFromMap falling
     * back to 2.
     */
    @DatabaseField(columnName = "menuId")
    public int menuId;

    public String menuName;

    public String keywords;

    public long finishTime;//完成时间

    public long deleteTime;//删除时间

    public int modelType;//模型类型

    public int uploadServerStatus;

    public boolean isSelected;

    /**
     * 文件状态查询时的状态
     */
    public int fileStatusQry = 0;

    /**
     * 生成文件路径
     */
    @DatabaseField(columnName = "txtPath")
    public String txtPath;

    /**
     * 生成文件路径
     */
    @DatabaseField(columnName = "wordPath")
    public String wordPath;


    /**
     * ORMLite needs a no-argument constructor to build the rows it reads; every field keeps its
     * initializer value.
     */
    public TbRecordInfo() {
    }

    /**
     * A null map leaves every field at its initializer value, because readFromMap checks for null
     * first.
     */
    public TbRecordInfo(HashMap filesInfo) {
        readFromMap(filesInfo);
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise returns one map per
     * record, in input order.
     */
    public static List<Map> transitionBeanToMap(List<TbRecordInfo> allLocalRecord) {
        if (allLocalRecord == null || allLocalRecord.size() == 0) {
            return null;
        }

        List<Map> result = new ArrayList<>();
        for (TbRecordInfo item : allLocalRecord) {
            result.add(item.conversionToFlutterMap());
        }
        return result;
    }

    /**
     * Every key is read behind an instanceof check, so a missing key or a value of another type
     * gives the fallback instead of a ClassCastException. Several keys differ from the field
     * names: audioRemoteUrl fills audioPath, audioLocalUrl fills filePath, dictationStatus fills
     * fileStatus, uploadStatus fills uploadState and isLoadWav2Net fills isWavLoad2Net.
     */
    private void readFromMap(HashMap filesInfo) {
        if (filesInfo != null) {
            fileName = filesInfo.get("fileName") instanceof String ? (String) filesInfo.get("fileName") : null;
            fileType = filesInfo.get("fileType") instanceof Integer ? (int) filesInfo.get("fileType") : 0;
            textContent = filesInfo.get("textContent") instanceof String ? (String) filesInfo.get("textContent") : null;
            // These long fields accept only Integer values and widen them; a Long in the map fails
            // the instanceof test and gives 0.
            fileSize = filesInfo.get("fileSize") instanceof Integer ? (int) filesInfo.get("fileSize") : 0L;
            createTime = filesInfo.get("createTime") instanceof Integer ? (int) filesInfo.get("createTime") : 0L;
            timeLen = filesInfo.get("timeLen") instanceof Integer ? (int) filesInfo.get("timeLen") : 0L;
            format = filesInfo.get("format") instanceof String ? (String) filesInfo.get("format") : null;
            updateTime = filesInfo.get("updateTime") instanceof Integer ? (int) filesInfo.get("updateTime") : 0L;
            sampleRate = filesInfo.get("sampleRate") instanceof Integer ? (int) filesInfo.get("sampleRate") : 0;
            fileId = filesInfo.get("fileId") instanceof String ? (String) filesInfo.get("fileId") : null;
            audioPath = filesInfo.get("audioRemoteUrl") instanceof String ? (String) filesInfo.get("audioRemoteUrl") : null;
            filePath = filesInfo.get("audioLocalUrl") instanceof String ? (String) filesInfo.get("audioLocalUrl") : null;
            finish = filesInfo.get("finish") instanceof String ? (String) filesInfo.get("finish") : null;
            url = filesInfo.get("url") instanceof String ? (String) filesInfo.get("url") : null;
            progress = filesInfo.get("progress") instanceof Integer ? (int) filesInfo.get("progress") : 0;
            isLoad2Net = !filesInfo.containsKey("isFromLocal") || !((filesInfo.get("isFromLocal") instanceof Boolean) && !(boolean) filesInfo.get("isFromLocal"));// 默认从网络同步
            isWavLoad2Net = filesInfo.get("isLoadWav2Net") instanceof Boolean ? (boolean) filesInfo.get("isLoadWav2Net") : false;
            uploadState = filesInfo.get("uploadStatus") instanceof Integer ? (int) filesInfo.get("uploadStatus") : 2;
            recordLID = filesInfo.get("recordLID") instanceof Integer ? (int) filesInfo.get("recordLID") : 0;

            uploadProgress = (double) (filesInfo.get("uploadProgress") instanceof Double ? filesInfo.get("uploadProgress") : 0.0);
            downloadStatus = filesInfo.get("downloadStatus") instanceof Integer ? (int) filesInfo.get("downloadStatus") : 0;

            // A missing or non-Integer dictationStatus starts the record at
            // RecognitionState.ready's ordinal.
            fileStatus = filesInfo.get("dictationStatus") instanceof Integer ? (int) filesInfo.get("dictationStatus") : RecognitionState.ready.ordinal();

            content = filesInfo.get("content") instanceof ParagraphListEntity ? (ParagraphListEntity) filesInfo.get("content") : null;
            contentJson = filesInfo.get("contentJson") instanceof String ? (String) filesInfo.get("contentJson") : null;
            contentText = filesInfo.get("contentText") instanceof String ? (String) filesInfo.get("contentText") : null;

            // Only a String is parsed, in base 10: "7" gives 7, while an empty string, a String
            // that throws NumberFormatException such as "x", or a non-String value gives 2.
            if (filesInfo.get("menuId") instanceof String) {
                try {
                    menuId = !TextUtils.isEmpty((CharSequence) filesInfo.get("menuId"))
                            ? Integer.parseInt((String) filesInfo.get("menuId"), 10) : 2;
                } catch (Exception e) {
                    menuId = 2;
                }
            } else {
                menuId = 2;
            }
        }
    }

    /**
     * 转换为供Flutter使用的Map
     */
    public Map conversionToFlutterMap() {
        // The digit count sets the unit: a 13-digit value counts as milliseconds and is sent as
        // int seconds, so 1234567890123 becomes 1234567890. Any other length, including 0, is sent
        // unchanged as a long, so the receiver may get either an Integer or a Long.
        String createTimeStr = String.valueOf(createTime);
        String updateTimeStr = String.valueOf(updateTime);

        Map map = new HashMap();
        map.put("fileName", this.fileName);
        map.put("fileType", this.fileType);
        map.put("remindTime", this.remindTime);
        map.put("textContent", this.textContent);
        map.put("fileSize", this.fileSize);
        // 13位为毫秒时间戳，转换为秒
        if (createTimeStr.length() == 13) {
            map.put("createTime", (int) (this.createTime / 1000));
        } else {
            map.put("createTime", this.createTime);
        }
        map.put("fileStatus", this.fileStatus);
        map.put("timeLen", this.timeLen);
        map.put("format", this.format);
        // Sent as a String so that readFromMap, which parses only String menuId values, can read
        // it back.
        map.put("menuId", String.valueOf(this.menuId));
        if (updateTimeStr.length() == 13) {
            map.put("updateTime", (int) (updateTime / 1000));
        } else {
            map.put("updateTime", this.updateTime);
        }
        map.put("sampleRate", this.sampleRate);
        // Only a null fileId falls back to the local key, so recordLID 5 is sent as "5"; an empty
        // fileId is sent as it is.
        map.put("fileId", this.fileId != null ? fileId : String.valueOf(recordLID));
        map.put("audioPath", audioPath);
        map.put("encodingPath", "");
        map.put("mp3FileSize", "");
        map.put("source", source);
        map.put("uploadStatus", uploadState);
        map.put("audioLocalUrl", filePath);
        map.put("finish", finish);
        map.put("url", url);
        map.put("progress", progress);
        map.put("status", uploadState);
        map.put("recordLID", recordLID);
        map.put("uploadProgress", uploadProgress);

        map.put("localFileId", localFileId);
        map.put("serverFileId", serverFileId);
        map.put("isFromLocal", !isLoad2Net);
        map.put("isLoadWav2Net", isWavLoad2Net);
        // When filePath is non-empty, the reported status is DownloadState.finish's ordinal
        // whatever downloadStatus holds; the stored status is sent only when there is no local
        // path.
        map.put("downloadStatus", TextUtils.isEmpty(filePath) ? downloadStatus : DownloadState.finish.ordinal());
        map.put("content", content);
        map.put("contentJson", contentJson);
        map.put("contentText", contentText);

        map.put("saveConfigStatus", saveConfigStatus);
        map.put("fileStatusQry", fileStatusQry);

        return map;
    }

    /**
     * Source is fixed at 2 and vhFileId comes from recordLID, not fileId. fileSize and timeLen are
     * cast to int, which wraps values above Integer.MAX_VALUE.
     */
    public AudioBaseInfo createAudioBaseInfo() {
        AudioBaseInfo audioInfo = new AudioBaseInfo();
        audioInfo.fileName = fileName;
        audioInfo.fileType = fileType;
        audioInfo.format = format;
        audioInfo.source = 2;
        audioInfo.fileSize = (int) fileSize;
        audioInfo.vhFileId = String.valueOf(recordLID);
        audioInfo.timeLen = (int) timeLen;
        return audioInfo;
    }


    @Override
    public long getStartTime() {
        return 0;
    }

    public int getTimeLen() {
        return (int) timeLen;
    }

    @Override
    public long getMoveUpTime() {
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Integer-divides by 1024 first, dropping any partial kilobyte, then divides by 1024.0 with
     * two decimals: 1572864 bytes gives 1536, then 1.5, then "1.50M", and anything under 1024
     * bytes gives "0.00M". DecimalFormat follows the default locale, so the separator may be a
     * comma.
     */
    public String getFileSizeStr() {
        DecimalFormat fnum = new DecimalFormat("######0.00");
        String dd = fnum.format(fileSize / 1024L / 1024.0) + "M";
        return dd;
    }

    /**
     * Inner rather than static, so each instance keeps a reference to the TbRecordInfo that
     * created it and can be built only through one, as createAudioBaseInfo does.
     */
    public class AudioBaseInfo {
        public String fileName;
        public int fileType;
        public String format;
        public int source;
        public int fileSize;
        public String vhFileId;
        public int timeLen;
    }

    public static final Parcelable.Creator<TbRecordInfo> CREATOR = new Parcelable.Creator<TbRecordInfo>() {
        @Override
        public TbRecordInfo createFromParcel(Parcel source) {
            return new TbRecordInfo(source);
        }

        @Override
        public TbRecordInfo[] newArray(int size) {
            return new TbRecordInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with a boolean as one byte where any
     * non-zero value means true; a field added, removed or moved on only one side shifts every
     * later read. Fields not read here keep their initializer values, such as url "" and
     * saveConfigStatus 0.
     */
    public TbRecordInfo(Parcel in) {
        this.recordLID = in.readInt();
        this.fileId = in.readString();
        this.userInfoID = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readInt();
        this.remindTime = in.readLong();
        this.textContent = in.readString();
        this.timeLen = in.readLong();
        this.audioPath = in.readString();
        this.fileStatus = in.readInt();
        this.lastOpenTime = in.readLong();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.filePath = in.readString();
        this.pcmFilePath = in.readString();
        this.recognizeResultForHighLight = in.readString();
        this.recognizeResultForFirst = in.readString();
        this.text = in.readString();
        this.source = in.readInt();
        this.format = in.readString();
        this.sampleRate = in.readInt();
        this.fileSize = in.readLong();
        this.isTopTime = in.readLong();
        this.recognizeResult = in.readString();
        this.isLoad2Net = in.readByte() != 0;
        this.isWavLoad2Net = in.readByte() != 0;
        this.isTopInList = in.readByte() != 0;
        this.delFlag = in.readInt();
        this.isRecognizeAll = in.readByte() != 0;
        this.progress = in.readInt();
        this.summary = in.readString();
        this.menuId = in.readInt();
        this.uploadState = in.readInt();
        this.keywords = in.readString();
        this.fileStatusQry = in.readInt();
    }


    /**
     * Writes only the fields the Parcel constructor reads; playTempFilePath, url,
     * saveConfigStatus, txtPath, wordPath, content and the other unlisted fields are not carried
     * across.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recordLID);
        dest.writeString(this.fileId);
        dest.writeString(this.userInfoID);
        dest.writeString(this.fileName);
        dest.writeInt(this.fileType);
        dest.writeLong(this.remindTime);
        dest.writeString(this.textContent);
        dest.writeLong(this.timeLen);
        dest.writeString(this.audioPath);
        dest.writeInt(this.fileStatus);
        dest.writeLong(this.lastOpenTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.filePath);
        dest.writeString(this.pcmFilePath);
        dest.writeString(this.recognizeResultForHighLight);
        dest.writeString(this.recognizeResultForFirst);
        dest.writeString(this.text);
        dest.writeInt(this.source);
        dest.writeString(this.format);
        dest.writeInt(this.sampleRate);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.isTopTime);
        dest.writeString(this.recognizeResult);
        dest.writeByte(this.isLoad2Net ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWavLoad2Net ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTopInList ? (byte) 1 : (byte) 0);
        dest.writeInt(this.delFlag);
        dest.writeByte(this.isRecognizeAll ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeString(this.summary);
        dest.writeInt(this.menuId);
        dest.writeInt(this.uploadState);
        dest.writeString(this.keywords);
        dest.writeInt(this.fileStatusQry);
    }

    /**
     * Compares fileId when both are non-empty, and otherwise compares recordLID when both are
     * non-zero. Two records with no fileId and recordLID 0 are unequal unless they are the same
     * object. A record with fileId "a" equals one without a fileId when both have recordLID 3.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TbRecordInfo that = (TbRecordInfo) o;
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(that.fileId)) {
            return fileId.equals(that.fileId);
        } else if (recordLID != 0 && that.recordLID != 0) {
            return recordLID == that.recordLID;
        } else return false;
    }

    @Override
    public int hashCode() {
        // equals can match on either fileId or recordLID, so a field-based hash cannot agree with it.
        return 0;
    }
}
