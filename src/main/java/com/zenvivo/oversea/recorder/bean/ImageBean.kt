/*
 * Immutable record where type, link and image may be null and every other field is required.
 */
package com.zenvivo.oversea.recorder.bean

data class ImageBean(
    val id: Int,
    val title: String,
    val type: String?,
    val link: String?,
    val image: String?,
    val sort: Int,
    val client: String,
    val onlineStatus: String,
    val languageType: String,
)
