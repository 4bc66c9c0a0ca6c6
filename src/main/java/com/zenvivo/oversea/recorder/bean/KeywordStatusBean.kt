/*
 * Integer status with keywords and abstracts that default to null when omitted.
 */
package com.zenvivo.oversea.recorder.bean

data class KeywordStatusBean(
    val keywordStatus: Int,
    val keywords: String? = null,
    val abstracts: String? = null
)
