/*
 * Plain holder for share data: description, extra info, type, bitmap, title and URL, each with a
 * getter and setter. It has no logic and no validation.
 */
package com.zenvivo.oversea.recorder.util.share;

import android.graphics.Bitmap;

public class ShareContent {
    private String description;
    private String extInfo;
    /**
     * Held as a String, while the share helpers take the int constants from ShareConstants.
     */
    private String share_type;
    private Bitmap bitMap;
    private String title;
    private String url;

    public Bitmap getBitMap() {
        return bitMap;
    }

    public String getDescription() {
        return description;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getShare_type() {
        return share_type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
