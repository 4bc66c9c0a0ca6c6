/*
 * Renames a listen through a popup. showFor loads a TbListen and prefills its name. Confirm checks
 * the text and sends it to the server, while cancel closes without a request. The layout comes
 * from ListenNamePopup, and init retitles it. The listen being edited is kept in a field, so the
 * network callback can update its menuName and pass it to OnListenRenamedListener.
 */
package app.ui.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.entity.TbListen
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg
import com.zenvivo.oversea.recorder.retrofit.NetData
import com.zenvivo.oversea.recorder.retrofit.NetObserver
import com.zenvivo.oversea.recorder.retrofit.RM
import com.zenvivo.oversea.recorder.retrofit.service.ListenApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class RenameListenPopup(val context: Activity, parent: View) :
    ListenNamePopup(context, parent), CoroutineScope {
    interface OnListenRenamedListener {
        fun onListenRenamed(listen: TbListen)
    }

    /**
     * Replaced by each showFor call made while the popup is hidden. The rename request reads its
     * menuId and, on success, updates its menuName.
     */
    private var listen = TbListen()

    var listener: OnListenRenamedListener? = null

    private val scope: CoroutineScope = MainScope()
    override val coroutineContext
        get() = scope.coroutineContext

    init {
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = context.getString(R.string.rename_folder)
    }

    /**
     * A call made while the popup is already showing only hides the tip and keeps the current
     * listen and text. Otherwise the background is dimmed to 40% alpha and the popup opens at the
     * bottom of anchorView.
     */
    fun showFor(listen: TbListen) {
        val tvTipContent = contentView.findViewById<TextView>(R.id.tv_tip_content)
        tvTipContent.setVisibility(View.GONE)

        if (!isShowing) {
            this.listen = listen
            val etListenName = contentView.findViewById<EditText>(R.id.et_listen_name)
            etListenName.setText(listen.menuName)
            setWindowAlpha(0.4f)
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_confirm -> {
                val etListenName =
                    contentView.findViewById<EditText>(R.id.et_listen_name)
                val listenNameText = etListenName.text
                // A zero-length name keeps the popup open and shows status 2 with an error
                // message; any other text goes through.
                if (listenNameText.isEmpty()) {
                    showListenStatus(2, context.getString(R.string.text_name_cannot_be_empty))
                    return
                }
                // 隐藏软键盘
                val inputMethodManager = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    etListenName.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
                // The popup closes right after the request starts, so success or failure arrives
                // later through renameListen's observer.
                renameListen(listen.menuId, etListenName.text.toString())
                dismiss()
            }

            R.id.tv_cancel -> {
                val inputMethodManager = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val etListenName =
                    contentView.findViewById<EditText>(R.id.et_listen_name)
                inputMethodManager.hideSoftInputFromWindow(
                    etListenName.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                dismiss()
            }
        }
    }

    private fun renameListen(menuId: Int, name: String) {
        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where views and the listener are touched.
        RM.getInstance().create(ListenApi::class.java).updateListenName(menuId, name)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : NetObserver<NetData<Any>>() {
                override fun onNext(netData: NetData<Any>) {
                    // Status code 1 means success: the local listen takes the new name before the
                    // listener sees it. Any other code shows the server's message.
                    if (netData.status_code == 1) {
                        listen.menuName = name
                        listener?.onListenRenamed(listen)
                    } else {
                        showListenStatus(2, netData.status_msg)
                    }
                }

                override fun onError(errorMsg: ErrorMsg) {
                    // Transport failures show a generic "try later" message instead of server
                    // text.
                    showListenStatus(2, context.getString(R.string.network_not_connect_try_later))
                }
            })
    }
}
