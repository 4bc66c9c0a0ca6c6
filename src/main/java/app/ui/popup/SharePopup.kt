/*
 * A bottom share popup. show3 checks login and the file id, stores the share type, source and id,
 * dims the activity window and shows the sheet. Tapping the share-link row logs an analytics event
 * chosen by source, then runs fetchShareCode. fetchShareCode requests a link on the IO dispatcher
 * and copies it to the clipboard. show3 must run before a click, because the click and fetch code
 * read the fields it sets. Coroutines run on a MainScope owned by the popup. Any dismissal
 * restores full window alpha.
 */
package app.ui.popup

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.account2.UserManager
import app.analytics.BuryPointTracker
import app.toast.IdeaToast
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.retrofit.NetData
import com.zenvivo.oversea.recorder.retrofit.RM
import com.zenvivo.oversea.recorder.retrofit.service.ShareApi
import com.zenvivo.oversea.recorder.util.extension.ActivityExtensionsKt.jumpToLogin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class SharePopup(val activity: Activity, private val parent: View) : PopupWindow(activity),
    View.OnClickListener, CoroutineScope {

    /**
     * Backs the CoroutineScope implementation, so launch calls in this class start on the main
     * thread.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * 1 requests a playlist link and 0 a single-audio link. Any other value makes no request.
     */
    private var shareType: Int = 0
    /**
     * In onClick, 0, 1 and 2 each select an analytics event name. Other values log nothing.
     */
    private var source: Int = 0
    /**
     * The file id passed to show3, sent as the first argument of the share request.
     */
    private var shareUrl: String = ""
    var callback: ShareCallback? = null

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.leo_layout_share, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = R.style.ActionSheetDialogAnimation
        // Undoes the 0.4 dim that show3 applies, whichever way the popup is closed.
        setOnDismissListener { onPopupDismissed() }
        val x = contentView.findViewById<LinearLayout>(R.id.ll_share_url)
        x.setOnClickListener(this)
        val y = contentView.findViewById<TextView>(R.id.tv_close)
        y.setOnClickListener(this)
    }

    private fun onPopupDismissed() {
        setWindowAlpha(1f)
    }

    /**
     * The attributes are reassigned after the alpha is changed so the window applies it.
     * FLAG_DIM_BEHIND is added on every call.
     */
    fun setWindowAlpha(alpha: Float) {
        val window = activity.window
        if (window != null) {
            val attrs = window.attributes
            if (attrs != null) {
                attrs.alpha = alpha
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = attrs
        }
    }

    //获取分享链接
    fun fetchShareCode() {
        launch {
            try {
                var msg: NetData<String>? = null
                // The blocking execute() calls run on IO. body() can be null, so msg is nullable.
                msg = withContext(Dispatchers.IO) {
                    if (shareType == 1) {  //联播生成链接
                        RM.getInstance().create(ShareApi::class.java)
                            .getShareMenuMsgCode(
                                shareUrl, UserManager.getInstance().userId,UserManager.getInstance().userName
                            ).execute().body()
                    } else if (shareType == 0) { //生成单个音频链接
                        RM.getInstance().create(ShareApi::class.java)
                            .getShareFilesMsgCode(shareUrl, UserManager.getInstance().userId,UserManager.getInstance().userName).execute().body()
                    } else {
                        null
                    }
                }
                // Only status_code 1 copies the link. A null body or any other status leaves the
                // popup open, with no toast and no callback.
                if (msg != null && msg.status_code == 1) {
                    val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.primaryClip = ClipData.newPlainText("Label", msg.data)
                    IdeaToast.makeWarningToast(
                        activity, activity.getString(R.string.copy_url_success)
                    ).show()
                    if (callback != null) {
                        callback!!.onShareComplete()
                    }
                    dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                IdeaToast.makeIconToastFromResource(activity, R.string.toast_copy_failed).show()
                if (callback != null) {
                    callback!!.onShareComplete()
                }
                dismiss()
            }
        }
    }



    fun show3(type: Int, fileId: String?, source: Int) {
        // An empty user id sends the user to login and returns before any field changes.
        if (UserManager.getInstance().userId.isEmpty()) {
            jumpToLogin(activity, "需要登录才能使用分享音频功能，是否去登录？")
            return
        }

        // A null or empty id shows a toast and returns without showing the popup.
        if (fileId == null || fileId.isEmpty()) { //没有上传不能分享
            IdeaToast.makeSuccessToast(activity, "有文件未上传,不支持分享").show()
            return
        }

        this.shareType = type
        this.source = source
        this.shareUrl = fileId

        // If the popup is already showing, the fields are still updated, but it is not shown or
        // dimmed again.
        if (!this.isShowing) {
            setWindowAlpha(0.4f)
            showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        }
    }



    override fun onClick(view: View?) {
        // The clicked view is matched against the same two views that init registered, looked up
        // again by id.
        when (view) {
            contentView.findViewById<LinearLayout>(R.id.ll_share_url) -> {

                // For example, source 2 (a playlist) logs the listening-list details event.
                if (this.source == 0) {
                    BuryPointTracker.instance.trackEvent("idy_audio.checkbox.share.link.click")
                } else if (this.source == 
        2) {
                    //播放列表
                    BuryPointTracker.instance.trackEvent("idy_listeninglist_details.share.link.share")
                } else if (this.source == 1) {
                    BuryPointTracker.instance.trackEvent("idy_audio_details.share.link.share")
                }

                fetchShareCode()
            }

            contentView.findViewById<TextView>(R.id.tv_close) -> {
                dismiss()
            }
        }
    }

    interface ShareCallback {
        fun onShareComplete()
    }

    companion object {
    }
}
