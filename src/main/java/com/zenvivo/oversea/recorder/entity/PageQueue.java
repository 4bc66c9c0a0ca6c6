/*
 * Generic page result. Gson fills records from records, taskList or audios, and total from total
 * or taskCount, so one class fits several responses. records starts as an empty ArrayList until
 * setRecords replaces it.
 */
package com.zenvivo.oversea.recorder.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class PageQueue<T> {
    @SerializedName(value = "records", alternate = {"taskList","audios"})
    private List<T> records = new ArrayList<>();
    @SerializedName(value = "total", alternate = {"taskCount"})
    private int total;

    public final List<T> getRecords() {
        return this.records;
    }

    public final void setRecords(List<T> records) {
        this.records = records;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
