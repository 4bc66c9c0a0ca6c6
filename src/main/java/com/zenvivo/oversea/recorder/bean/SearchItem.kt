/*
 * Total is kept as its own field, apart from the size of the non-null FileData list.
 */
package com.zenvivo.oversea.recorder.bean

data class SearchItem(
    val total: Int,
    val list: List<FileData>,
)
