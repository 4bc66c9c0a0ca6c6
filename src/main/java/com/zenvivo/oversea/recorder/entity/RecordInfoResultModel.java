/*
 * Holds a list of RecordInfo entries, each pairing a String vhFileId with an int fileId.
 * RecordInfo is an inner, non-static class, so creating one needs an enclosing
 * RecordInfoResultModel instance.
 */
package com.zenvivo.oversea.recorder.entity;

import java.util.List;

public class RecordInfoResultModel {

    public List<RecordInfo> records;

    public class RecordInfo {
        private String vhFileId;

        private int fileId;

        public String getVhFileId() {
            return vhFileId;
        }

        public int getFileId() {
            return fileId;
        }

        public void setFileId(int fileId) {
            this.fileId = fileId;
        }

        public void setVhFileId(String vhFileId) {
            this.vhFileId = vhFileId;
        }
    }

}
