/*
 * Replaces the view's click listener so clicks reach the callback only when
 * Debouncer.INSTANCE.canPerform allows them.
 */
package com.zenvivo.oversea.recorder.util

import android.view.View

/**
 * 防止view重复点击（简单防抖）
 *
 * @param debounceTime 防抖的间隔时间
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.onClickDebounced(debounceTime: Long = 500L, click: (T) -> Unit) {
    this.setOnClickListener {
        if (Debouncer.INSTANCE.canPerform(it, debounceTime)) {
            click(it as T)
        }
    }
}
