/*
 * Holds a list of TimeCard entries plus a separate int total, and defines TimeCard, the per-card
 * record with ids, name, number, durations, timestamps, an expiry flag, source and owner. Neither
 * class declares a constructor, so fields start at null, 0 or false and are filled through
 * setters. Nothing checks total against the list size.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

/**
 * @Description: 时长卡列表
 */
public class TimeCardBean {
    private List<TimeCard> array;
    private int total;

    public List<TimeCard> getArray() {
        return array;
    }

    public int getTotal() {
        return total;
    }

    public void setArray(List<TimeCard> array) {
        this.array = array;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested, so it can be built without a TimeCardBean. Here cardId, delFlag and source
     * are Strings and duration is an int, whereas TimeCardDetailBean.Detail types them as int,
     * int, int and long.
     */
    public static class TimeCard {
        private String activityId;
        private String cardId;
        private String cardName;
        private String cardNumber;
        private long createTime;
        private String delFlag;
        /**
         * duration and remainingDuration are separate ints; neither is derived from the other, and
         * nothing keeps the remaining value at or below duration.
         */
        private int duration;
        /**
         * Stored independently of isExpired; the flag is not recomputed from this time, so the
         * caller must set both.
         */
        private long expirationTime;
        private int id;
        private boolean isExpired;
        private String notes;
        /**
         * A String here, while OrderBean.orderId is an int, so matching the two needs a
         * conversion.
         */
        private String orderId;
        private int remainingDuration;
        private String source;
        private String tableName;
        private long updateTime;
        private long userId;

        public String getActivityId() {
            return activityId;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardName() {
            return cardName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public int getDuration() {
            return duration;
        }

        public long getExpirationTime() {
            return expirationTime;
        }

        public int getId() {
            return id;
        }

        public String getNotes() {
            return notes;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getRemainingDuration() {
            return remainingDuration;
        }

        public String getSource() {
            return source;
        }

        public String getTableName() {
            return tableName;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Getter for the isExpired field; because the field already carries the is prefix, the
         * setter is named setIsExpired.
         */
        public boolean isExpired() {
            return isExpired;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsExpired(boolean expired) {
            isExpired = expired;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setRemainingDuration(int remainingDuration) {
            this.remainingDuration = remainingDuration;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
