/*
 * Bundles a list of marks with an isCover flag and an update time; it performs no logic of its
 * own.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class InsertMarksBeans {
    private List<MarkEntity> marks;
    private boolean isCover;
    /**
     * A String here, while MarkEntity keeps its times as long values, so callers convert between
     * the two.
     */
    private String updateTime;

    public InsertMarksBeans(List<MarkEntity> marks, boolean isCover, String updateTime) {
        this.marks = marks;
        this.isCover = isCover;
        this.updateTime = updateTime;
    }

    public List<MarkEntity> getMarks() {
        return marks;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public void setMarks(List<MarkEntity> marks) {
        this.marks = marks;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
