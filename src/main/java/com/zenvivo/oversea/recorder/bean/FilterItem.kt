/*
 * Pairs a required name with an integer type that may be null.
 */
package com.zenvivo.oversea.recorder.bean

data class FilterItem(val name: String, val type: Int?)
