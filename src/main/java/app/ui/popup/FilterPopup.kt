/*
 * Shows a popup of order-status filter buttons and, on confirm, passes the chosen status code to
 * the callback and closes. initViews finds the radio group and confirm button and empties the
 * group; the init block then adds one button for each of the five FilterItem entries. The current
 * choice lives in selectedType: it starts as the constructor value, button clicks overwrite it,
 * and only the confirm handler reads it.
 */
package app.ui.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.account2.BasePopupWindow
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.bean.FilterItem
import com.zenvivo.oversea.recorder.util.DisplayUtil
import com.zenvivo.oversea.recorder.util.onClickDebounced
import androidx.core.content.ContextCompat

/**
 * A null selectedType means no status filter and matches the "all" item; 0 to 3 match the four
 * status items.
 */
class FilterPopup constructor(
    context: Context,
    parent: View,
    private var selectedType: Int?,
    private val callback: (Int?) -> Unit,
) : BasePopupWindow(context, parent) {

    private lateinit var confirmButton: TextView

    private lateinit var labelGroup: RadioGroup

    init {
        // the views are created by the base constructor, the buttons are added afterwards
        addRadioButtons(buildFilterItems())
    }

    override fun getLayoutId() = R.layout.popup_filter

    override fun initViews() {
        setContentView(contentView)
        labelGroup = contentView.findViewById(R.id.rg_order_status)

        confirmButton = contentView.findViewById(R.id.tv_confirm)
        // The value passed is whatever the last button click stored in selectedType, not the
        // group's checked id.
        confirmButton.onClickDebounced {
            callback(selectedType)
            dismiss()
        }

        // Clears any buttons the layout defines, so only the generated ones remain.
        labelGroup.removeAllViews()
    }

    private fun addRadioButtons(items: List<FilterItem>) {
        for (i in items.indices) {
            val radioButton = RadioButton(context)
            // Each button's share is a third of the screen width minus twice the side dimension;
            // for example, a 1080 px screen and a 30 px dimension give (1080 - 60) / 3 = 340.
            val width = (DisplayUtil.screenWidth(context) -
                    DisplayUtil.getDimensionId(
                        context,
                        R.dimen.common_dimens_l
                    ) * 2) / 3
            // The button takes 90% of its share and is 100 px tall; margins of width / 20 on each
            // side fill the rest, so a 340 share gives a 306 px button and 17 px on each side.
            val params = RadioGroup.LayoutParams((width * 9) / 10, 100)

            val horMargin = width / 20
            params.setMargins(horMargin, 15, horMargin, 15)
            radioButton.background = ContextCompat.getDrawable(context, R.drawable.bg_rb_tag_manager)
            // An empty bitmap drawable replaces the radio indicator, so only the background and
            // text show.
            radioButton.buttonDrawable = BitmapDrawable(null as Bitmap?)
            radioButton.text = items[i].name
            radioButton.gravity = Gravity.CENTER
            radioButton.textSize = 14f
            radioButton.setTextColor(ContextCompat.getColorStateList(context, R.color.black))
            radioButton.id = i
            // Comparing nullable values checks the "all" button when selectedType is null.
            radioButton.isChecked = selectedType == items[i].type
            radioButton.setOnClickListener {
                selectedType = items[i].type
            }

            labelGroup.addView(radioButton, params)
        }
    }

    private fun buildFilterItems(): List<FilterItem> {
        return listOf(
            FilterItem(context.getString(R.string.text_all), null),
            FilterItem(
                context.getString(R.string.search_text_order_status_pay),
                0
            ),
            FilterItem(
                context.getString(R.string.search_text_order_status_provide),
                1
            ),
            FilterItem(
                context.getString(R.string.search_text_order_status_finish),
                2
            ),
            FilterItem(
                context.getString(R.string.search_text_order_status_cancel),
                3
            ),
        )
    }

    /**
     * Three quarters of the screen height; a 2400 px screen gives 1800.
     */
    override fun getContentHeight() = DisplayUtil.getScreenHeight(context) * 3 / 4
}
