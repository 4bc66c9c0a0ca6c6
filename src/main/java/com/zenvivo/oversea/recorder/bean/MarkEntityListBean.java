/*
 * Pairs a list of marks with a lastAppMarkTime value, both stored as given by the constructor or
 * setters. lastAppMarkTime is a long, the same type as MarkEntity's appMarkTime.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class MarkEntityListBean {
    public MarkEntityListBean(List<MarkEntity> marks, long lastAppMarkTime) {
        this.marks = marks;
        this.lastAppMarkTime = lastAppMarkTime;
    }

    public long getLastAppMarkTime() {
        return lastAppMarkTime;
    }

    public List<MarkEntity> getMarks() {
        return marks;
    }

    public void setLastAppMarkTime(long lastAppMarkTime) {
        this.lastAppMarkTime = lastAppMarkTime;
    }

    public void setMarks(List<MarkEntity> marks) {
        this.marks = marks;
    }

    private List<MarkEntity> marks;
    private long lastAppMarkTime;
}
