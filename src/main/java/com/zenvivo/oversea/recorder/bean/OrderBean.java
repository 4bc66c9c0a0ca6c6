/*
 * Describes one order: its number and id, a creation time, several int durations, a source String,
 * a status and a list of the nested AudioFile entries. Every value is stored as given, with no
 * checks between the durations. getString gives a compact text form built from only some of the
 * fields, and AudioFile pairs a file name with an int length.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

/**
 * @Description: 订单详情
 */
public class OrderBean {
    private int totalDuration;
    private List<AudioFile> audioFile;
    private String orderNumber;
    private int orderId;
    private long createTime;
    private int freeDuration;
    private String source;
    private int cardDuration;
    private int status;


    /**
     * Nine positional arguments with several neighbouring ints (freeDuration, cardDuration, status
     * come last), so a swapped pair still compiles; pass them in exactly this order. No
     * no-argument constructor exists.
     */
    public OrderBean(int totalDuration, List<AudioFile> audioFile,
                     String orderNumber, int orderId,
                     long createTime, int freeDuration, String source,
                     int cardDuration, int status) {
        this.totalDuration = totalDuration;
        this.audioFile = audioFile;
        this.orderNumber = orderNumber;
        this.orderId = orderId;
        this.createTime = createTime;
        this.freeDuration = freeDuration;
        this.source = source;
        this.cardDuration = cardDuration;
        this.status = status;
    }

    public List<AudioFile> getAudioFile() {
        return audioFile;
    }

    public int getCardDuration() {
        return cardDuration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getString() {
        // Builds a log line from id, number, source, status and the audio list only; the durations
        // and createTime are left out. The list prints through List.toString, and because
        // AudioFile does not override toString its items show as default class-and-hash text; a
        // null list prints as null.
        return "orderId :" + orderId + " orderNumber :" + orderNumber +
                " source :" + source +
                " status :" + status +
                " audioFile :" + audioFile;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setAudioFile(List<AudioFile> audioFile) {
        this.audioFile = audioFile;
    }

    public void setCardDuration(int cardDuration) {
        this.cardDuration = cardDuration;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * Static nested, so it can be created without an enclosing OrderBean; it holds a file name and
     * an int length, both set by its only constructor.
     */
    public static class AudioFile {
        private String fileName;
        private int timeLen;

        public AudioFile(String fileName, int timeLen) {
            this.fileName = fileName;
            this.timeLen = timeLen;
        }

        public String getFileName() {
            return fileName;
        }

        public int getTimeLen() {
            return timeLen;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setTimeLen(int timeLen) {
            this.timeLen = timeLen;
        }
    }
}
