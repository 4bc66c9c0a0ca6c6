/*
 * Holds a server error body: optional data, a numeric status code and a status message.
 */
package com.zenvivo.oversea.recorder.retrofit

data class ErrorMsg(val data:String?, val status_code:Int, val status_msg:String)
