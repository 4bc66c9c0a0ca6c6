/*
 * Holds one folder entry in five public fields set by the constructor; nothing here reads or
 * checks them, so callers decide what they mean.
 */
package com.zenvivo.oversea.recorder.ui.activity.avimport.entity;

public class FolderInfo {
    public int type;
    public String folderName;
    public String path;
    public String source;
    public String alias;

    public FolderInfo(int type, String folderName, String path, String source, String alias) {
        this.type = type;
        this.folderName = folderName;
        this.path = path;
        this.source = source;
        this.alias = alias;
    }
}
