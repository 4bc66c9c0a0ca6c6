/*
 * ORMLite table row holding a generated local key, userLID, and a separately stored userCID.
 */
package com.zenvivo.oversea.recorder.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TbUser")
public class TbUser {

    @DatabaseField(generatedId = true, columnName = "userLID")
    public long userLID;
    @DatabaseField(columnName = "userCID")
    public long userCID;

}
