/*
 * Holds a source and target language pair with display strings, free flag and type id.
 */
package com.zenvivo.oversea.recorder.bean

import androidx.annotation.Keep

@Keep
data class TranslationBean(
    var fromLang: String,
    var fromLangStr: String,
    var toLang: String,
    var toLangStr: String,
    var isFree: Int,
    var translate_type_id: String
) {

}
