/*
 * Holds one user's transcription quota snapshot: an auth value, overall and per-day limits,
 * overall and per-day usage, and the user id. There is no constructor, so a fresh instance reads 0
 * everywhere until the setters run, and nothing checks that usage stays within its limit.
 */
package com.zenvivo.oversea.recorder.bean;

public class PersonalTranscriptionDuration {
    /**
     * 授权状态
     */
    private int auth;

    /**
     * 总时长
     */
    private int timeLimit;

    /**
     * 今日总时长
     */
    private int timeLimitToday;

    /**
     * 已转写时长
     */
    private int timeUsed;

    /**
     * 今日已转写时长
     */
    private int timeUsedToday;

    /**
     * 用户id
     */
    private long userId;

    public int getAuth() {
        return auth;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getTimeLimitToday() {
        return timeLimitToday;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public int getTimeUsedToday() {
        return timeUsedToday;
    }

    /**
     * userId is the only long field; the other five are ints.
     */
    public long getUserId() {
        return userId;
    }

    public void setAuth(int auth) {
        this.auth = auth;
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

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
