/*
 * Plain user profile with membership and card details and no persistence annotations. toString
 * prints every field except blackProReceive and blackProNumber, and shows cardInfo through
 * CardInfo's default Object form.
 */
package com.zenvivo.oversea.recorder.entity;

public class User {
    public String userId;

    public String nickName;

    public String phoneName;

    public String userPhoto;

    public int receiveSuccess;

    public int duration;

    public int received;//是否已领取

    public CardInfo cardInfo;

    public boolean isMember;

    public long memberEffectiveTime;

    //是否显示新用户会员礼包弹框
    public boolean showNewUserGift(){
        // Returns false whenever cardInfo is null, whatever received holds; otherwise returns true
        // only when received is exactly 1.
        return cardInfo != null && received==1;
    }

    public int blackProReceive;

    public int blackProNumber;

    public static class CardInfo {
        public String cardName;
        public int duration;
    }

    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phoneName='" + phoneName + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", receiveSuccess=" + receiveSuccess +
                ", duration=" + duration +
                ", received=" + received +
                ", cardInfo=" + cardInfo +
                ", isMember=" + isMember +
                ", memberEffectiveTime=" + memberEffectiveTime +
                '}';
    }
}
