/*
 * Gson maps the qq object onto QQConfig; getQQConfig returns a new empty QQConfig when that object
 * is absent, so callers need no null check.
 */
package com.zenvivo.oversea.recorder.entity;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName(value = "qq")
    private QQConfig qqConfig;

    public QQConfig getQQConfig() {
        return null == qqConfig ? new QQConfig() : qqConfig;
    }

    public static class QQConfig {
        public String qq_number;
        public String android_key;
    }
}
