package com.zenvivo.hxcbas.net.model.req

/**
 * A detail model
 * @property json Any  A map based on key-value object
 */
data class DawnInfoDetailModel(
    var event: String = "",
    var json: Map<String, Any>
)
