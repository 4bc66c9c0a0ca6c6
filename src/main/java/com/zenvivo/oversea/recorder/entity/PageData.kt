/*
 * Generic page wrapper holding a total count and a mutable item list, both nullable.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class PageData<T>(
    val total: Int?,
    val list: MutableList<T>?
)
