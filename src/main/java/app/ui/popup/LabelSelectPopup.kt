/*
 * Shows a popup with three summary-status choices (all, summarized, not summarized) as equal-width
 * radio buttons, and hands the chosen index to OnLabelSelectedListener on confirm. initViews
 * builds the buttons, checks the one matching selectedId and wires the confirm button. Button
 * clicks only update selectedId; nothing is reported until confirm.
 */
package app.ui.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.account2.BasePopupWindow
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.util.onClickDebounced
import androidx.core.content.ContextCompat

/**
 * 标签选择弹窗
 */
class LabelSelectPopup constructor(
    context: Context,
    parent: View,
    private val listener: OnLabelSelectedListener,
) : BasePopupWindow(context, parent) {
    /**
     * Index of the chosen label: 0 is all, 1 is summarized and 2 is not summarized. Because it
     * starts at 0, "all" is preselected.
     */
    private var selectedId: Int = 0
    private lateinit var confirmButton: TextView

    private lateinit var labelGroup: RadioGroup

    override fun getLayoutId() = R.layout.popup_choose_tag

    override fun initViews() {
        setContentView(contentView)
        labelGroup = contentView.findViewById(R.id.type_radio_group)

        confirmButton = contentView.findViewById(R.id.btn_confirm)
        confirmButton.onClickDebounced {
            listener.onLabelSelected(selectedId)
            dismiss()
        }

        val labelList: List<String> = listOf(
            context.getString(R.string.text_all),
            context.getString(R.string.text_status_already_summarization),
            context.getString(R.string.text_status_not_summarization)
        )

        labelGroup.removeAllViews()

        addLabelButtons(context, labelList)

        // This works because button ids equal their list index, so a selectedId of 0 checks the
        // first button.
        labelGroup.check(selectedId)
    }

    private fun addLabelButtons(context: Context, labelList: List<String>) {
        for ((index, s) in labelList.withIndex()) {
            val radioButton = RadioButton(context)
            // Zero width with weight 1 splits the row equally among the three buttons.
            val params = RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            params.setMargins(0, 10, 15, 10)
            radioButton.layoutParams = params
            radioButton.buttonDrawable = BitmapDrawable(null as Bitmap?)
            radioButton.background = ContextCompat.getDrawable(context, R.drawable.bg_rb_tag_manager)
            radioButton.text = s
            radioButton.id = index
            radioButton.textSize = 18f
            radioButton.maxLines = 1
            radioButton.gravity = Gravity.CENTER
            radioButton.setTextColor(ContextCompat.getColorStateList(context, R.color.black))
            radioButton.onClickDebounced {
                // The id is the button's position in labelList, so the listener later receives
                // that index.
                selectedId = radioButton.id
            }
            labelGroup.addView(radioButton)
        }
    }

    /**
     * The popup takes only the height its content needs.
     */
    override fun getContentHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    interface OnLabelSelectedListener {
        fun onLabelSelected(position: Int)
    }
}
