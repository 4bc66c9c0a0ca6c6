/*
 * Token and user id pair, either of which may be null.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class LoginInfo(
    val token: String?,
    val userId: String?,
)
