/*
 * Holds one time card's Detail record together with a list of per-order usage rows. Detail repeats
 * the card fields of TimeCardBean.TimeCard with different types and adds orderDetail and
 * sourceName. Array pairs an order id and number with a left duration and a time String. Neither
 * nested class declares a constructor, so all fields start at null, 0 or false until set.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

public class TimeCardDetailBean {
    /**
     * Elements are the nested class named Array, a plain list element type here rather than a Java
     * array.
     */
    private List<Array> array;
    private Detail detail;

    public List<Array> getArray() {
        return array;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setArray(List<Array> array) {
        this.array = array;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Static nested. cardId, delFlag and source are ints and the two durations are longs, so
     * values copied from TimeCardBean.TimeCard, which uses Strings and ints for these, need
     * conversion.
     */
    public static class Detail {
        private String activityId;
        private int cardId;
        private String cardName;
        private String cardNumber;
        private long createTime;
        private int delFlag;
        /**
         * duration and remainingDuration are longs while Array.leftDuration is an int, so
         * arithmetic mixing them yields a long.
         */
        private long duration;
        private long expirationTime;
        private int id;
        /**
         * Read through hasExpired and written through setIsExpired; unlike TimeCard, this class
         * has no isExpired getter.
         */
        private boolean isExpired;
        private String notes;
        /**
         * A single String, not a list; the per-order rows live in the outer array field.
         */
        private String orderDetail;
        private String orderId;
        private long remainingDuration;
        /**
         * source is a numeric code and sourceName a separate text field; neither is derived from
         * the other in this class.
         */
        private int source;
        private String sourceName;
        private String tableName;
        private long updateTime;
        private long userId;

        public String getActivityId() {
            return activityId;
        }

        public int getCardId() {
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

        public int getDelFlag() {
            return delFlag;
        }

        public long getDuration() {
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

        public String getOrderDetail() {
            return orderDetail;
        }

        public String getOrderId() {
            return orderId;
        }

        public long getRemainingDuration() {
            return remainingDuration;
        }

        public int getSource() {
            return source;
        }

        public String getSourceName() {
            return sourceName;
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

        public boolean hasExpired() {
            return isExpired;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setCardId(int cardId) {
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

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public void setDuration(long duration) {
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

        public void setOrderDetail(String orderDetail) {
            this.orderDetail = orderDetail;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setRemainingDuration(long remainingDuration) {
            this.remainingDuration = remainingDuration;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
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

    /**
     * One usage row: an int order id, an order number String, the int duration left, and time. Its
     * orderId is an int, unlike Detail.orderId, which is a String.
     */
    public static class Array {
        private int leftDuration;
        private int orderId;
        private String orderNumber;
        /**
         * Kept as a String, while Detail's timestamps are longs, so ordering rows by time needs
         * parsing first.
         */
        private String time;

        public int getLeftDuration() {
            return leftDuration;
        }

        public int getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getTime() {
            return time;
        }

        public void setLeftDuration(int leftDuration) {
            this.leftDuration = leftDuration;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
