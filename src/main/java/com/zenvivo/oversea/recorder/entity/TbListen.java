/*
 * ORMLite entity mapped to the TbListen table. It holds a generated LID, a menu id, a menu name, a
 * file count, a default marker and a user id stored as a String.
 */
package com.zenvivo.oversea.recorder.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.jvm.internal.Intrinsics;

@DatabaseTable(tableName = "TbListen")
public final class TbListen {

    /**
     * ORMLite assigns LID when a row is created; before that a new instance holds 0.
     */
    @DatabaseField(columnName = "LID", generatedId = true)
    private int LID;
    /**
     * New instances start with menuId 2, an empty name and an empty userId. Rows saved without
     * calling the setters carry these values rather than 0 or null.
     */
    @DatabaseField(columnName = "menuId")
    private int menuId = 2;
    @DatabaseField(columnName = "menuName")
    private String menuName = "";
    @DatabaseField(columnName = "fileNum")
    private int fileNum;
    @DatabaseField(columnName = "isDefault")
    private int isDefault;
    @DatabaseField(columnName = "userId")
    private String userId = "";

    public final int getFileNum() {
        return this.fileNum;
    }

    public final int getLID() {
        return this.LID;
    }

    public final int getMenuId() {
        return this.menuId;
    }

    public final String getMenuName() {
        return this.menuName;
    }

    public final String getUserId() {
        return this.userId;
    }

    /**
     * Returns the raw int column, not a boolean.
     */
    public final int isDefault() {
        return this.isDefault;
    }

    public final void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public final void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public final void setLID(int lid) {
        this.LID = lid;
    }

    public final void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public final void setMenuName(String menuName) {
        // Rejects null, so menuName, like userId, never holds null through these setters.
        Intrinsics.checkNotNullParameter(menuName, "<set-?>");
        this.menuName = menuName;
    }

    public final void setUserId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "<set-?>");
        this.userId = userId;
    }
}
