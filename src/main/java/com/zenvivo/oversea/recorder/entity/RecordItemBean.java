/*
 * Wraps a TbRecordInfo with a selection flag and a group id. Each setter returns this, so calls
 * can be chained.
 */
package com.zenvivo.oversea.recorder.entity;

public class RecordItemBean {
    public TbRecordInfo recordInfo;
    public boolean isSelect = false;
    public int groupId;

    public RecordItemBean() {

    }

    public RecordItemBean(TbRecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public RecordItemBean setRecordInfo(TbRecordInfo recordInfo) {
        this.recordInfo = recordInfo;
        return this;
    }

    public TbRecordInfo getRecordInfo() {
        return recordInfo;
    }

    public RecordItemBean setSelect(boolean select) {
        isSelect = select;
        return this;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Folds any input into 0, 1 or 2: -1 becomes 0, 2 stays 2, and every other value, such as 0 or
     * 5, becomes 1. The public field can still be assigned other values directly.
     */
    public RecordItemBean setGroupId(int groupId) {
        if (groupId == -1) {
            this.groupId = 0;
        } else if (groupId == 2) {
            this.groupId = 2;
        } else {
            this.groupId = 1;
        }
        return this;
    }

    public int getGroupId() {
        return groupId;
    }
}
