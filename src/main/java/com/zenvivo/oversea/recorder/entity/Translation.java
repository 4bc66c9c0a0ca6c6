/*
 * ORMLite entity with one row per fileId, since fileId is its only uniqueCombo column. Each row
 * holds the original and translation strings along with translationTime, modelType and size, and
 * the _Id column is generated on insert.
 */
package com.zenvivo.oversea.recorder.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Translation")
public class Translation {
    @DatabaseField(generatedId = true, columnName = "_Id")
    public long translationId;

    @DatabaseField(columnName = "fileId", uniqueCombo = true)
    public String fileId;

    @DatabaseField(columnName = "fileName")
    public String fileName;

    @DatabaseField(columnName = "original")
    public String original;

    @DatabaseField(columnName = "translation")
    public String translation;

    @DatabaseField(columnName = "translationTime")
    public long translationTime;

    @DatabaseField(columnName = "modelType")
    public int modelType;

    @DatabaseField(columnName = "size")
    public int size;
}
