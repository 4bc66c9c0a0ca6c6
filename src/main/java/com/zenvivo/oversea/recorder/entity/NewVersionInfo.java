/*
 * Plain holder for update info: new version, description, download URL, plus tipVersion and
 * lowVersion strings.
 */
package com.zenvivo.oversea.recorder.entity;

/**
 * 新版本信息
 */
public class NewVersionInfo {

    /**
     * 最新版本
     */
    public String newVersion;
    /**
     * 最新版本描述
     */
    public String description;

    /**
     * 最新版本下载地址
     */
    public String downloadUrl;

    public String tipVersion;

    public String lowVersion;

}
