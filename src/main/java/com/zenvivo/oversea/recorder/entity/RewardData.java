package com.zenvivo.oversea.recorder.entity;

/**
 * Reward of an exchanged gift pack: its type (card type) and number (duration or amount).
 */
public class RewardData {
    private int rewardType;
    private int rewardNumber;

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardNumber() {
        return rewardNumber;
    }
}
