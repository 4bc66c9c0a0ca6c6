/*
 * Helpers over lists of record entries: picking entries by selected positions, joining their file
 * ids into comma-terminated text, and merging one record's set fields into another. The
 * position-based helpers index into the record list, and only getFilesIdList and getFilesIds skip
 * positions at or beyond its size. None of them keep state, and swap changes and returns its first
 * argument.
 */
package com.zenvivo.oversea.recorder.util.extension;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.state.RecognitionState;

public final class ListExtensionsKt {
    /**
     * Records come back in the order of selects, so a repeated position adds the same record
     * twice, and a position outside the list throws IndexOutOfBoundsException from get.
     */
    public static final List<TbRecordInfo> filterRecords(List<TbRecordInfo> list, List<Integer> selects) {
        List<TbRecordInfo> records = new ArrayList<>();
        // The loop body is empty because the update clause both advances the iterator and appends
        // the record.
        for(Iterator<Integer> iterator = selects.iterator(); iterator.hasNext(); records.add(list.get(iterator.next().intValue()))) {
        }

        return records;
    }

    public static final String getFileIds(List<TbRecordInfo> list) {
        String fileIds = "";

        TbRecordInfo info;
        // The update clause runs after the body has read info, so each id is followed by a comma:
        // ids a and b give a,b, and an empty list gives no text.
        for(Iterator<TbRecordInfo> iterator = list.iterator(); iterator.hasNext(); fileIds = fileIds + info.fileId + ",") {
            info = iterator.next();
        }

        return fileIds;
    }

    public static final List<String> getFilesIdList(List<TbRecordInfo> list, List<Integer> selects) {
        List<String> fileIdList = new ArrayList<>();
        Iterator<Integer> iterator = selects.iterator();

        while(iterator.hasNext()) {
            Integer select = iterator.next();
            int pos = select;
            // A position is kept only when it is below the list size and its record's status is
            // the ready ordinal or -1; a negative position still reaches get and throws.
            if (pos < list.size() && (list.get(pos).fileStatus == RecognitionState.ready.ordinal() || list.get(pos).fileStatus == -1)) {
                String fileId = list.get(pos).fileId;
                fileIdList.add(fileId);
            }
        }

        return fileIdList;
    }

    public static final String getFilesIds(List<TbRecordInfo> list, List<Integer> selects) {
        String fileIds = "";
        Iterator<Integer> iterator = selects.iterator();

        while(iterator.hasNext()) {
            Integer select = iterator.next();
            int pos = select;
            // There is no status check here, so every in-range position adds its id plus a comma;
            // positions 0 and 5 over a three-item list give only the first id and a comma.
            if (pos < list.size()) {
                fileIds = fileIds + list.get(pos).fileId + ",";
            }
        }

        return fileIds;
    }

    /**
     * Copies into info each field of recordInfo that holds a non-default value and returns info
     * itself. The defaults that mean no change are zero for numbers, false for flags, null for
     * most strings, empty text for summary and userInfoID, the ready ordinal for fileStatus and 2
     * for source.
     */
    public static final TbRecordInfo swap(TbRecordInfo info, TbRecordInfo recordInfo) {
        if (recordInfo.menuId != 0) {
            info.menuId = recordInfo.menuId;
        }

        // Flags are copied only when true, so a merge can set them on info but never clear them.
        if (recordInfo.isLoad2Net) {
            info.isLoad2Net = recordInfo.isLoad2Net;
        }

        if (recordInfo.isRecognizeAll) {
            info.isRecognizeAll = recordInfo.isRecognizeAll;
        }

        if (recordInfo.isTopInList) {
            info.isTopInList = recordInfo.isTopInList;
        }

        if (recordInfo.isWavLoad2Net) {
            info.isWavLoad2Net = recordInfo.isWavLoad2Net;
        }

        if (recordInfo.delFlag != 0) {
            info.delFlag = recordInfo.delFlag;
        }

        CharSequence chars = recordInfo.summary;
        // summary and userInfoID are tested by length rather than for null, so a null in either
        // field of recordInfo throws NullPointerException.
        if (chars.length() > 0) {
            info.summary = recordInfo.summary;
        }

        String value = recordInfo.fileId;
        if (value != null) {
            info.fileId = value;
        }

        value = recordInfo.fileName;
        if (value != null) {
            info.fileName = value;
        }

        if (recordInfo.fileSize > 0L) {
            info.fileSize = recordInfo.fileSize;
        }

        // When recordInfo reports the ready ordinal, info keeps its own status, so a merge cannot
        // move info back to ready.
        if (recordInfo.fileStatus != RecognitionState.ready.ordinal()) {
            info.fileStatus = recordInfo.fileStatus;
        }

        if (recordInfo.isTopTime != 0L) {
            info.isTopTime = recordInfo.isTopTime;
        }

        if (recordInfo.lastOpenTime != 0L) {
            info.lastOpenTime = recordInfo.lastOpenTime;
        }

        if (recordInfo.progress != 0) {
            info.progress = recordInfo.progress;
        }

        value = recordInfo.recognizeResult;
        if (value != null) {
            info.recognizeResult = value;
        }

        value = recordInfo.recognizeResultForFirst;
        if (value != null) {
            info.recognizeResultForFirst = value;
        }

        value = recordInfo.recognizeResultForHighLight;
        if (value != null) {
            info.recognizeResultForHighLight = value;
        }

        if (recordInfo.sampleRate != 0) {
            info.sampleRate = recordInfo.sampleRate;
        }

        // For source, 2 means no change; any other value, including 0, overwrites info.
        if (recordInfo.source != 2) {
            info.source = recordInfo.source;
        }

        value = recordInfo.text;
        if (value != null) {
            info.text = value;
        }

        if (recordInfo.timeLen != 0L) {
            info.timeLen = recordInfo.timeLen;
        }

        if (recordInfo.updateTime != 0L) {
            info.updateTime = recordInfo.updateTime;
        }

        chars = recordInfo.userInfoID;
        boolean hasUserInfoId = false;
        if (chars.length() > 0) {
            hasUserInfoId = true;
        }

        if (hasUserInfoId) {
            info.userInfoID = recordInfo.userInfoID;
        }

        return info;
    }
}
