/*
 * A mutable language entry whose isSelected flag starts false unless one is given.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class LanguageData(
    var language: String,
    var isSelected: Boolean = false
)
