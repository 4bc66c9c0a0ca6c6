/*
 * Scroll view that calls one registered callback when scrolling lands exactly on the bottom, at
 * most once per 500 ms.
 */
package com.zenvivo.oversea.recorder.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import java.util.Date

class ObservableScrollView : ScrollView {
    private var lastBottomTriggerTime: Long = 0
    private var bottomReachedListener: (() -> Unit)? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setOnBottomReachedListener(listener: () -> Unit) {
        bottomReachedListener = listener
    }

    // 滚动位置变化时调用这个方法
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The last child is taken as the content. bottom is how far its lower edge lies below the
        // visible area, so 0 means fully scrolled down.
        val view = getChildAt(childCount - 1)
        // 得到ScrollView的末尾位置
        val bottom = view.bottom - (height + scrollY)
        val currentTime = Date().time
        // 滚动到末尾
        if (bottom == 0) {
            // Throttled by wall-clock time. The zero start value lets the first arrival at the
            // bottom through.
            if (bottomReachedListener != null && currentTime - lastBottomTriggerTime > 500) {
                lastBottomTriggerTime = currentTime
                bottomReachedListener?.invoke()
            }
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
