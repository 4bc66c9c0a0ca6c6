package com.zenvivo.oversea.recorder.entity;

/**
 * The constant is package-visible; ReceiveGiftData reads it.
 */
public final class ReceiveGiftDataKt {

    /**
     * 礼品接收状态 1：成功
     */
    static final int RECEIVE_STATE_SUCCESS = 1;
}
