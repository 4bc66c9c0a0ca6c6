/*
 * Holds two private int flag constants for the user marker described below.
 */
package com.zenvivo.oversea.recorder.entity;

public final class InviteDataKt {
    /**
     * 新老用户标识: 0: 分享未接受邀请 1: 新用户
     */
    private static final int SHARE_NOT_RECEIVE = 0;
    private static final int NEW_USER= 1;
}
