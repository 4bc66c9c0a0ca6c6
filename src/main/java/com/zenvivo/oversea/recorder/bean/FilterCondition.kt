/*
 * Named group of FilterItem entries; data-class equality compares the name and list contents.
 */
package com.zenvivo.oversea.recorder.bean

data class FilterCondition(
    val filterConditionName: String,
    val filterConditionList: List<FilterItem>)
