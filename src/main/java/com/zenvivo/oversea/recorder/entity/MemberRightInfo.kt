/*
 * Member right with a name; localImage stays -1 unless the icon constructor sets it.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class MemberRightInfo(
    var name: String?
) {
    var imageUrl: String? = null
    var notes: String? = null
    var localImage:Int = -1;

    constructor(name: String?, icon: Int):this(name){
        this.localImage = icon;
    }
}
