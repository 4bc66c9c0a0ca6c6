/*
 * Gson response model for the access-token call. It adds a nested data object to BaseRespModel's
 * code and msg. The snake_case JSON keys produce_id and config_version map to camelCase fields
 * through SerializedName. String fields start as empty strings, so a key absent from the JSON
 * leaves "" rather than null. data itself stays null if the response has no data object.
 */
package com.zenvivo.hxcbas.net.model.resp;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public final class AccessTokenRespModel extends BaseRespModel {
    private AccessTokenData data;

    public final AccessTokenData getData() {
        return data;
    }

    public final void setData(AccessTokenData accessTokenData) {
        data = accessTokenData;
    }

    @Keep
    public static final class AccessTokenData {
        private String token = "";
        @SerializedName("produce_id")
        private String produceId = "";
        private String sign = "";
        @SerializedName("config_version")
        private String configVersion = "";

        public final String getToken() {
            return token;
        }

        public final void setToken(String str) {
            this.token = str;
        }

        public final String getProduceId() {
            return produceId;
        }

        public final void setProduceId(String str) {
            this.produceId = str;
        }

        public final String getSign() {
            return sign;
        }

        public final void setSign(String str) {
            this.sign = str;
        }

        public final String getConfigVersion() {
            return configVersion;
        }

        public final void setConfigVersion(String str) {
            this.configVersion = str;
        }
    }
}
