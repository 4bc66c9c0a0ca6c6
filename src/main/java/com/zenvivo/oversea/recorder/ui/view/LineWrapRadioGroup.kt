/*
 * Lays out RadioGroup children left to right and starts a new row whenever the next child, with
 * its horizontal margins and the padding, would pass the available width. onMeasure walks the
 * children once to find the widest row and the summed row heights, and stores the total height and
 * the height of the first two rows in fields that the height resolvers read right after. onLayout
 * repeats the walk at the final width to place each child. Unless heightFromChildren is set, a
 * non-exact height shows at most two rows.
 */
package com.zenvivo.oversea.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import kotlin.math.max

class LineWrapRadioGroup : RadioGroup {
    /**
     * Reset at the start of each onLayout pass and cleared by the first wrap.
     */
    private var atRowStart = true
    private var totalHeight = 0
    /**
     * Set by the second wrap. It stays 0 for content of one or two rows, and then
     * resolveFallbackHeight uses totalHeight.
     */
    private var firstLineHeight = 0
    private var wrapCount = 0

    var heightFromChildren: Boolean = false
        set(fromChild) {
            field = fromChild
            requestLayout()
        }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var paddingStart = paddingLeft
        var paddingTop = paddingTop
        var deltaMargins = 0
        var maxHeight = 0
        atRowStart = true
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The cast holds for children carrying RadioGroup's layout params, which extend
            // MarginLayoutParams.
            val childLayoutParams = child.layoutParams as MarginLayoutParams
            val childLeft: Int

            // Wraps against the laid-out width r - l, while onMeasure uses the spec width. The new
            // row's height starts from this child.
            if (paddingStart + child.measuredWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin + paddingRight > r - l) {
                paddingStart = paddingLeft
                childLeft = paddingStart
                paddingTop += maxHeight
                maxHeight = getChildAt(i).measuredHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin
                // Each wrapped row is pushed down by the accumulated top margins of the children
                // that started rows.
                deltaMargins += childLayoutParams.topMargin
                atRowStart = false
            } else {
                maxHeight = max(maxHeight, child.measuredHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin)
                // the left margin is only applied while still on the first row
                childLeft = if (atRowStart) paddingStart + childLayoutParams.leftMargin else paddingStart
            }
            child.layout(childLeft, paddingTop + deltaMargins, childLeft + child.measuredWidth, paddingTop + deltaMargins + child.measuredHeight)
            paddingStart += childLayoutParams.leftMargin + child.measuredWidth + childLayoutParams.rightMargin
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        val selfWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val selfHeight = MeasureSpec.getSize(heightMeasureSpec)
        val selfHeightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Children get this view's own specs, so margins are not subtracted from the space they
        // are offered.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        wrapCount = 0
        firstLineHeight = 0

        var currentRowWidth = 0
        var currentRowMaxHeight = 0
        var totalChildrenHeight = 0
        var maxChildrenWidth = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childLayoutParams = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin

            // With width 300, no padding or margins and seven 100x40 children, each row holds
            // three children and the fourth and seventh children wrap. The second wrap sets
            // firstLineHeight to 80, and the final total is 120.
            if (paddingLeft + currentRowWidth + childWidth + paddingRight > selfWidth) {
                maxChildrenWidth = max(currentRowWidth, maxChildrenWidth)
                //reset width
                currentRowWidth = childWidth
                totalChildrenHeight += currentRowMaxHeight //add row height
                // The top margin is counted twice for a row that starts with a wrap, which
                // corresponds to the extra offset onLayout adds to wrapped rows.
                currentRowMaxHeight = child.measuredHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin + childLayoutParams.topMargin
                // Counts wraps, not rows. A first child wider than the width already counts as one
                // wrap, so firstLineHeight can then cover a single row.
                if (++wrapCount == 2)
                    firstLineHeight = totalChildrenHeight
            } else {
                currentRowWidth += childWidth
                //find greatest height on row
                currentRowMaxHeight = max(currentRowMaxHeight, child.measuredHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin)
            }
            // The last row is added only here, so an empty group measures zero content width and
            // height.
            if (i == childCount - 1) {
                totalChildrenHeight += currentRowMaxHeight
                maxChildrenWidth = max(currentRowWidth, maxChildrenWidth)
            }
        }

        totalHeight = totalChildrenHeight + (paddingTop + paddingBottom)

        if (heightFromChildren) {
            setMeasuredDimension(resolveWidth(selfWidthMode, selfWidth, maxChildrenWidth + (paddingLeft + paddingRight)),
                    resolveHeight(selfHeightMode, selfHeight, totalHeight))
        } else {
            setMeasuredDimension(resolveWidth(selfWidthMode, selfWidth, maxChildrenWidth + (paddingLeft + paddingRight)),
                    resolveFallbackHeight(selfHeightMode, selfHeight))
        }
    }

    /**
     * EXACTLY keeps the parent's size. Any other mode uses firstLineHeight plus the vertical
     * padding once it is positive,
     * and the full content height otherwise.
     */
    private fun resolveFallbackHeight(selfHeightMode: Int, selfHeight: Int): Int {
        return if (selfHeightMode == MeasureSpec.EXACTLY) {
            selfHeight
        } else {
            if (firstLineHeight > 0) //height is limited to the first two rows once known
                firstLineHeight + (paddingTop + paddingBottom)
            else
                totalHeight
        }
    }

    /**
     * Only EXACTLY keeps the spec size. AT_MOST and UNSPECIFIED both return the content size
     * unchanged.
     */
    private fun resolveHeight(selfHeightMode: Int, selfHeight: Int, contentHeight: Int): Int {
        return if (selfHeightMode == MeasureSpec.EXACTLY) {
            selfHeight
        } else {
            contentHeight
        }
    }

    private fun resolveWidth(selfWidthMode: Int, selfWidth: Int, contentWidth: Int): Int {
        return if (selfWidthMode == MeasureSpec.EXACTLY) {
            selfWidth
        } else {
            contentWidth
        }
    }
}
