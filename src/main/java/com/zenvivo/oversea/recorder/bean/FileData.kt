/*
 * Immutable record of id, name, text and integer status, all required and non-null.
 */
package com.zenvivo.oversea.recorder.bean

data class FileData(
    val fileId: String,
    val fileName: String,
    val text: String,
    val fileStatus: Int,
)
