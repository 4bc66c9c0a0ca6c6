/*
 * Shows a bottom popup with a single name field for creating a listen list, and turns a confirmed
 * name into a TbListen that it hands to a ListenCreatePresenter built with this popup as its
 * ListenListView. The init block configures the window, wires the cancel and confirm clicks, and
 * attaches the edit listener and input filter to the field. showPopup clears the field, dims the
 * activity window to 0.4 alpha and shows the popup at the bottom of anchorView. The dismiss
 * listener always restores full alpha. When showListenItem is called, the optional callback runs
 * and a ListenItemEvent is posted on the default EventBus.
 */
package app.ui.popup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.analytics.BuryPointTracker
import app.contract2.ListenListView
import app.contract2.ListenCreateActions
import app.toast.IdeaToast
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.TbListen
import com.zenvivo.oversea.recorder.util.DisplayUtil
import com.zenvivo.oversea.recorder.util.FileUtils
import com.zenvivo.oversea.recorder.util.UmAgentUtils
import presenter.ListenCreatePresenter
import org.greenrobot.eventbus.EventBus
import recorder.ListenItemEvent

open class ListenNamePopup @JvmOverloads constructor(
    val activity: Activity,
    val anchorView: View,
    private val callback: (() -> Unit)? = null
) : PopupWindow(activity),
    View.OnClickListener,
    ListenListView {

    /**
     * Assigned in init before any listener can fire, so onClick can use it without a null check.
     */
    private var presenter: ListenCreateActions

    init {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_listen_name, null)
        //设置view
        this.contentView = contentView
        //设置宽度
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置高度
        this.height = DisplayUtil.screenHeight(activity) * 3 / 4
        //设置可获取焦点
        this.isFocusable = true
        //设置点击外部可消失
        this.isOutsideTouchable = true
        this.update()
        //实例化一个空的BitmapDrawable
        val dw = BitmapDrawable()
        //设置弹窗的背景
        this.setBackgroundDrawable(dw)
        this.animationStyle = R.style.Popu_animation_fade
        // Undoes the 0.4 dimming from showPopup however the popup closes, whether by cancel,
        // confirm or an outside touch.
        this.setOnDismissListener {
            setWindowAlpha(1f)
        }
        //监听
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        contentView.findViewById<ImageView>(R.id.iv_confirm).setOnClickListener(this)
        presenter = ListenCreatePresenter(this)
        contentView.findViewById<EditText>(R.id.et_listen_name).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            // Fires on every change to the field, including the setText("") in showPopup, so each
            // opening also records this event.
            override fun afterTextChanged(editable: Editable?) {
                UmAgentUtils.onEvent(activity, "tingdan_bianji")
            }
        })
        // Applied once to the field, which stays in the reused content view, so the limit holds on
        // every later showing.
        FileUtils.setEditTextInhibitInputSpeChats(
            activity,
            contentView.findViewById(R.id.et_listen_name),
            15
        )
    }

    /**
     * The callback runs before the event is posted, and pos and listen are forwarded unchanged.
     */
    override fun showListenItem(pos: Int, listen: TbListen) {
        callback?.invoke()
        EventBus.getDefault().post(ListenItemEvent(pos, listen))

    }

    override fun showToast(toast: String) {
        IdeaToast.makeToast(activity, toast).show()
    }


    /**
     * The attributes object is assigned back to the window, which is how the new alpha gets
     * applied. If the activity has no window, nothing changes. FLAG_DIM_BEHIND is added on each
     * call and is never cleared here.
     */
    fun setWindowAlpha(bgAlpha: Float) {
        val window = activity.window ?: return
        val lp: WindowManager.LayoutParams? = window.attributes
        lp?.alpha = bgAlpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    /**
     * Only status 2 produces output, a toast of tips; every other pos is ignored. The empty-name
     * check in onClick uses 2.
     */
    override fun showListenStatus(pos: Int, tips: String) {
        when (pos) {
            2 ->
                showToast(tips)
        }
    }

    fun showPopup() {
        // Clears the previous name so each opening starts empty.
        contentView.findViewById<EditText>(R.id.et_listen_name).setText("")
        setWindowAlpha(0.4f)
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_cancel -> {
                UmAgentUtils.onEvent(activity, "tingdan_quxiao")
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    contentView.findViewById<EditText>(R.id.et_listen_name).windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                dismiss()
            }

            R.id.iv_confirm -> {
                // Only a zero-length name is rejected, so a name made of spaces passes. On
                // rejection the popup stays open.
                if (contentView.findViewById<EditText>(R.id.et_listen_name).text.isEmpty()) {
                    showListenStatus(2, activity.getString(R.string.text_name_cannot_be_empty))
                    return
                }
                UmAgentUtils.onEvent(activity, "tingdan_baocun")
                BuryPointTracker.instance.trackEvent("idy_listeninglist.create.save.click")
                val listen = TbListen()
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    contentView.findViewById<EditText>(R.id.et_listen_name).windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                listen.menuName = contentView.findViewById<EditText>(R.id.et_listen_name).text.toString()
                // The presenter is called before the popup is dismissed.
                presenter.createListen(listen)
                dismiss()
            }
        }

    }
}
