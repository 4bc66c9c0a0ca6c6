/*
 * Gson response model for tracking configuration. When a key is missing, batch_size falls back to
 * 20, buffer_s to 10, and ak and config_version to empty strings. data is null if the response
 * carries no data object.
 */
package com.zenvivo.hxcbas.net.model.resp;

import com.google.gson.annotations.SerializedName;

public final class TrackConfigRespModel extends BaseRespModel {

    private TrackConfigData data;

    public final TrackConfigData getData() {
        return data;
    }

    public final void setData(TrackConfigData data) {
        this.data = data;
    }

    public static final class TrackConfigData {
        private String ak = "";
        @SerializedName("batch_size")
        private int batchSize = 20;
        @SerializedName("buffer_s")
        private int bufferS = 10;
        @SerializedName("config_version")
        private String configVersion = "";

        public final String getAk() {
            return ak;
        }

        public final void setAk(String str) {
            ak = str;
        }

        public final int getBatchSize() {
            return batchSize;
        }

        public final void setBatchSize(int i) {
            batchSize = i;
        }

        public final int getBufferS() {
            return bufferS;
        }

        public final void setBufferS(int i) {
            bufferS = i;
        }

        public final String getConfigVersion() {
            return configVersion;
        }

        public final void setConfigVersion(String str) {
            configVersion = str;
        }
    }
}
