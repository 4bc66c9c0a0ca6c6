/*
 * Invite details in which only shareReceive is non-null; the two helpers read its flag values.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class InviteData(
    val cardName: String?,
    val duration: Int?,
    val effectiveTime: Int?,
    val inviteUrl: String?,
    val newComer: Int?,
    val selfInviteCode: String?,
    val shareReceive: Int,
    val invitedUserPoList: List<InvitePeople>?
) {

    /**
     * True only when shareReceive is exactly 0; 1 or -1 give false.
     */
    fun hasNotReceive() = shareReceive == 0

    /**
     * Null, or any value other than 1, gives false.
     */
    fun isNewUser() = newComer != null && newComer == 1

    @Keep
    data class InvitePeople(
        val invitedName: String?,
        val invitedHeadUrl: String?
    )
}
