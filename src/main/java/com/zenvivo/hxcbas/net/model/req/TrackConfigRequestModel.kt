/*
 * Pairs a token with a sign; without serialized names, Gson keys follow the property names.
 */
package com.zenvivo.hxcbas.net.model.req

data class TrackConfigRequestModel(val token: String, val sign: String)
