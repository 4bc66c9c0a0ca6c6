/*
 * Holds five nullable values; @Keep preserves the class and its names through code shrinking.
 */
package com.zenvivo.oversea.recorder.bean

import androidx.annotation.Keep

@Keep
data class CheckMd5Bean(
    val fileId: Int?,
    val sampleRate: Int?,
    val timeLen: Int?,
    val identifier: String?,
    val format: String?,
)
