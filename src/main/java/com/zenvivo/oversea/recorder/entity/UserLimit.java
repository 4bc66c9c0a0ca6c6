/*
 * Holds overall and same-day limit and usage counters for one userId as private ints. The setters
 * assign values directly, so nothing here keeps a used value within its limit or resets the
 * same-day pair; callers must do that.
 */
package com.zenvivo.oversea.recorder.entity;

/**
 * 用户录音时长限制
 */

public class UserLimit {
    private int userId;
    private int timeLimit;
    private int timeLimitToday;
    private int timeUsed;
    private int timeUsedToday;

    public int getUserId() {
        return this.userId;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    public int getTimeLimitToday() {
        return this.timeLimitToday;
    }

    public int getTimeUsed() {
        return this.timeUsed;
    }

    public int getTimeUsedToday() {
        return this.timeUsedToday;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setTimeLimitToday(int timeLimitToday) {
        this.timeLimitToday = timeLimitToday;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    public void setTimeUsedToday(int timeUsedToday) {
        this.timeUsedToday = timeUsedToday;
    }
}
