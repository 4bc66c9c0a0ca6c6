package com.zenvivo.hxcbas.database.entity;

/**
 * One stored analytics record (table tb_cbas_data): id (null until inserted), processor type,
 * the request JSON (column content) and the time it was recorded in ms (column time).
 */
public class HxCbasDataEntity {
    private final Long id;
    private final int type;
    private final String json;
    private final long timestamp;

    public HxCbasDataEntity(Long id, int type, String json, long timestamp) {
        this.id = id;
        this.type = type;
        this.json = json;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
