/*
 * Converts dip values to pixels and builds a MenuItem list from a string-array resource whose
 * entries are colon-separated fields, resolving image names to drawable ids in the app's package.
 */
package com.zenvivo.oversea.recorder.util.extension

import android.content.Context
import com.zenvivo.oversea.recorder.entity.MenuItem

/**
 * Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at density 1.5
 * gives 4.5 + 0.5 = 5.
 */
fun Context.dip2px(dipValue: Float): Int =
    (dipValue * resources.displayMetrics.density + 0.5f).toInt()

fun Context.getMenus(arraySource: Int): List<MenuItem> {
    val itemList = mutableListOf<MenuItem>()
    val strArray = resources.getStringArray(arraySource)
    if (strArray.isEmpty()) return itemList

    for (i in strArray.indices) {
        val item = MenuItem()
        val str = strArray[i]
        val array = str.split(":".toRegex())
        // Trailing empty fields are dropped, so an empty entry becomes a type-0 item and one- to
        // five-field entries are skipped.
        val t = array.dropLastWhile { it.isEmpty() }.toTypedArray()

        if (t.isEmpty()) {
            item.type = 0
            itemList.add(item)
        }

        if (t.size >= 6) {
            item.clickId = t[0].toInt()
            item.leftImg = resources.getIdentifier(t[1], "drawable", packageName)
            item.itemContent = t[2]
            item.rightContent = t[3]
            item.isSwitch = t[4].toInt()
            item.rightImg = resources.getIdentifier(t[5], "drawable", packageName)
            itemList.add(item)
        }
    }

    return itemList
}
