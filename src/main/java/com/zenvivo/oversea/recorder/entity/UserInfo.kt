/*
 * Keeps a raw user info string and the id and name parsed from it.
 */
package com.zenvivo.oversea.recorder.entity

data class UserInfo(
    var userId: String = "",
    var userInfo: String = "",
    var userName: String = ""
) {
    /**
     * Reads the text after "userid=" and "u_name=" up to the next ";", so "userid=7;u_name=ann;"
     * gives 7 and ann; a missing key throws IndexOutOfBoundsException.
     */
    fun splitInfo() {
        userId = userInfo.split("userid=")[1].split(";")[0]
        userName = userInfo.split("u_name=")[1].split(";")[0]
    }

    fun clear() {
        userInfo = ""
        userId = ""
        userName = ""
    }
}
