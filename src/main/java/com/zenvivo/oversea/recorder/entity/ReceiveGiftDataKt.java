package com.zenvivo.oversea.recorder.entity;

/**
 * The constant is private, so only this class can read it.
 */
public final class ReceiveGiftDataKt {

    /**
     * 礼品接收状态 1：成功
     */
    private static final int RECEIVE_STATE_SUCCESS = 1;
}
