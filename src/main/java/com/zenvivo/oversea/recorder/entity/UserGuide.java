/*
 * Holder pairing an int userId with a long createTime, exposed through getters and setters that do
 * no checking.
 */
package com.zenvivo.oversea.recorder.entity;

public class UserGuide {

    public int userId;
    public long createTime;

    public long getCreateTime() {
        return this.createTime;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
