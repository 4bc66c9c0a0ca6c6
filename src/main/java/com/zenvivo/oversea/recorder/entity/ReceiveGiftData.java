package com.zenvivo.oversea.recorder.entity;

/**
 * Result of receiving an invitation gift: receive state (1 = received) and the duration given.
 */
public class ReceiveGiftData {
    private Integer receiveState;
    private Integer duration;

    public boolean isReceiveSuccess() {
        return receiveState != null && receiveState == ReceiveGiftDataKt.RECEIVE_STATE_SUCCESS;
    }

    public Integer getDuration() {
        return duration;
    }
}
